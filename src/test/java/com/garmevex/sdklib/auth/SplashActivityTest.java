/*
 * Robolectric tests of SplashActivity. The activity shows zsdk_splash_image from the host's assets
 * as the first child of its content view and finishes after a short delay. When the assets hold no
 * such image, it finishes at once.
 */
package com.garmevex.sdklib.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A host whose assets hold no zsdk_splash_image (here: the framework's own assets). */
    public static class NoImageHostSplash extends SplashActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    /** The example host's zsdk_splash_image.1.png shows for a moment, then the splash finishes. */
    @Test
    public void showsImageThenFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // The cast and the non-null bitmap show the image was decoded into a BitmapDrawable.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertFalse(splash.isFinishing());

        // Runs every main-looper message due within two seconds, so the finish delay must be at
        // most that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noImageFinishesAtOnce() {
        assertTrue(Robolectric.buildActivity(NoImageHostSplash.class).setup().get().isFinishing());
    }
}
