/*
 * Robolectric tests of the bigtruck activity against the stub engine and ad classes. Setup gives
 * the engine the package name, links the GL view to its text field, adds the banner as the content
 * view's second child and loads the banner. Lifecycle calls pause and resume the GL view and
 * destroy the banner. hideAD and showAD, called from another thread, change the banner's
 * visibility only while it is ready.
 */
package com.renvabex.bigtruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BigtruckTest {

    @Test
    public void startsTheGameWithABannerOverIt() {
        bigtruck game = Robolectric.setupActivity(bigtruck.class);

        assertEquals("com.renvabex.bigtruck", Cocos2dxActivity.packageName);
        Cocos2dxGLSurfaceView glView = game.findViewById(R.id.game_gl_surfaceview);
        assertSame(game.findViewById(R.id.textField), glView.getTextField());
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner's parent is the second child of the content view, so the banner sits in a
        // container added after the game layout.
        assertSame(content.getChildAt(1), game.adView.getParent());
        assertTrue(game.adView.isReady());
    }

    @Test
    public void pausesResumesAndDestroys() {
        ActivityController<bigtruck> controller = Robolectric.buildActivity(bigtruck.class).setup();
        Cocos2dxGLSurfaceView glView = controller.get().findViewById(R.id.game_gl_surfaceview);

        controller.pause();
        assertTrue(glView.paused);
        controller.resume();
        assertFalse(glView.paused);
        controller.pause().stop().destroy();
        // Destroying the activity reaches adView.destroy, which clears ready in the stub.
        assertFalse(controller.get().adView.isReady());
    }

    @Test
    public void nativeCodeHidesAndShowsTheReadyBannerOnly() throws Exception {
        bigtruck game = Robolectric.setupActivity(bigtruck.class);

        onGameThread(bigtruck::hideAD);
        assertEquals(View.GONE, game.adView.getVisibility());
        onGameThread(bigtruck::showAD);
        assertEquals(View.VISIBLE, game.adView.getVisibility());

        // Once the banner is not ready, hideAD leaves it VISIBLE.
        game.adView.destroy();
        onGameThread(bigtruck::hideAD);
        assertEquals(View.VISIBLE, game.adView.getVisibility());
    }

    @Test
    public void listensToItsBanner() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stub's loadAd calls the listener during setup, so its printed line is captured here.
        // The finally block restores System.out even if setup throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Robolectric.setupActivity(bigtruck.class);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("ad onReceived"));
    }

    /**
     * The call runs on a new thread and is joined. Idling the main looper then runs whatever it
     * posted to the main thread before the assertions.
     */
    private static void onGameThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
