/*
 * Helpers for Robolectric tests of the quote app. The quote screen is built either from the intent
 * that a click on a home list row starts or from a hand-made explicit intent. Work posted to the
 * main looper runs only when a helper idles it, so waiting and dialog clicks idle it around each
 * step. Which background is shown is read from one pixel and matched against the background_colors
 * resource.
 */
package com.ralsanix.funny.quotes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;


import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Opens the screens as the app joins them, and waits for the work that they hand to other threads.
 */
final class Screens {

    /**
     * Needs a MainActivity that is already set up, since both the click and the started intent go
     * through it.
     */
    static QuoteImageActivity open(MainActivity home, int row) {
        return open(intentFromHome(home, row));
    }

    /** The intent that a tap on a row of the home list starts. */
    static Intent intentFromHome(MainActivity home, int row) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a row that starts
        // nothing gives null to open.
        home.listView.performItemClick(null, row, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    static QuoteImageActivity open(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity it returns
        // is already shown.
        return Robolectric.buildActivity(QuoteImageActivity.class, intent).setup().get();
    }

    /** An explicit intent for the quote screen, as a notification or another app sends it. */
    static Intent quoteIntent(String categoryName) {
        // Both extras are Strings, position included.
        return new Intent().setClassName("com.ralsanix.funny.quotes", QuoteImageActivity.class.getName())
                .putExtra("category_name", categoryName).putExtra("position", "0");
    }

    static QuoteImageActivity openFirstCategory() {
        return open(Robolectric.setupActivity(MainActivity.class), 0);
    }

    static SharedPreferences pref() {
        // Opens the preferences file that QuoteImageActivity.AD_PREF names, in the test
        // application's context.
        return RuntimeEnvironment.getApplication().getSharedPreferences(QuoteImageActivity.AD_PREF, Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (Glide and AsyncTask work off it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of idle plus a 20 ms sleep, about 4 s, which gives other threads time
        // to post their results back.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The check runs once more so that a timeout fails the test instead of returning.
        assertTrue(condition.getAsBoolean());
    }

    /** The top left pixel of the shown background (the newest layer of a cross-fade, unwrapped), or 0. */
    static int shownPixel(QuoteImageActivity a) {
        Drawable d = a.ivBackground.getDrawable();
        if (d instanceof LayerDrawable)
            d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        // getCurrent unwraps a wrapping drawable to the one actually drawn; a plain drawable
        // returns itself.
        if (d != null)
            d = d.getCurrent();
        if (d instanceof GlideBitmapDrawable)
            return ((GlideBitmapDrawable) d).getBitmap().getPixel(0, 0);
        // A transparent top-left pixel also gives 0, so it cannot be told apart from no bitmap at
        // all.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    /** The index in background_colors of the shown background's colour, or -1. */
    static int backgroundIndex(QuoteImageActivity a) {
        // Matches exact ARGB ints, so any alpha difference gives -1; if two entries share a
        // colour, the lower index wins.
        int pixel = shownPixel(a);
        int[] colors = a.getResources().getIntArray(R.array.background_colors);
        for (int i = 0; i < colors.length; i++)
            if (colors[i] == pixel)
                return i;
        return -1;
    }

    /** Clicks a row of the list dialog that was shown last. */
    static void chooseInLatestDialog(int row) {
        // Idles first so a dialog posted by an earlier click exists, then again so the click's own
        // posted work runs; a latest dialog that is not an androidx AlertDialog fails the cast.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the alert dialog that was shown last. */
    static void pressInLatestDialog(int button) {
        // button is a DialogInterface constant such as BUTTON_POSITIVE (-1); a button the dialog
        // lacks gives null from getButton.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
