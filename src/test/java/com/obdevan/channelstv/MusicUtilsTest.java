/*
 * Checks that MusicUtils.RoundedBitmapDrawable given a null bitmap still draws: over 40 by 40
 * bounds, the centre pixel at (20, 20) must come out opaque white.
 */
package com.obdevan.channelstv;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicUtilsTest {

    @Test
    public void aRoundedDrawableWithoutABitmapFillsWhite() {
        MusicUtils.RoundedBitmapDrawable d = new MusicUtils.RoundedBitmapDrawable(null, 10);
        d.setBounds(0, 0, 40, 40);
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        assertEquals(Color.WHITE, b.getPixel(20, 20));
    }
}
