/*
 * Loads every category, the favourites and each category's quotes into the shared AppData once per
 * creation. On each resume it rebuilds the home list from those caches, so changes made on the
 * quote screen show up. A tapped row starts the quote screen with the row's id, its name and
 * position "0"; categories and Favorites get the same extras.
 */
package com.ralsanix.funny.quotes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsanix.funny.quotes.Model.Category;

import java.util.ArrayList;

/**
 * The home screen. It fills the AppData caches from the database and lists "Favorites" (while
 * there are any) and each category by name; a tap opens the list's first quote.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    AppData mAppData;
    ListView listView;
    /**
     * The rows shown; the Favorites row is a category without an id.
     */
    final ArrayList<Category> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppData = AppData.getInstance();
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        // The lists are replaced, not cleared and refilled, so a reference to the old list held
        // elsewhere still sees the old rows.
        mAppData.categoryArrayList = dataBaseHelper.getCategory();
        mAppData.favouriteArrayList = dataBaseHelper.getFavouriteList();
        for (Category category : mAppData.categoryArrayList) {
            // One query per category, keyed by category id, so a repeated onCreate overwrites each
            // entry.
            mAppData.quote_map.put(category.getId(), dataBaseHelper.getQuotes(category.getId()));
        }
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A like or unlike on the quote screen changes the favourites, so the rows are rebuilt.
        items.clear();
        // Checked on every resume, so unliking the last favourite removes this row and liking a
        // first quote brings it back.
        if (!mAppData.favouriteArrayList.isEmpty())
            items.add(new Category(null, "Favorites"));
        items.addAll(mAppData.categoryArrayList);
        ArrayList<String> names = new ArrayList<>();
        for (Category category : items)
            names.add(category.getName());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = items.get(position);
        Intent intent = new Intent(this, QuoteImageActivity.class);
        intent.putExtra("category_id", category.getId());
        intent.putExtra("category_name", category.getName());
        intent.putExtra("position", "0");
        if (category.getId() != null) {
            // initMaxInterstitial loads the MAX interstitial only after a category was opened.
            SharedPreferences pref = getSharedPreferences(QuoteImageActivity.AD_PREF, MODE_PRIVATE);
            // Read, add one, write back; apply stores the value asynchronously. The first category
            // tap takes the count from 0 to 1, and Favorites taps leave it unchanged.
            pref.edit().putInt("category_count", pref.getInt("category_count", 0) + 1).apply();
        }
        startActivity(intent);
    }
}
