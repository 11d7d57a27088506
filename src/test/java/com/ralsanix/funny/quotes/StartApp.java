/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent instead of naming it, builds it
 * from that intent and draws its window to a PNG. It then clicks the first home row and waits
 * until a background bitmap appears before drawing the quote screen. Native graphics mode makes
 * the drawing produce real pixels.
 */
package com.ralsanix.funny.quotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (the README's start command, not part of the test run): the
 * manifest's launcher activity from the MAIN/LAUNCHER intent, then the first category from it,
 * and writes what each screen shows to target/home.png and target/quote.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // setPackage limits the lookup to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        Activity home = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        write(home, "target/home.png");
        // The cast works only while the launcher is MainActivity; any other launcher throws
        // ClassCastException.
        QuoteImageActivity quote = Screens.open((MainActivity) home, 0);
        // A pixel of 0 means no background bitmap yet, so this waits until the image has been set.
        Screens.waitFor(() -> Screens.shownPixel(quote) != 0);
        write(quote, "target/quote.png");
    }

    private static void write(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // With the qualifiers above, 360x640 dp at xhdpi (2x) gives a 720x1280 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening it throws
        // FileNotFoundException when the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
