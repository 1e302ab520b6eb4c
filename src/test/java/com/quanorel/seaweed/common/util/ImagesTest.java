/*
 * Loads images from disk into views with Glide and the image loader, and checks the save, decode
 * and rotation helpers for bitmaps. The class runs with native graphics so decoded pixels keep
 * their real colours; the save and decode test switches back to legacy graphics. Loads finish on
 * other threads, so awaitBitmap runs the main looper until the bitmap lands in the view.
 */
package com.quanorel.seaweed.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.quanorel.seaweed.GlideApp;
import com.quanorel.seaweed.GlideOptions;
import com.quanorel.seaweed.GlideRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a solid red 40 by 20 PNG into the cache directory; every call rewrites the same file.
     */
    private File redPng() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, running queued main-thread
        // work until the view holds a bitmap 40 pixels wide; if none arrives, the final cast or
        // getBitmap call throws and the test fails.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void glideAppLoadsFileIntoImageView() throws Exception {
        GlideRequests requests = GlideApp.with(context);
        ImageView view = new ImageView(context);
        // Laying the view out gives it a size, which Glide needs before it will start a load into
        // the view.
        view.layout(0, 0, 40, 20);
        requests.load(redPng()).apply(GlideOptions.noTransformation()).into(view);
        Bitmap bitmap = awaitBitmap(view);
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertTrue(GlideApp.getPhotoCacheDir(context) != null);
    }

    @Test
    public void imageLoaderLoadsWithoutContext() throws Exception {
        ImageView view = new ImageView(context);
        view.layout(0, 0, 40, 20);
        ImageLoader.loadImageWithoutContext(redPng().getPath(), view);
        assertEquals(Color.RED, awaitBitmap(view).getPixel(20, 10));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void bitmapSavedAndDecodedHalved() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = BitmapUtils.saveBitmapWithName(bitmap, "face.jpg");
        // Saved bitmaps go under liveness/images in the cache directory.
        assertEquals(new File(context.getCacheDir(), "liveness/images/face.jpg"), file);
        Bitmap decoded = BitmapUtils.decodeScaledRotatedBitmap(file);
        // The 40-pixel-wide image decodes at 20 pixels wide, and a freshly saved file reports a
        // rotation of 0.
        assertEquals(20, decoded.getWidth());
        assertEquals(0, BitmapUtils.readExifRotation(file));
    }
}
