/*
 * Checks the picture loaders against the test site: ImageLoader_URL filling a view from the
 * network, then from its memory, then from the file cache, and ImageLoader_YT_GDATA reading a
 * thumbnail through a video feed. A MusicUtils.FastFadeAlbumArt background marks a picture set
 * after a fetch, and a FastBitmapDrawable one set at once from memory.
 */
package com.obdevan.channelstv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import site.NewsSite;

public class ImageLoaderTest extends SiteTest {
    private final View view = new View(RuntimeEnvironment.getApplication());
    /**
     * A cache over the same application, used only to check which addresses have files on disk.
     */
    private final FileCache files = new FileCache(RuntimeEnvironment.getApplication(), true);

    private boolean shown() {
        return view.getBackground() instanceof MusicUtils.FastFadeAlbumArt;
    }

    @Test
    public void aPictureComesFromTheNetworkThenMemoryThenTheFileCacheUntilDropped() throws Exception {
        String url = NewsSite.SITE + "/wp-content/uploads/2026/12/senate.png";
        ImageLoader_URL loader = new ImageLoader_URL(RuntimeEnvironment.getApplication(), 100, 50);
        loader.load(url, view);
        until("the download", this::shown);
        assertTrue(files.getFile(url).exists());
        // From memory, at once.
        loader.load(url, view);
        assertTrue(view.getBackground() instanceof MusicUtils.FastBitmapDrawable);

        // With the site out of reach, a new loader reads the file cache.
        site.stop();
        // With the site stopped, only the file the first loader wrote can give this second loader
        // its picture.
        ImageLoader_URL offline = new ImageLoader_URL(RuntimeEnvironment.getApplication(), 100, 50);
        offline.load(url, view);
        until("the cached file", this::shown);
        offline.dropfile(url);
        assertFalse(files.getFile(url).exists());
        offline.load(url, view);
        // The sleep and the final until give the background fetch time to fail and post its result
        // before the check.
        Thread.sleep(500);
        until("the failed fetch", () -> true);
        // The site is restarted before the assertion so that stopSite after the test has a running
        // site to stop.
        site = NewsSite.startAsProxy();
        assertFalse("nothing to show once dropped", shown());
    }

    @Test
    public void aVideoThumbnailIsReadFromItsFeed() throws Exception {
        String feed = NewsSite.SITE + "/feeds/videos/Vd1xSenate26";
        new ImageLoader_YT_GDATA(RuntimeEnvironment.getApplication(), 100, 50).load(feed, view);
        until("the thumbnail", this::shown);
        // The picture the feed names is cached under the feed's address.
        assertTrue(files.getFile(feed).exists());
    }
}
