/*
 * Drives the home screen and the quote screen it opens against the seeded database. It covers row
 * order and extras, the Favorites row, a quote of the day passed in extras, liking and unliking,
 * and the reload of cleared caches.
 */
package com.ralsanix.funny.quotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.ralsanix.funny.quotes.Model.Quotes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    private static ArrayList<String> rows(MainActivity home) {
        ListAdapter adapter = home.listView.getAdapter();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add((String) adapter.getItem(i));
        return rows;
    }

    private static int likeIcon(QuoteImageActivity a) {
        // The resource the like icon was created from, which tells the outline heart from the red
        // one.
        return shadowOf(a.ivLike.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsCategoriesAndOpensTheFirstQuote() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Rows follow category id, and no Favorites row appears while nothing is liked.
        assertEquals("[Work, Food, Pets, Mornings]", rows(home).toString());

        final QuoteImageActivity a = Screens.open(home, 1);
        Intent intent = a.getIntent();
        // Row 1 is Food, with id 2. Every row opens at position "0", and only category taps raise
        // category_count.
        assertEquals("2", intent.getStringExtra("category_id"));
        assertEquals("0", intent.getStringExtra("position"));
        assertEquals(1, Screens.pref().getInt("category_count", 0));
        assertEquals("Food", a.tvCategory.getText().toString());
        // The screen shows the quote with a line break after each sentence.
        assertEquals("A balanced diet is a biscuit in each hand.\n", a.tvQuote.getText().toString());
        assertEquals(R.drawable.ic_heart_outw, likeIcon(a));
        Screens.waitFor(() -> Screens.backgroundIndex(a) == 0);
    }

    @Test
    public void favoritesRowOpensTheLikedQuotes() {
        // Quote 11 is liked in the database before the home screen loads, so the favourites cache
        // starts non-empty.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).updateLiked("11", 1);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Favorites", rows(home).get(0));

        QuoteImageActivity a = Screens.open(home, 0);
        assertEquals(0, Screens.pref().getInt("category_count", 0));
        assertEquals("Favorites", a.tvCategory.getText().toString());
        assertEquals("Coffee first.\n Decisions after.\n Smiles much later.\n", a.tvQuote.getText().toString());
        assertEquals(R.drawable.ic_heart_red, likeIcon(a));
    }

    @Test
    public void quoteOfTheDayOpensFromItsExtras() {
        Robolectric.setupActivity(MainActivity.class);
        Intent intent = Screens.quoteIntent("Quote of the Day").putExtra("category_id", "3")
                .putExtra("id", "7").putExtra("quote", "Cats rule. Dogs drool.").putExtra("liked", "1");
        QuoteImageActivity a = Screens.open(intent);
        // Example of the line breaks: "Cats rule. Dogs drool." becomes "Cats rule.\n Dogs
        // drool.\n"; each period gets a newline and the following space is kept.
        assertEquals("Cats rule.\n Dogs drool.\n", a.tvQuote.getText().toString());
        assertEquals("Quote of the Day", a.tvCategory.getText().toString());
        assertEquals(R.drawable.ic_heart_red, likeIcon(a));
        // The quote from the extras becomes the first entry of AppData.quoteDay.
        assertEquals("7", AppData.getInstance().quoteDay.get(0).getId());
    }

    @Test
    public void likeThenUnlikeInFavorites() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Nothing is liked yet, so row 0 is Work and its first quote, id 1, opens.
        QuoteImageActivity a = Screens.open(home.get(), 0);
        a.ivLike.performClick();
        DataBaseHelper db = new DataBaseHelper(a);
        assertEquals("1", db.getFavouriteList().get(0).getId());
        assertEquals(R.drawable.ic_heart_red, likeIcon(a));
        // The like is written to the database at once, and the screen sets RESULT_OK for its
        // caller.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Resuming the home screen rebuilds the rows, so Favorites now comes first.
        home.pause().resume();
        assertEquals("Favorites", rows(home.get()).get(0));

        QuoteImageActivity favorites = Screens.open(home.get(), 0);
        favorites.ivLike.performClick();
        assertTrue(db.getFavouriteList().isEmpty());
        assertTrue(AppData.getInstance().favouriteArrayList.isEmpty());
        assertEquals(R.drawable.ic_heart_outw, likeIcon(favorites));
        // Unliking the only favourite empties both the liked rows and the cache, and the Favorites
        // screen finishes because nothing is left to show.
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void coldCachesAreReloadedAndTheQuoteOfTheDayIsKept() throws Exception {
        for (int run = 0; run < 2; run++) {
            final AppData data = AppData.getInstance();
            // Emptying these caches leaves the state of a new process, while the preferences from
            // the previous run stay.
            data.categoryArrayList.clear();
            data.quote_map.clear();
            final String before = Screens.pref().getString("pref_quote_id", null);
            QuoteImageActivity a = Screens.open(Screens.quoteIntent("Work").putExtra("category_id", "1"));
            // The first quote shows at once, before the caches are filled again.
            assertEquals("My desk is not messy.\n It is a filing system only I understand.\n", a.tvQuote.getText().toString());
            Screens.waitFor(() -> Screens.pref().contains("pref_quote_id") && data.quote_map.size() == 4);
            assertEquals(4, data.categoryArrayList.size());
            Quotes stored = new Quotes();
            stored.setId(Screens.pref().getString("pref_quote_id", null));
            ArrayList<Quotes> quotes = data.quote_map.get(Screens.pref().getString("pref_category_id", null));
            // The stored quote of the day must be a real quote of its stored category; Quotes
            // equality by id finds it in the list.
            assertEquals(Screens.pref().getString("pref_quote", null), quotes.get(quotes.indexOf(stored)).getQuote());
            // On the second run the stored quote id is unchanged, so reloading the caches does not
            // pick a new quote of the day.
            if (before != null)
                assertEquals(before, Screens.pref().getString("pref_quote_id", null));
        }
    }
}
