/*
 * The item count and each bound image come from the same typed array, so adding an entry to the
 * array adds a tile. A tap reports the holder's current position to the listener.
 */
package com.ralsanix.funny.quotes;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows each image of the background_images array; a tap hands that image's index to the
 * context, which is the screen that listens for the choice.
 */
public class QuoteBackgroundAdapter extends RecyclerView.Adapter<QuoteBackgroundAdapter.ViewHolder> {

    public interface BackgroundListener {
        void onBackgroundSelected(int index);
    }

    private final TypedArray backgroundImages;
    private final BackgroundListener listener;

    public QuoteBackgroundAdapter(Context context) {
        backgroundImages = context.getResources().obtainTypedArray(R.array.background_images);
        // The context must implement BackgroundListener; any other context fails here with
        // ClassCastException.
        listener = (BackgroundListener) context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // item_background must have an ImageView as its root, or this cast fails.
        return new ViewHolder((ImageView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.imageView.setImageResource(backgroundImages.getResourceId(position, -1));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because a
                // holder is reused for other positions. It is NO_POSITION (-1) while the item is
                // being removed or the data has changed without a new layout.
                listener.onBackgroundSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return backgroundImages.length();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
