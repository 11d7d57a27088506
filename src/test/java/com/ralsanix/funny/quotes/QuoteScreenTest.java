/*
 * Exercises the quote screen's actions on the first quote of the first category. It covers
 * copying, sharing as text or as an image, and saving with and without the storage permission. It
 * also covers changing the background by tap, by grid or by a cropped gallery image, dragging the
 * quote, leaving the screen, and the cleanup of old share files.
 */
package com.ralsanix.funny.quotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteScreenTest {
    /**
     * The stored text, without the line breaks the screen adds after each sentence.
     */
    private static final String QUOTE = "My desk is not messy. It is a filing system only I understand.";

    @Test
    public void copyPutsTheRawQuoteOnTheClipboard() {
        QuoteImageActivity a = Screens.openFirstCategory();
        a.ivCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the stored text, not the text shown on screen.
        assertEquals(QUOTE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareAsTextSendsTheRawQuoteThroughAChooser() {
        QuoteImageActivity a = Screens.openFirstCategory();
        a.ivShare.performClick();
        Screens.chooseInLatestDialog(0);
        // The send intent is wrapped in a chooser, so the user picks the receiving app.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(QUOTE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAsImageSendsTheCapturedQuoteThroughTheFileProvider() {
        QuoteImageActivity a = Screens.openFirstCategory();
        a.ivShare.performClick();
        // Option 1 shares the quote as an image. The share button in the edit area does the same,
        // so two send intents are queued.
        Screens.chooseInLatestDialog(1);
        a.LtEditShare.performClick();
        for (int i = 0; i < 2; i++) {
            Intent send = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The read grant lets the receiving app open the file provider's content URI, whose
            // authority is the package name.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals("com.ralsanix.funny.quotes", uri.getAuthority());
            // The file sits in the share folder under the app's files directory. Its pixels match
            // the size of LtQuotes, so the whole quote area is captured.
            File file = new File(new File(a.getFilesDir(), "share"), uri.getLastPathSegment());
            Bitmap image = BitmapFactory.decodeFile(file.getPath());
            assertEquals(a.LtQuotes.getWidth(), image.getWidth());
            assertEquals(a.LtQuotes.getHeight(), image.getHeight());
        }
    }

    @Test
    public void saveWritesOneMediaStoreImageAndClearsItsPendingFlag() {
        QuoteImageActivity a = Screens.openFirstCategory();
        a.LtSave.performClick();
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // On the default SDK the image goes through MediaStore: one insert under
        // Pictures/FunnyQuotes/ with IS_PENDING 1, then an update to 0 once the bytes are written,
        // so other apps do not see a half-written image.
        assertEquals(1, inserts.size());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("Pictures/FunnyQuotes/", values.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));
        assertEquals(1, (int) values.getAsInteger(MediaStore.Images.ImageColumns.IS_PENDING));
        assertEquals(0, (int) resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.Images.ImageColumns.IS_PENDING));
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveOnSdk28WaitsForTheStoragePermission() {
        QuoteImageActivity a = Screens.openFirstCategory();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field that all tests share, so it is changed by reflection and
        // restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            a.LtEditDownload.performClick();
            // On SDK 28, saving first requests the storage permissions and writes nothing until
            // the result arrives.
            assertEquals(QuoteImageActivity.REQUEST, shadowOf(a).getLastRequestedPermission().requestCode);
            File dir = new File(Environment.getExternalStorageDirectory(), "FunnyQuotes");
            assertFalse(dir.exists());
            shadowOf(a.getApplication()).grantPermissions(permissions);
            // After the grant the waiting save runs, leaving one file in the external FunnyQuotes
            // folder that is handed to the media scanner.
            a.onRequestPermissionsResult(QuoteImageActivity.REQUEST, permissions, granted);
            File[] saved = dir.listFiles();
            assertEquals(1, saved.length);
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

            a.ivEdit.performClick();
            Screens.chooseInLatestDialog(0);
            // Drops the intent the gallery choice started, so the next check sees only what the
            // permission result starts.
            shadowOf(a).getNextStartedActivityForResult();
            a.onRequestPermissionsResult(QuoteImageActivity.REQUEST, permissions, granted);
            // The permission result resumes the last requested action, now the gallery pick, and
            // does not save again.
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
            assertEquals(1, dir.listFiles().length);

            // Empty permission arrays, as when the request is cancelled, finish the screen.
            a.onRequestPermissionsResult(QuoteImageActivity.REQUEST, new String[0], new int[0]);
            assertTrue(a.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void tapOnTheQuoteShowsTheNextBackgroundAndWraps() throws Exception {
        final QuoteImageActivity a = Screens.openFirstCategory();
        // Backgrounds load asynchronously, so every check waits for the shown index.
        Screens.waitFor(() -> Screens.backgroundIndex(a) == 0);
        // There are five backgrounds: each tap on the quote area moves to the next, and after
        // index 4 it wraps to 0.
        for (final int expected : new int[]{1, 2, 3, 4, 0}) {
            a.LtQuotes.performClick();
            Screens.waitFor(() -> Screens.backgroundIndex(a) == expected);
        }
    }

    @Test
    public void editBackgroundsSetsTheTappedImage() throws Exception {
        final QuoteImageActivity a = Screens.openFirstCategory();
        Screens.waitFor(() -> Screens.backgroundIndex(a) == 0);
        a.ivEdit.performClick();
        // Option 1 of the edit dialog opens a grid holding every background.
        Screens.chooseInLatestDialog(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.rcvBackgrounds);
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Tapping the tile at position 3 closes the grid and shows background 3.
        assertFalse(dialog.isShowing());
        Screens.waitFor(() -> Screens.backgroundIndex(a) == 3);
    }

    @Test
    public void editGalleryCropsThePickedImageIntoTheBackground() throws Exception {
        final QuoteImageActivity a = Screens.openFirstCategory();
        Screens.waitFor(() -> Screens.backgroundIndex(a) == 0);
        a.ivEdit.performClick();
        Screens.chooseInLatestDialog(0);
        ShadowActivity screen = shadowOf(a);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Option 0 picks any image through ACTION_GET_CONTENT.
        assertEquals("image/*", pick.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        screen.receiveResult(pick.intent, QuoteImageActivity.RESULT_OK, new Intent().setData(picked));
        // The picked URI goes straight to UCrop together with an output URI of the screen's own.
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

        Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        // The test writes a 40 by 40 green PNG where UCrop would put its result.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.receiveResult(crop.intent, QuoteImageActivity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // Once the crop result arrives the background turns green and mEdit is set.
        Screens.waitFor(() -> Screens.shownPixel(a) == Color.GREEN);
        assertTrue(a.mEdit);

        screen.receiveResult(crop.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("bad crop")));
        // A crop error is logged under the Gallery1 tag with the error's message.
        assertTrue(ShadowLog.getLogsForTag("Gallery1").stream().anyMatch(log -> log.msg.contains("bad crop")));
    }

    @Test
    public void dragMovesTheQuoteInsideItsArea() {
        QuoteImageActivity a = Screens.openFirstCategory();
        float x = a.tvQuote.getX(), y = a.tvQuote.getY();
        long now = SystemClock.uptimeMillis();
        // A touch at raw (100, 100) sets dX to x - 100. Moving to raw x 100 - x puts the quote at
        // 0, and raw y 110 moves it 10 down.
        a.tvQuote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        a.tvQuote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 - x, 110, 0));
        assertEquals(0, a.tvQuote.getX(), 0.1);
        assertEquals(y + 10, a.tvQuote.getY(), 0.1);
        // A move far below clamps the quote to the bottom of LtQuotes, its parent.
        a.tvQuote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 10000, 0));
        assertEquals(a.LtQuotes.getHeight() - a.tvQuote.getHeight(), a.tvQuote.getY(), 0.1);
    }

    @Test
    public void backAsksAfterAnEditAndOpensHomeAsTheTaskRoot() {
        QuoteImageActivity a = Screens.openFirstCategory();
        shadowOf(a).setIsTaskRoot(false);
        a.ivEdit.performClick();
        // After the background grid was opened, even if it was dismissed, back asks before
        // leaving: No stays and Yes finishes, and the back icon behaves like the back key.
        Screens.chooseInLatestDialog(1);
        ShadowDialog.getLatestDialog().dismiss();
        a.onBackPressed();
        Screens.pressInLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.ivBack.performClick();
        Screens.pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        QuoteImageActivity plain = Screens.openFirstCategory();
        shadowOf(plain).setIsTaskRoot(false);
        // Without an edit, Up finishes at once.
        plain.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(plain.isFinishing());

        QuoteImageActivity root = Screens.openFirstCategory();
        shadowOf(root).setIsTaskRoot(true);
        // As the task root, back and Up start the home screen.
        root.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        root.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyDeletesShareFilesOlderThanTwelveHours() throws Exception {
        ActivityController<QuoteImageActivity> screen = Robolectric.buildActivity(QuoteImageActivity.class,
                Screens.intentFromHome(Robolectric.setupActivity(MainActivity.class), 0)).setup();
        File share = new File(screen.get().getFilesDir(), "share");
        share.mkdirs();
        final File stale = new File(share, "stale.jpeg"), fresh = new File(share, "fresh.jpeg");
        stale.createNewFile();
        fresh.createNewFile();
        // One file is 13 hours old and one 11 hours old, on either side of the 12-hour limit.
        stale.setLastModified(System.currentTimeMillis() - 13 * 60 * 60 * 1000);
        fresh.setLastModified(System.currentTimeMillis() - 11 * 60 * 60 * 1000);
        screen.destroy();
        // Deletion runs after destroy without blocking it, so the test waits for the stale file to
        // go.
        Screens.waitFor(() -> !stale.exists());
        assertTrue(fresh.exists());
    }
}
