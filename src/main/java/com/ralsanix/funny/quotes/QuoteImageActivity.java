/*
 * Shows one quote over a background image and lets the user like, copy or share it, save it as an
 * image, and change the background by cycling bundled images, choosing from a grid, or cropping a
 * gallery photo. onCreate binds the views and then calls initViews and setAdapter, which take the
 * quote list from the shared AppData cache: quote of the day, favorites, or a category. If that
 * cache is empty, setAdapter first reloads it from the database through Async. Image export
 * captures the LtQuote layout's drawing cache, stamps the app name near its bottom edge and writes
 * a JPEG to the MediaStore, to an external folder, or to a private "share" folder that
 * clearTempFiles prunes. Banner and interstitial ads are throttled by timestamps and per-day
 * counters kept in the "ad_pref" SharedPreferences, which both the load checks and the ad
 * callbacks read and write.
 */
package com.ralsanix.funny.quotes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.safedk.android.internal.special.SpecialsBridge;
import com.safedk.android.utils.Logger;
import com.ralsanix.funny.quotes.Model.Category;
import com.ralsanix.funny.quotes.Model.Quotes;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * Acts as its own listener in four roles. Page changes update position and the heart icon, the
 * background grid reports picks through onBackgroundSelected, view clicks are routed through
 * onClick, and the MAX interstitial callbacks record when an ad was displayed.
 */
public class QuoteImageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        QuoteBackgroundAdapter.BackgroundListener, View.OnClickListener, MaxAdListener {


    @BindView(R.id.LtSave)
    RelativeLayout LtSave;
    @BindView(R.id.tvQuote)
    TextView tvQuote;
    @BindView(R.id.ivLike)
    ImageView ivLike;
    @BindView(R.id.ivCopy)
    ImageView ivCopy;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvCategory)
    TextView tvCategory;
    @BindView(R.id.ivCorrect)
    ImageView ivCorrect;
    @BindView(R.id.ivEdit)
    ImageView ivEdit;
    @BindView(R.id.LtEditDownload)
    LinearLayout LtEditDownload;
    @BindView(R.id.LtEditShare)
    LinearLayout LtEditShare;
    @BindView(R.id.ivBackground)
    ImageView ivBackground;
    @BindView(R.id.LtBackground)
    RelativeLayout LtBackground;
    @BindView(R.id.rcvBackgrounds)
    RecyclerView rcvBackgrounds;
    @BindView(R.id.LtQuote)
    RelativeLayout LtQuotes;
    @BindView(R.id.LtBottom)
    RelativeLayout LtBottom;
    @BindView(R.id.LtBannerAd)
    LinearLayout LtBannerAd;
    @BindView(R.id.LtAdQuotes)
    RelativeLayout LtAdQuotes;

    DataBaseHelper dataBaseHelper;
    String category_name, category_id;
    /**
     * Index into quotesArrayList of the quote on screen. setAdapter sets it from the "position"
     * extra, or to 0 for the quote of the day, and onPageSelected replaces it.
     */
    int position;
    /**
     * setAdapter assigns one of the lists held by AppData itself, so liked flags changed through
     * it are also seen by every other holder of that list.
     */
    ArrayList<Quotes> quotesArrayList;
    /**
     * Name of the preferences file shared by the ad throttling keys and the quote-of-the-day keys;
     * Async reopens the same file by this name.
     */
    public static final String AD_PREF = "ad_pref";
    /**
     * Request code handled in onActivityResult, where the last shared image file is copied into
     * the URI that the result returns.
     */
    private static final int REQUEST_SAVE_IMAGE = 3;
    /**
     * Request code for the gallery picker; a successful result is passed to startCrop.
     */
    private static final int RESULT_LOAD_IMG = 2;
    /**
     * Base name of the crop output in the external cache dir. startCrop deletes and reuses this
     * one path, and its lastModified time keys the Glide signature after a crop.
     */
    private final String SAMPLE_CROPPED_IMAGE_NAME = "funnyCroppedImage";
    private MaxInterstitialAd maxinterstitialAd;
    private InterstitialAd interstitialAd;
    private MaxAdView maxAdView;
    private AdView adMobBannerView;
    /**
     * background_images supplies drawable ids indexed both by backgroundIndex and by the index
     * that the background grid reports.
     */
    TypedArray mBackgroundColorArray, background_images;
    QuoteBackgroundAdapter mBackgroundAdapter;
    Dialog bgDialog;
    /**
     * Index of the image that the next tap on the quote will load. initViews shows image 0 and
     * then sets this to 1, so with 5 images the taps show 1, 2, 3, 4, 0, 1 and so on.
     */
    int backgroundIndex = 0;
    AppData mAppData;
    /**
     * Permission request code matched in onRequestPermissionsResult.
     */
    public final static int REQUEST = 1;
    /**
     * hasPermission stays true once storage access is confirmed. mEdit marks a changed background,
     * so back asks for confirmation. pickFromGallery decides whether a permission grant continues
     * with the gallery picker or with saveImageOld.
     */
    boolean hasPermission = false, mCorrect = false, mEdit = false, quote_day = false, pickFromGallery = false;
    SharedPreferences pref;
    com.google.android.gms.ads.interstitial.InterstitialAd mAdmobInterstitial;
    /**
     * Last file written by shareImage; writeToFile copies it when a REQUEST_SAVE_IMAGE result
     * arrives.
     */
    File sharedImageFile = null;
    /**
     * Lets the user drag tvQuote; setAdapter attaches it only when a quote is actually shown.
     */
    OnDragTouchListener onDragTouchListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);
        // Binding must come first because every later step touches the bound views.
        ButterKnife.bind(this);
        mBackgroundColorArray = getResources().obtainTypedArray(R.array.background_colors);
        dataBaseHelper = new DataBaseHelper(this);
        // pref must be set before the banner and interstitial setup below, since all of them read
        // their throttling keys from it.
        pref = getSharedPreferences(AD_PREF, MODE_PRIVATE);
        mAppData = AppData.getInstance();
        // Created before initViews because setAdapter attaches this listener to tvQuote.
        onDragTouchListener = new OnDragTouchListener(tvQuote,this);
        initViews();
        // The reserved banner height is applied before the AdMob banner is created. On a first
        // run, when no height is stored yet, it falls back to 60 dp, and the adaptive height
        // stored by initAdmobBanner takes effect from the next creation.
        setInhouseBannerHeight();
        initAdmobBanner();
        loadAdmobInterstial();
        initMaxInterstitial();

    }

    /**
     * Fallback banner, used when the AdMob banner fails to load or is held back by the click-time
     * or daily-count checks in initAdmobBanner.
     */
    private void initMaxBanner() {

        maxAdView = new MaxAdView(getResources().getString(R.string.max_banner_id), this);
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // On load, the placeholder in LtAdQuotes is hidden. LtBannerAd is cleared, which
                // drops any AdMob view it held, and then receives the MAX view on a white
                // background.
                LtAdQuotes.setVisibility(View.INVISIBLE);
                if(LtBannerAd != null){
                    LtBannerAd.removeAllViews();
                    LtBannerAd.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    LtBannerAd.addView(maxAdView);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {


            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });

        // Full width, with the height taken from the banner_height dimension in pixels.
        int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        maxAdView.loadAd();

    }

    void initMaxInterstitial() {

        // Loads only when category_count is at least 1 and no interstitial from any network has
        // been shown in the last hour (3,600,000 ms). For example, an ad shown 59 minutes ago
        // blocks the load, while one shown 61 minutes ago allows it.
        if (pref.getInt("category_count", 0)>=1&&(pref.getLong("inter_ad_shown_time", 0) == 0 || pref.getLong("inter_ad_shown_time", 0) + 60 * 60 * 1000 <= System.currentTimeMillis())) {
            maxinterstitialAd = new MaxInterstitialAd(getResources().getString(R.string.max_inter_id), this);
            maxinterstitialAd.setListener(this);
            maxinterstitialAd.loadAd();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // inter_ad_shown_time is the single timestamp that every interstitial check reads: the
        // one-hour MAX check, the three-hour AdMob and save-dialog checks, and the 24-hour
        // Facebook check.
        long time = System.currentTimeMillis();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("inter_ad_shown_time", time);
        editor.apply();
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }


    private void initViews() {
        // setAdapter calls equals on category_name, so the starting intent must carry a
        // "category_name" extra.
        category_id = getIntent().getStringExtra("category_id");
        mBackgroundColorArray = getResources().obtainTypedArray(R.array.background_colors);
        background_images = getResources().obtainTypedArray(R.array.background_images);
        // Loads the first bundled background as a Bitmap, skipping Glide's memory cache, and sets
        // it on ivBackground once it is ready. getResourceId returns -1 when the array slot holds
        // no resource.
        Glide.with(QuoteImageActivity.this)
                .load(background_images.getResourceId(backgroundIndex, -1))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ivBackground.setImageBitmap(resource);
                    }
                });
        // Advances past the image just shown, so the first tap on the quote shows a different one.
        backgroundIndex++;
        category_name = getIntent().getStringExtra("category_name");
        tvCategory.setText(category_name);
        setAdapter();
        // onClick dispatches these views by id; LtQuote is registered so that tapping the quote
        // area cycles the background.
        LtSave.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        ivCopy.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        LtQuotes.setOnClickListener(this);
    }

    private void setAdapter() {
        if (mAppData == null) {
            mAppData = AppData.getInstance();
        }
        // The cached categories and quotes are reloaded from the database when any of them is
        // missing or empty. The task runs in the background, and the code below waits for it before
        // reading mAppData.
        if (mAppData.categoryArrayList == null || (mAppData.categoryArrayList != null && mAppData.categoryArrayList.size() <= 0) || mAppData.quote_map == null ||
                (mAppData.quote_map != null && mAppData.quote_map.size() <= 0)) {
            DataBaseHelper dataBaseHelper = new DataBaseHelper(this);

            Async task = new Async(this, dataBaseHelper);
            try {
                // get() blocks this thread until doInBackground returns. An InterruptedException
                // or ExecutionException is only logged, and the code below then reads whatever
                // AppData holds.
                task.execute().get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }


        // The quote of the day is rebuilt from the id, quote, liked and utp extras. It either
        // replaces slot 0 of quoteDay or is inserted there, and position is forced to 0 because
        // the list is used for that single quote.
        if (category_name.equals("Quote of the Day")) {
            quote_day = true;
            String quote_id, quote, liked, utp;
            quote_id = getIntent().getStringExtra("id");
            quote = getIntent().getStringExtra("quote");
            liked = getIntent().getStringExtra("liked");
            utp = getIntent().getStringExtra("utp");
            Quotes q = new Quotes();
            q.setId(quote_id);
            q.setCategory_id(category_id);
            q.setLiked(liked);
            q.setQuote(quote);
            q.setUtp(utp);
            if (mAppData.quoteDay != null && mAppData.quoteDay.size() > 0) {
                mAppData.quoteDay.set(0, q);
            } else
                mAppData.quoteDay.add(0, q);
            quotesArrayList = mAppData.quoteDay;
            position = 0;
        } else if (!category_name.equals("Favorites")) {
            // The "position" extra must be a decimal string; for example "3" selects the fourth
            // quote of the category list looked up by category_id in quote_map.
            position = Integer.parseInt(getIntent().getStringExtra("position"));
            quotesArrayList = mAppData.quote_map.get(category_id);
        } else {
            position = Integer.parseInt(getIntent().getStringExtra("position"));
            // Favorites use the cached favourite list, indexed by the same "position" extra.
            quotesArrayList = mAppData.favouriteArrayList;
        }

        if (quotesArrayList != null && quotesArrayList.size() > 0) {
            // A liked value of "0" shows the outline heart and any other value shows the red
            // heart; a null value leaves the icon as the layout defines it.
            if (quotesArrayList.get(position).getLiked() != null) {
                if (quotesArrayList.get(position).getLiked().equals("0"))
                    ivLike.setImageResource(R.drawable.ic_heart_outw);
                else
                    ivLike.setImageResource(R.drawable.ic_heart_red);
            }
            String q = quotesArrayList.get(position).getQuote();
            // Puts a line break after every period for display only. For example, "Hi. Bye."
            // becomes "Hi.\n Bye.\n", while copy and text share still use the unmodified quote.
            q= q.replace(".",".\n");
            tvQuote.setText(q);

            tvQuote.setOnTouchListener(onDragTouchListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCopy:
                CopyClicked();
                break;
            case R.id.ivLike:
                LikeClicked();
                break;
            case R.id.ivShare:
                ShareClicked();
                break;
            case R.id.ivEdit:
                EditClicked();
                break;
            case R.id.ivBack:
                // After a background change, back asks for confirmation through showdialog instead
                // of closing at once.
                if (mEdit)
                    showdialog();
                else
                    finish();
                break;
            case R.id.LtQuote:
                onQuoteClicked(backgroundIndex);
                break;
            case R.id.LtEditDownload:
                // On API 28 and lower the image is written to a path on external storage, which
                // needs the storage permissions. If requestPerm returns false, the save resumes
                // from onRequestPermissionsResult once both permissions are granted. Newer
                // versions write through the MediaStore and need no permission.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (requestPerm())
                        saveImageOld();
                } else {
                    saveImageNew();
                }
                break;
            case R.id.LtEditShare:
                startSharing();
                break;
            case R.id.LtSave:
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (requestPerm())
                        saveImageOld();
                } else {
                    saveImageNew();
                }
                break;
        }
    }

    /**
     * Offered only after a successful save. Pressing OK shows the AdMob interstitial if one is
     * loaded, otherwise the MAX interstitial if it is ready, and then dismisses the dialog.
     */
    private void showAdDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(QuoteImageActivity.this);

        builder.setMessage(R.string.ad_alert);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                if (mAdmobInterstitial != null) {
                    showAdmobInterstial();
                } else if (maxinterstitialAd != null && maxinterstitialAd.isReady()){
                    maxinterstitialAd.showAd();
                }
                dialog.dismiss();
            }
        });


        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Builds a Facebook interstitial but requests it only when no interstitial has been shown in
     * the last 24 hours (86,400,000 ms). Its display callback writes the same shared
     * inter_ad_shown_time timestamp.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_id));
// Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                //update shown time


                long time = System.currentTimeMillis();
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong("inter_ad_shown_time", time);
                editor.apply();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        if (pref.getLong("inter_ad_shown_time", 0) == 0 || pref.getLong("inter_ad_shown_time", 0) + 24 * 60 * 60 * 1000 <= System.currentTimeMillis()) {
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).withCacheFlags(CacheFlag.ALL).build());
        }

    }


    /**
     * Uses the height in dp stored for the current orientation (default 60), converts it to
     * pixels, and applies it to the placeholder LtAdQuotes and as the minimum height of
     * LtBannerAd, so both reserve the same space.
     */
    public void setInhouseBannerHeight() {
        int height = 60;
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = pref.getInt("banner_height_portrait", 60);
        } else
            height = pref.getInt("banner_height_landscape", 60);
        if (LtAdQuotes != null) {
            ViewGroup.LayoutParams layoutParams = LtAdQuotes.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int) convertDpToPixel(height, this);

                LtAdQuotes.setLayoutParams(layoutParams);
                LtBannerAd.setMinimumHeight(layoutParams.height);

            }
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by 160 gives the pixels per dp; for example, 60 dp at 480 dpi gives
        // 60 × 3 = 180 px.
        return dp * (metrics.densityDpi / 160f);
    }

    private void initAdmobBanner() {
        adMobBannerView = new AdView(this);
        // An adaptive banner sized to the screen width. Its height in dp is stored once per
        // orientation and is then read by setInhouseBannerHeight on later creations.
        AdSize adSize = getAdSize();
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!pref.contains("banner_height_portrait"))
                pref.edit().putInt("banner_height_portrait", adSize.getHeight()).apply();
        } else {
            if (!pref.contains("banner_height_landscape"))
                pref.edit().putInt("banner_height_landscape", adSize.getHeight()).apply();
        }
        adMobBannerView.setAdSize(adSize);
        adMobBannerView.setAdUnitId(getResources().getString(R.string.admob_banner_id));

        // The view is added before any load request, so a loaded ad appears in LtBannerAd without
        // further layout work.
        LtBannerAd.addView(adMobBannerView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LtAdQuotes.setVisibility(View.INVISIBLE);
                // Counts loads per day of the year. A new day restarts the count at 1, and a load
                // on the same day adds 1 to the stored count.
                int doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                int day = pref.getInt("banner_admob_shown_day", 0);
                SharedPreferences.Editor editor = pref.edit();
                if (day != doy) {
                    editor.putInt("banner_admob_shown_day", doy);
                    editor.putInt("banner_admob_count", 1);
                } else {
                    int count = pref.getInt("banner_admob_count", 0);
                    count++;
                    editor.putInt("banner_admob_count", count);
                }
                editor.apply();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                // A failed AdMob load falls back to the MAX banner.
                initMaxBanner();
            }

            @Override
            public void onAdOpened() {
                // Opening or clicking the banner records banner_admob_click_time, which holds back
                // AdMob banner loads for the following hour.
                long time = System.currentTimeMillis();
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong("banner_admob_click_time", time);

                editor.apply();
            }

            @Override
            public void onAdClicked() {
                long time = System.currentTimeMillis();
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong("banner_admob_click_time", time);

                editor.apply();
            }

            @Override
            public void onAdClosed() {

            }
        });

        // getAdmobShowCount also resets the stored count to 0 when the stored day differs from
        // today.
        int count = getAdmobShowCount();
        // AdMob is requested only if no banner click happened in the last hour and the daily count
        // is at most 10. With a count of 10 a load is still requested, and once 11 loads have been
        // counted the MAX banner is used instead.
        if (pref.getLong("banner_admob_click_time", 0) == 0 || pref.getLong("banner_admob_click_time", 0) + 60 * 60 * 1000 <= System.currentTimeMillis()) {
            if ( count<= 10) {
                adMobBannerView.loadAd(adRequest);
            } else {
                Log.d("adcount", "is "+ pref.getInt("banner_admob_count", 0));
                initMaxBanner();
            }

        } else {
            initMaxBanner();
            Log.d("adcount", "ad count is "+pref.getInt("banner_admob_count", 0)+" click time" + pref.getLong("banner_admob_click_time", 0) + "now "+System.currentTimeMillis());
        }

    }

    public AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size. The width in dp is pixels divided by
        // density; for example, 1080 px at density 3 gives a 360 dp banner width.
        display.getRealMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    private void loadAdmobInterstial() {
        // Requests an AdMob interstitial only when at most 3 have been counted today and no
        // interstitial of any network has been shown in the last three hours (10,800,000 ms).
        if (getAdmobInterCount() <= 3) {
            if (pref.getLong("inter_ad_shown_time", 0) == 0 || pref.getLong("inter_ad_shown_time", 0) + 3 * 60 * 60 * 1000 <= System.currentTimeMillis()) {
                final AdRequest adRequest = new AdRequest.Builder().build();
                com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getResources().getString(R.string.admob_inter_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                                mAdmobInterstitial = interstitialAd;
                                mAdmobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        mAdmobInterstitial = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // The reference is cleared once the ad is shown, so
                                        // showAdDialog and the save checks stop treating it as
                                        // available. The shown time and the daily count are then
                                        // updated in the same way as the banner counter.
                                        mAdmobInterstitial = null;
                                        Log.d("ADMOBinter", "ad shown in quote activity ");

                                        long time = System.currentTimeMillis();
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putLong("inter_ad_shown_time", time);
                                        int doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                                        int day = pref.getInt("inter_admob_shown_day", 0);
                                        if (day != doy) {
                                            editor.putInt("inter_admob_shown_day", doy);
                                            editor.putInt("inter_admob_count", 1);

                                        } else {
                                            int count = pref.getInt("inter_admob_count", 0);
                                            count++;
                                            editor.putInt("inter_admob_count", count);

                                        }
                                        editor.apply();
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // With no AdMob ad held, showAdDialog falls through to the MAX
                                // interstitial.
                                mAdmobInterstitial = null;

                            }
                        });
            }
        }
    }


    /**
     * Returns today's banner count and writes a reset to 0 when the stored day differs. The stored
     * day defaults to 0, which never equals a DAY_OF_YEAR value (1 to 366), so the first call on a
     * fresh install always resets.
     */
    public int getAdmobShowCount() {
        int count;
        SharedPreferences.Editor editor = pref.edit();
        int day = pref.getInt("banner_admob_shown_day", 0);
        int doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (doy != day) {
            editor.putInt("banner_admob_shown_day", doy);
            editor.putInt("banner_admob_count", 0);
            editor.apply();
            count = 0;
        } else {
            count = pref.getInt("banner_admob_count", 0);
        }

        return count;
    }

    /**
     * Same daily reset rule as getAdmobShowCount, applied to the AdMob interstitial counter that
     * loadAdmobInterstial checks against 3.
     */
    public int getAdmobInterCount() {
        int count;
        SharedPreferences.Editor editor = pref.edit();
        int day = pref.getInt("inter_admob_shown_day", 0);
        int doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (doy != day) {
            editor.putInt("inter_admob_shown_day", doy);
            editor.putInt("inter_admob_count", 0);
            editor.apply();
            count = 0;
        } else {
            count = pref.getInt("inter_admob_count", 0);
        }

        return count;
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if(maxinterstitialAd!=null)
            maxinterstitialAd.destroy();
        if (adMobBannerView != null)
            adMobBannerView.destroy();
        // Starts the background pruning of old share files before the activity is torn down.
        clearTempFiles();
        super.onDestroy();
    }

    private void showFacebookInterstitial() {
        interstitialAd.show();
    }

    private void showAdmobInterstial() {
        // Passes the loaded AdMob interstitial and this activity to
        // SpecialsBridge.interstitialAdShow; showAdDialog calls this only after checking that
        // mAdmobInterstitial is not null.
        SpecialsBridge.interstitialAdShow(mAdmobInterstitial, this);
    }


    public void CopyClicked() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the stored quote text, without the line breaks added for display. The toast
        // appears even when no clipboard service is returned.
        ClipData clip = ClipData.newPlainText("copy", quotesArrayList.get(position).getQuote());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(QuoteImageActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
    }

    public void LikeClicked() {
        if (quotesArrayList.get(position).getLiked().equals("0")) {
            // The database update happens first. Only when it reports success are the in-memory
            // liked flag, the icon and the cached favourite list changed. RESULT_OK tells the
            // calling screen that favorites changed.
            if (dataBaseHelper.updateLiked(quotesArrayList.get(position).getId(), 1)) {
                quotesArrayList.get(position).setLiked("1");
                ivLike.setImageResource(R.drawable.ic_heart_red);
                mAppData.favouriteArrayList.add(quotesArrayList.get(position));
                setResult(RESULT_OK);
                Toast.makeText(this, R.string.added_fav, Toast.LENGTH_SHORT).show();

            }
        } else {
            if (dataBaseHelper.updateLiked(quotesArrayList.get(position).getId(), 0)) {
                quotesArrayList.get(position).setLiked("0");
                ivLike.setImageResource(R.drawable.ic_heart_outw);
                mAppData.favouriteArrayList.remove(quotesArrayList.get(position));
                setResult(RESULT_OK);
                // Unliking while viewing Favorites closes the screen, because the shown quote has
                // just left that list.
                if (category_name.equals("Favorites"))
                    finish();
            }
        }
    }

    public void ShareClicked() {
        final CharSequence[] items = {"Text", "Image"};
        AlertDialog.Builder builder = new AlertDialog.Builder(QuoteImageActivity.this);
        builder.setTitle("Share As");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen item is matched by its label. Text shares the raw quote as text/plain
                // through a chooser, with the app name as subject, and Image goes through
                // startSharing.
                if (items[item].equals("Text")) {
                    String shareBody = quotesArrayList.get(position).getQuote();
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    safedkStartActivity(QuoteImageActivity.this, Intent.createChooser(sharingIntent, "Share via"));
                } else {
                    startSharing();
                    dialog.dismiss();
                }
            }

        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps position and the heart icon in step with the page the pager reports.
        this.position = position;
        if (quotesArrayList.get(position).getLiked().equals("0")) {
            ivLike.setImageResource(R.drawable.ic_heart_outw);
        } else {
            ivLike.setImageResource(R.drawable.ic_heart_red);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackgroundSelected(int index) {
        // index is the grid position reported by the background adapter. backgroundIndex is left
        // unchanged, so the next tap on the quote continues the old cycle.
        bgDialog.dismiss();
        Glide.with(QuoteImageActivity.this)
                .load(background_images.getResourceId(index, -1))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ivBackground.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void onQuoteClicked(int i) {
        // Loads the image at backgroundIndex and then advances the index, wrapping from the last
        // slot to 0. With 4 images, an index of 3 loads image 3 and resets the index to 0.
        Glide.with(QuoteImageActivity.this)
                .load(background_images.getResourceId(backgroundIndex, -1))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ivBackground.setImageBitmap(resource);
                    }
                });
        if (backgroundIndex == background_images.length() - 1) {
            backgroundIndex = 0;
        } else
            backgroundIndex++;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When this activity is the root of its task there is no screen below it to return
                // to, so MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
                if (isTaskRoot()) {
                    Intent intent = new Intent(QuoteImageActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    safedkStartActivity(QuoteImageActivity.this, intent);
                } else {
                    if (mEdit)
                        showdialog();
                    else {
                        mEdit = false;
                        finish();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true only when both storage permissions are already held. Otherwise it asks for them
     * and returns hasPermission, which is true only if an earlier grant in this instance set it.
     * Below API 16 the array stays empty, and hasPermissions returns true for it.
     */
    private boolean requestPerm() {
        String[] PERMISSIONS = {};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
        }
        if (!hasPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(QuoteImageActivity.this, PERMISSIONS, REQUEST);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    private boolean hasPermissions(String[] permissions) {
        // Stops at the first permission that is not granted; an empty array yields true.
        for (String permission : permissions)
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        return true;
    }

    void startSharing() {
        String path = shareImage();
        if (path != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            File mainFile = new File(path);
            // The FileProvider authority passed here is the package name, so a provider must be
            // declared under exactly that authority, or getUriForFile throws.
            Uri bitMapUri = FileProvider.getUriForFile(this, getPackageName(), mainFile);

            share.setType("image/*");
            // The read grant lets the receiving app open the content URI; the intent is sent
            // without a chooser, and an ActivityNotFoundException is only logged.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, bitMapUri);
            try {
                safedkStartActivity(this, share);

            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }


    }


    void saveImageNew() {
        View relativeLayout = findViewById(R.id.LtQuote);
        // Turning the drawing cache off and then on discards any earlier cached bitmap, so
        // getDrawingCache renders the current background and text.
        relativeLayout.setDrawingCacheEnabled(false);
        relativeLayout.setDrawingCacheEnabled(true);
        Bitmap bitmapM = relativeLayout.getDrawingCache();
        if (bitmapM == null) {
            Toast.makeText(QuoteImageActivity.this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        //bring text canvas to life! :-)
        Canvas c = new Canvas(bitmapM);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorWhite)); // Text Color
        paint.setTextSize(30); // Text Size
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(ResourcesCompat.getFont(this, R.font.quenda));
        c.drawBitmap(bitmapM, 0, 0, paint);
        // The app name is drawn centred, with its baseline 10 px above the bottom edge. For a
        // 1080×1600 layout the text is centred at x 540 on baseline y 1590.
        c.drawText(getResources().getString(R.string.app_name),
                relativeLayout.getWidth() / 2,
                relativeLayout.getHeight() - 10, paint);

        Uri uri;

        OutputStream fos;

        // The entry goes to the primary external volume under Pictures/<app name>/ and is named
        // FunnyQuotes_ plus the current milliseconds. IS_PENDING 1 keeps it hidden from other apps
        // while it is written.
        uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        File MY_IMAGE_DIR = new File(Environment.DIRECTORY_PICTURES, getString(R.string.app_name));

        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "FunnyQuotes_" + time);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Images.ImageColumns.SIZE, bitmapM.getByteCount());
        values.put(MediaStore.Images.ImageColumns.WIDTH, bitmapM.getWidth());
        values.put(MediaStore.Images.ImageColumns.HEIGHT, bitmapM.getHeight());
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, MY_IMAGE_DIR + "/");
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);

        Uri out = getContentResolver().insert(uri, values);
        try {
            fos = getContentResolver().openOutputStream(out, "w");
            bitmapM.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            Toast.makeText(this, R.string.successfully_saved, Toast.LENGTH_SHORT).show();
            // After a successful write, the ad dialog is offered only when three hours have passed
            // since any interstitial was shown and an AdMob or ready MAX interstitial exists.
            if (pref.getLong("inter_ad_shown_time", 0) == 0 || pref.getLong("inter_ad_shown_time", 0) + 3 * 60 * 60 * 1000 <= System.currentTimeMillis()) {
                if (mAdmobInterstitial != null || (maxinterstitialAd != null && maxinterstitialAd.isReady())) {
                    showAdDialog();
                }
            }

        } catch (IOException e) {
            Toast.makeText(QuoteImageActivity.this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // IS_PENDING is reset to 0 after the write attempt, whether or not it threw an
        // IOException, which makes the entry visible.
        values.clear();
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
        getContentResolver().update(out, values, null, null);
    }

    private String shareImage() {
        // A random UUID names each share file, so repeated shares never overwrite one another. The
        // files live in the app's private "share" folder, which startSharing exposes through
        // FileProvider and clearTempFiles prunes.
        String name = UUID.randomUUID().toString();
        File shareImagePath = new File(getFilesDir(), "share");
        if (!shareImagePath.exists()) {
            shareImagePath.mkdir();
        }
        View relativeLayout = findViewById(R.id.LtQuote);
        relativeLayout.setDrawingCacheEnabled(false);
        relativeLayout.setDrawingCacheEnabled(true);
        Bitmap bitmapM = relativeLayout.getDrawingCache();
        if (bitmapM == null) {
            Toast.makeText(QuoteImageActivity.this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            // Returns null when the layout could not be captured or the file could not be created.
            // An IOException during compression is only logged, and the path is still returned.
            return null;
        } else {
            //bring text canvas to life! :-)
            Canvas c = new Canvas(bitmapM);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorWhite)); // Text Color
            paint.setTextSize(30); // Text Size
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(ResourcesCompat.getFont(this, R.font.quenda));
            c.drawBitmap(bitmapM, 0, 0, paint);
            c.drawText(getResources().getString(R.string.app_name),
                    relativeLayout.getWidth() / 2,
                    relativeLayout.getHeight() - 10, paint);
            sharedImageFile = new File(shareImagePath, name + ".jpeg");
            if (sharedImageFile.exists()) {
                sharedImageFile.delete();
            }
            try {
                sharedImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            try {
                FileOutputStream fos = new FileOutputStream(sharedImageFile);
                bitmapM.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sharedImageFile.getAbsolutePath();
    }

    public void saveImageOld() {
        // Writes into a FunnyQuotes folder at the root of external storage, so it is reached only
        // on API 28 and lower after requestPerm succeeds.
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FunnyQuotes");

        if (!myDir.exists()) {
            myDir.mkdir();
        }
        long n = System.currentTimeMillis();
        View relativeLayout = findViewById(R.id.LtQuote);
        relativeLayout.setDrawingCacheEnabled(false);
        relativeLayout.setDrawingCacheEnabled(true);
        Bitmap bitmapM = relativeLayout.getDrawingCache();
        if (bitmapM == null) {
            Toast.makeText(QuoteImageActivity.this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        //bring text canvas to life! :-)
        Canvas c = new Canvas(bitmapM);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorWhite)); // Text Color
        paint.setTextSize(30); // Text Size
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(ResourcesCompat.getFont(this, R.font.quenda));
        c.drawBitmap(bitmapM, 0, 0, paint);
        c.drawText(getResources().getString(R.string.app_name),
                relativeLayout.getWidth() / 2,
                relativeLayout.getHeight() - 10, paint);
        File file = new File(myDir.getAbsolutePath() + "/ FunnyQuotes_" + n + ".jpeg");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmapM.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Toast.makeText(QuoteImageActivity.this, R.string.successfully_saved, Toast.LENGTH_SHORT).show();

            if (pref.getLong("inter_ad_shown_time", 0) == 0 || pref.getLong("inter_ad_shown_time", 0) + 3 * 60 * 60 * 1000 <= System.currentTimeMillis()) {
                if (mAdmobInterstitial != null || (maxinterstitialAd != null && maxinterstitialAd.isReady())) {
                    showAdDialog();
                }
            }
            // Registers the new file with the media scanner so that gallery apps list it; the
            // callback only logs the scanned path.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Finished scanning " + path);
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void clearTempFiles() {
        Thread t = new Thread() {
            @Override
            public void run() {
                File shareImagePath = new File(getFilesDir().getAbsolutePath(), "share");
                File[] files = shareImagePath.listFiles();
                // Files older than 12 hours (43,200,000 ms) are deleted: one modified 13 hours ago
                // goes, one modified 11 hours ago stays. The work runs on its own thread, and
                // listFiles returns null when the folder does not exist.
                long timeDiff = 12 * 60 * 60 * 1000;
                // Current time in milliseconds
                long now = System.currentTimeMillis();
                if (files != null)
                    for (File file : files) {
                        long timeSinceLastModified = now - file.lastModified();
                        // deletes the files older than 12 hours
                        if (timeSinceLastModified > timeDiff) {
                            file.delete();
                        }
                    }

                super.run();
            }
        };
        t.start();
    }

    private void copyTointernal(String path) {
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PositiveQuotes");

        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // The copy is numbered one past the current entry count; a folder with 4 entries yields
        // PositiveQuotes_5.jpeg.
        int cnt = 1;
        if (myDir.listFiles() != null && myDir.list().length > 0)
            cnt = myDir.list().length + 1;

        File file = new File(myDir.getAbsolutePath() + "/PositiveQuotes_" + cnt + ".jpeg");

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] buf = new byte[1024];
        int len;
        if (out != null) {
            try {
                // Copies in 1 KB chunks until read returns 0 or less, then closes both streams and
                // asks the media scanner to index the copy.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                if (out != null) {
                    out.close();
                }
                Toast.makeText(QuoteImageActivity.this, R.string.successfully_saved, Toast.LENGTH_SHORT).show();
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST: {
                // When both storage permissions are granted, the action waiting for them
                // continues: the gallery picker if pickFromGallery is set, otherwise saveImageOld.
                // An empty result array, which Android returns when the request is interrupted,
                // closes the screen.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        hasPermission = true;
                        if (pickFromGallery)
                            pickFromGallery();
                        else
                            saveImageOld();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // As the root of its task the activity starts MainActivity before finishing. Otherwise, a
        // pending background edit first asks for confirmation through showdialog.
        if (isTaskRoot()) {
            Intent intent = new Intent(QuoteImageActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safedkStartActivity(QuoteImageActivity.this, intent);
            super.onBackPressed();
        } else {
            if (mEdit)
                showdialog();
            else {
                mEdit = false;
                super.onBackPressed();
            }
        }
    }

    private void showdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuoteImageActivity.this);
        builder.setMessage(R.string.back);
        builder.setTitle(R.string.sure);
        // Yes finishes the screen and drops the edit flag; No keeps mEdit true, so the next back
        // press asks again.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                finish();
                mEdit = false;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                mEdit = true;
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @OnClick(R.id.ivEdit)
    public void EditClicked() {
        showGalleryDialog();
    }

    /**
     * Gallery sets pickFromGallery and opens the system picker. Backgrounds opens a three-column
     * grid of bundled images in bgDialog, whose adapter is given this activity as its
     * BackgroundListener, and marks the screen as edited.
     */
    private void showGalleryDialog() {

        final CharSequence[] options = {"Gallery", "Backgrounds"};
        AlertDialog.Builder builder = new AlertDialog.Builder(QuoteImageActivity.this);
        builder.setTitle("Choose Photo");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Gallery")) {
                    pickFromGallery = true;
                    pickFromGallery();
                } else if (options[item].equals("Backgrounds")) {
                    bgDialog = new Dialog(QuoteImageActivity.this);
                    bgDialog.setContentView(R.layout.view_quote_backgrounds);
                    RecyclerView rcvBackgrounds = bgDialog.findViewById(R.id.rcvBackgrounds);
                    mBackgroundAdapter = new QuoteBackgroundAdapter(QuoteImageActivity.this);
                    rcvBackgrounds.setLayoutManager(new GridLayoutManager(QuoteImageActivity.this, 3));
                    rcvBackgrounds.setAdapter(mBackgroundAdapter);
                    bgDialog.show();
                    pickFromGallery = false;
                    mEdit = true;
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }

        });
        builder.show();
    }

    private void pickFromGallery() {
        // ACTION_GET_CONTENT restricted to images; the chosen URI returns to onActivityResult
        // under RESULT_LOAD_IMG.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        safedkStartActivityForResult(QuoteImageActivity.this, i, RESULT_LOAD_IMG);
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // REQUEST_SAVE_IMAGE copies the last share file into the returned URI and may offer an
        // interstitial. RESULT_LOAD_IMG sends the picked image to uCrop, and a crop result becomes
        // the new background.
        if (requestCode == REQUEST_SAVE_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    writeToFile(data.getData());
                    Toast.makeText(QuoteImageActivity.this, R.string.successfully_saved, Toast.LENGTH_SHORT).show();
                    if (mAdmobInterstitial != null || (maxinterstitialAd != null && maxinterstitialAd.isReady())) {
                        if (pref.getLong("inter_ad_shown_time", 0) == 0 || pref.getLong("inter_ad_shown_time", 0) + 3 * 60 * 60 * 1000 <= System.currentTimeMillis())
                            showAdDialog();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == RESULT_LOAD_IMG) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                Log.d("Gallery1", "is " + selectedImage);
                startCrop(selectedImage);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            final File file = new File(getExternalCacheDir(), SAMPLE_CROPPED_IMAGE_NAME + ".jpg");
            Glide.with(this)
                    .load(resultUri)
                    .skipMemoryCache(true)
                    .thumbnail(0.8f)
                    .signature(new SampleObjectKey(file.lastModified()))
                    .into(ivBackground);
            mEdit = true;
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Log.d("Gallery1", "Throwable  " + cropError.getMessage());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCrop(Uri uri) {

        // A stale output from an earlier crop is deleted, so uCrop writes a fresh file to the
        // fixed path in the external cache.
        File externalCacheFile = new File(getExternalCacheDir(), SAMPLE_CROPPED_IMAGE_NAME + ".jpg");
        if (externalCacheFile.exists()) {
            externalCacheFile.delete();
        }
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(externalCacheFile));
        uCrop.start(this);
    }

    void writeToFile(Uri fileUri) throws IOException {
        ParcelFileDescriptor pfd = this.getContentResolver().
                openFileDescriptor(fileUri, "w");
        FileOutputStream fileOutputStream =
                new FileOutputStream(pfd.getFileDescriptor());
        if (sharedImageFile != null && sharedImageFile.exists()) {
            FileInputStream inputStream = new FileInputStream(sharedImageFile);

            byte[] b = new byte[500];
            int read = inputStream.read(b, 0, b.length);
            if (read > 0) {
                do {
                    fileOutputStream.write(b, 0, read);
                    read = inputStream.read(b, 0, b.length);
                } while (read > 0);
            }
            inputStream.close();
        }
        fileOutputStream.close();
        pfd.close();


    }

    @OnClick(R.id.LtAdQuotes)
    public void AdQuotesClicked() {

        // Opens a market details page for the package id in the URI; without an app that handles
        // the market scheme, a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=com.ralsanix.psychology.facts");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            safedkStartActivity(this, goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Refills the shared AppData cache from the database off the main thread; setAdapter blocks on
     * get() until it finishes.
     */
    public class Async extends AsyncTask<Void, Void, ArrayList<Category>> {
        DataBaseHelper db;
        Context context;

        public Async(Context context, DataBaseHelper db) {
            this.db = db;
            this.context = context;

        }


        @Override
        protected ArrayList<Category> doInBackground(Void... voids) {

            // Categories and favorites are stored first. Each category's quotes are then put into
            // quote_map under the category id, and setQuoteOfTheDay picks from that map.
            ArrayList<Category> categories = db.getCategory();
            ArrayList<Quotes> favourites = db.getFavouriteList();
            mAppData.categoryArrayList = categories;
            mAppData.favouriteArrayList = favourites;
            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Quotes> quotes = db.getQuotes(categories.get(i).getId());
                mAppData.quote_map.put(categories.get(i).getId(), quotes);
            }
            setQuoteOfTheDay();
            return categories;
        }

        @Override
        protected void onPostExecute(ArrayList<Category> categories) {
            super.onPostExecute(categories);

        }

        private void setQuoteOfTheDay() {
            Quotes q;
            SharedPreferences pref = getSharedPreferences(AD_PREF, MODE_PRIVATE);
            // "no_quote" is the default that marks a missing stored choice, so a quote is picked
            // and saved here only once, until pref_quote_id is cleared.
            String q_id = pref.getString("pref_quote_id", "no_quote");


            String category_id = null;
            int quote_index;
            if (q_id.equals("no_quote")) {
                Random random = new Random();
                // Picks a random category key and then a random quote in it; with 5 categories,
                // nextInt(5) gives an index from 0 to 4. nextInt needs a positive bound, so both
                // quote_map and the chosen quote list must be non-empty.
                int i = new Random().nextInt(mAppData.quote_map.keySet().toArray().length);
                category_id = (String) mAppData.quote_map.keySet().toArray()[i];
                quote_index = random.nextInt(mAppData.quote_map.get(category_id).size());
                q = mAppData.quote_map.get(category_id).get(quote_index);
                // All fields of the chosen quote are stored under the pref_ keys, so the quote of
                // the day can be rebuilt from preferences alone.
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("pref_quote_id", q.getId());
                editor.putString("pref_category_id", q.getCategory_id());
                editor.putString("pref_quote", q.getQuote());
                editor.putString("pref_liked", q.getLiked());
                editor.putString("pref_utp", q.getUtp());
                editor.apply();
            }
        }
    }

    public static void safedkStartActivityForResult(QuoteImageActivity quoteImageActivity, Intent intent, int requestCode) {
        // Logs through Logger.d, returns without doing anything for a null intent, and otherwise
        // forwards to startActivityForResult with the same request code.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ralsanix/funny/quotes/QuoteImageActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        quoteImageActivity.startActivityForResult(intent, requestCode);
    }

    public static void safedkStartActivity(QuoteImageActivity quoteImageActivity, Intent intent) {
        // Same forwarding for startActivity. An ActivityNotFoundException thrown there reaches the
        // caller, which is why startSharing and AdQuotesClicked catch it.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ralsanix/funny/quotes/QuoteImageActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        quoteImageActivity.startActivity(intent);

    }
}
