package com.obdevan.channelstv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import site.NewsSite;

/** Runs each test's app against a stand-in site of its own, which the JVM's proxy setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
    protected static NewsSite site;

    @Before
    public void startSite() throws Exception {
        site = NewsSite.startAsProxy();
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /**
     * Robolectric's native runtime sets up its JNI constants unsafely when two threads first need
     * them at once, as the image loaders' pool threads do, and the JVM then aborts. One use on the
     * test's thread sets them up first.
     */
    @Before
    public void setUpNativeConstants() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** Runs the main looper until the condition holds; background tasks finish meanwhile. */
    protected static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The first list of cards under the view, once it has loaded and laid out some. */
    protected static RecyclerView cards(View parent) throws InterruptedException {
        final RecyclerView list = (RecyclerView) parent.findViewById(R.id.rview);
        until("cards", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
