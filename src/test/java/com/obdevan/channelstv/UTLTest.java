/*
 * Checks UTL.decodeFileToDim under Robolectric: a red 2000x1500 PNG written to a temporary file
 * must come back at the requested 200x200 with the picture letterboxed, and both a file of plain
 * text and a path with no file behind it must yield null.
 */
package com.obdevan.channelstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UTLTest {

    @Test
    public void decodeFileToDimScalesToTheWidthAndCentresInTheHeight() throws Exception {
        File f = File.createTempFile("pic", ".png");
        Bitmap big = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 2000x1500 becomes 200x150 and is centred in 200x200: 25 px clear above and below.
        Bitmap b = UTL.decodeFileToDim(f, 200, 200);
        assertEquals(200, b.getWidth());
        assertEquals(200, b.getHeight());
        assertEquals(Color.RED, b.getPixel(100, 100));
        // The points at x 199, y 30 and y 170 lie just inside the picture's band from y 25 to y
        // 175, so the scaled picture reaches the full width.
        assertEquals(Color.RED, b.getPixel(199, 30));
        assertEquals(Color.RED, b.getPixel(0, 170));
        // y 20 and y 180 fall in the strips above and below the band, which stay transparent
        // rather than being filled.
        assertEquals(Color.TRANSPARENT, b.getPixel(100, 20));
        assertEquals(Color.TRANSPARENT, b.getPixel(100, 180));
    }

    @Test
    public void decodeFileToDimGivesNullForAMissingOrBrokenFile() throws Exception {
        File broken = File.createTempFile("broken", ".png");
        Files.write(broken.toPath(), "not a picture".getBytes());
        assertNull(UTL.decodeFileToDim(broken, 100, 100));
        assertNull(UTL.decodeFileToDim(new File(broken.getPath() + ".gone"), 100, 100));
    }
}
