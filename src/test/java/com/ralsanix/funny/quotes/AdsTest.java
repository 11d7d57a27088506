/*
 * Checks how the quote screen chooses ads, driven only by counters, days and times in the shared
 * preferences. It covers the in-house banner's height, the AdMob banner's daily cap and its pause
 * after a click with MAX as the fallback, the interstitials' daily cap and time windows, the
 * prompt before an interstitial, and the in-house banner's store link.
 */
package com.ralsanix.funny.quotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final long HOUR = 60 * 60 * 1000;
    private final SharedPreferences pref = Screens.pref();
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

    private static QuoteImageActivity openAndLoad() {
        QuoteImageActivity a = Screens.openFirstCategory();
        // Runs the work posted to the main looper, so ad loads and their callbacks finish before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static MaxInterstitialAd max(QuoteImageActivity a) {
        // The MAX interstitial is a private field, read by reflection; null means it was never
        // created.
        return ReflectionHelpers.getField(a, "maxinterstitialAd");
    }

    private static View banner(QuoteImageActivity a) {
        return a.LtBannerAd.getChildAt(a.LtBannerAd.getChildCount() - 1);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void inHouseBannerTakesTheStoredHeightAndTheFirstMeasuredOneIsKept() {
        QuoteImageActivity a = openAndLoad();
        // xhdpi scales dp by 2. With nothing stored the area is 120 px, and the measured height of
        // 50 is then stored.
        assertEquals(120, a.LtAdQuotes.getLayoutParams().height);
        assertEquals(50, pref.getInt("banner_height_portrait", 0));
        // A later open uses the stored 50 dp, which is 100 px.
        assertEquals(100, Screens.openFirstCategory().LtAdQuotes.getLayoutParams().height);

        pref.edit().putInt("banner_height_portrait", 80).apply();
        // A stored value is used as it is and is not replaced by a new measurement: 80 dp gives
        // 160 px, and the preference stays 80.
        assertEquals(160, Screens.openFirstCategory().LtAdQuotes.getLayoutParams().height);
        assertEquals(80, pref.getInt("banner_height_portrait", 0));
    }

    @Test
    public void admobBannerLoadsUntilAClickOrTheDailyCapThenMax() {
        QuoteImageActivity a = openAndLoad();
        assertTrue(banner(a) instanceof AdView);
        assertEquals(View.INVISIBLE, a.LtAdQuotes.getVisibility());
        assertEquals(1, pref.getInt("banner_admob_count", 0));

        pref.edit().putInt("banner_admob_count", 10).apply();
        assertTrue(banner(openAndLoad()) instanceof AdView);
        assertEquals(11, pref.getInt("banner_admob_count", 0));
        // At a count of 10 AdMob still loaded and the count became 11; at 11 the open falls back
        // to MAX, so AdMob loads at most 11 times a day.
        a = openAndLoad();
        assertTrue(banner(a) instanceof MaxAdView);
        assertEquals(View.INVISIBLE, a.LtAdQuotes.getVisibility());

        // today % 365 + 1 is never today's day of the year, so the stored count belongs to another
        // day and restarts at 1.
        pref.edit().putInt("banner_admob_shown_day", today % 365 + 1).apply();
        a = openAndLoad();
        assertEquals(1, pref.getInt("banner_admob_count", 0));
        banner(a).performClick();
        // A banner click stores its time. For an hour after it, opens use MAX; a click older than
        // an hour lets AdMob load again.
        assertTrue(pref.getLong("banner_admob_click_time", 0) > System.currentTimeMillis() - HOUR);
        assertTrue(banner(openAndLoad()) instanceof MaxAdView);
        pref.edit().putLong("banner_admob_click_time", System.currentTimeMillis() - HOUR - 1000).apply();
        assertTrue(banner(openAndLoad()) instanceof AdView);
    }

    @Test
    public void interstitialsLoadByTheirDailyCountAndWindows() {
        QuoteImageActivity a = openAndLoad();
        assertNotNull(a.mAdmobInterstitial);
        assertTrue(max(a).isReady());

        pref.edit().putInt("inter_admob_shown_day", today).putInt("inter_admob_count", 4).apply();
        // Four AdMob interstitials shown today is the cap, so none loads.
        assertNull(openAndLoad().mAdmobInterstitial);
        long now = System.currentTimeMillis();
        pref.edit().putInt("inter_admob_count", 3).putLong("inter_ad_shown_time", now - 2 * HOUR).apply();
        a = openAndLoad();
        // Below the cap, but with an interstitial shown two hours ago, AdMob does not load while
        // MAX is ready; saving still opens no new dialog.
        assertNull(a.mAdmobInterstitial);
        assertTrue(max(a).isReady());
        Dialog before = ShadowDialog.getLatestDialog();
        a.LtSave.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        pref.edit().putLong("inter_ad_shown_time", now - 3 * HOUR).apply();
        // Three hours after the last interstitial AdMob loads again; half an hour after it, MAX is
        // not even created.
        assertNotNull(openAndLoad().mAdmobInterstitial);
        pref.edit().putLong("inter_ad_shown_time", now - HOUR / 2).apply();
        assertNull(max(openAndLoad()));

        // With category_count at 0, MAX stays uncreated even though no interstitial was shown
        // recently, while AdMob still loads. The screen is opened straight from an intent, so no
        // home tap raises the count.
        pref.edit().putInt("category_count", 0).remove("inter_ad_shown_time").apply();
        a = Screens.open(Screens.quoteIntent("Work").putExtra("category_id", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.mAdmobInterstitial);
        assertNull(max(a));
    }

    @Test
    public void saveWithAWaitingAdPromptsAndOkShowsIt() {
        QuoteImageActivity a = openAndLoad();
        a.LtSave.performClick();
        // OK in the prompt shows the waiting AdMob ad: its time is stored, the daily count becomes
        // 1 and the reference is dropped.
        Screens.pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pref.getLong("inter_ad_shown_time", 0) > System.currentTimeMillis() - HOUR);
        assertEquals(1, pref.getInt("inter_admob_count", 0));
        assertNull(a.mAdmobInterstitial);

        pref.edit().remove("inter_ad_shown_time").putInt("inter_admob_count", 4).apply();
        a = openAndLoad();
        // At the AdMob cap only MAX loads. Download prompts too, and showing MAX stores the time
        // without touching the AdMob count.
        assertTrue(max(a).isReady());
        a.LtEditDownload.performClick();
        Screens.pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(max(a).isReady());
        assertTrue(pref.getLong("inter_ad_shown_time", 0) > 0);
        assertEquals(4, pref.getInt("inter_admob_count", 0));
    }

    @Test
    public void inHouseBannerOpensTheMarketOrToasts() {
        QuoteImageActivity a = openAndLoad();
        a.LtAdQuotes.performClick();
        assertEquals("market://details?id=com.ralsanix.psychology.facts", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        // From here on Robolectric starts only activities that something can handle, so the second
        // tap's start fails and the screen shows this toast instead.
        shadowOf(a.getApplication()).checkActivities(true);
        a.LtAdQuotes.performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
