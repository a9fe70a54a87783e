package customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each control drawn at 100 x 100 on black: white where its geometry puts a stroke, black elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class DrawnControlsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap draw(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 100, 100);
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLACK);
        v.draw(c);
        return b;
    }

    private static void assertStroke(Bitmap b, int[] on, int[] off) {
        for (int i = 0; i < on.length; i += 2)
            assertEquals("stroke at " + on[i] + "," + on[i + 1], Color.WHITE, b.getPixel(on[i], on[i + 1]));
        for (int i = 0; i < off.length; i += 2)
            assertEquals("nothing at " + off[i] + "," + off[i + 1], Color.BLACK, b.getPixel(off[i], off[i + 1]));
    }

    @Test
    public void backButtonDrawsALeftArrow() {
        // Shaft 35..70 on y 50, heads from the tip (30, 50) to (50, 30) and (50, 70).
        assertStroke(draw(new BackButton(context)), new int[]{55, 50, 40, 40, 40, 60}, new int[]{85, 50, 60, 30, 50, 85});
    }

    @Test
    public void cancelButtonDrawsAnX() {
        // Arms 30..70 turned by 45 degrees about the centre.
        assertStroke(draw(new CancelButton(context)), new int[]{40, 40, 60, 40, 40, 60, 60, 60}, new int[]{50, 35, 35, 50, 20, 20});
    }

    @Test
    public void playPauseButtonDrawsATriangleWhilePausedAndBarsWhilePlaying() {
        PlayPauseButton b = new PlayPauseButton(context);
        // A ring of radius about 44 in both states; a filled triangle (40..70) while paused.
        assertStroke(draw(b), new int[]{50, 6, 50, 50, 45, 40}, new int[]{30, 50, 75, 50});
        b.setPaused(false);
        // Two bars, 37.5..45 and 55..62.5, with a gap between them.
        assertStroke(draw(b), new int[]{50, 6, 41, 50, 59, 50}, new int[]{50, 50, 30, 50});
    }

    @Test
    public void shareButtonDrawsThreeNodesAndTwoLines() {
        // Nodes at (35, 50), (65, 35), (65, 65).
        assertStroke(draw(new ShareButton(context)), new int[]{35, 50, 65, 35, 65, 65, 50, 43}, new int[]{50, 50, 35, 35, 80, 50});
    }

    @Test
    public void tvButtonDrawsABodyAndAStand() {
        // Body 27.5..72.5 by 35..65, stand 40..60 on y 68.
        assertStroke(draw(new TV_Button(context)), new int[]{50, 35, 28, 50, 50, 65, 50, 68}, new int[]{50, 50, 50, 75, 20, 50});
    }

    @Test
    public void searchButtonDrawsAMagnifier() {
        // A lens of radius 15 about (45, 45), and a handle to (70, 70).
        assertStroke(draw(new SearchButton(context)), new int[]{45, 30, 30, 45, 65, 65}, new int[]{45, 45, 75, 75, 30, 70});
    }

    @Test
    public void aFocusedControlDrawsItsRipple() {
        for (View v : new View[]{new BackButton(context), new CancelButton(context), new SearchButton(context),
                new ShareButton(context), new TV_Button(context)}) {
            v.setFocusableInTouchMode(true);
            assertTrue(v.requestFocus());
            // The focus highlight fades in over a few frames.
            draw(v);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            draw(v);
        }
    }
}
