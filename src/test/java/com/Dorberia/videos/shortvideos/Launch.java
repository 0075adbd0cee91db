/*
 * Runs the real MainActivity through Robolectric's create, start and resume steps and waits for
 * its promo image. It then prints which panel is visible and what URI the VideoView was given, and
 * renders the decor view to a PNG. Nothing is asserted, so the output has to be read by hand.
 */
package com.Dorberia.videos.shortvideos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here, where Robolectric is the host: `mvn -q test -Dtest=Launch` launches
 * MainActivity as the launcher would, prints what shows and saves a screenshot to
 * target/screen.png. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls at most 200 times, 20 ms apart (about 4 seconds), running queued main-looper work
        // on each turn. If the image never arrives, the test still prints its lines and saves the
        // screenshot.
        for (int i = 0; i < 200 && activity.iv_mefit.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("rl_main_layout visible: " + (activity.rl_main_layout.getVisibility() == View.VISIBLE));
        System.out.println("ll_internet visible: " + (activity.ll_internet.getVisibility() == View.VISIBLE));
        System.out.println("playing: " + shadowOf(activity.videoView).getVideoURIString());
        View root = activity.getWindow().getDecorView();
        // Native graphics mode makes draw() paint real pixels into this bitmap.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
