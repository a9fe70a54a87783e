/*
 * Draws a white back arrow scaled to the smaller side of the view. On Lollipop and later it adds a
 * translucent white ripple over the existing background. The arrow path is built on the first draw
 * and then reused.
 */
package customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BackButton extends View {

	private Paint paint = new Paint();
	private Path path;

	public BackButton(Context context) {
		super(context);
		init();
	}
	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}	
	public BackButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}	

	/**
	 * On Lollipop and later, the current background is wrapped as the ripple's content. The ripple
	 * uses the same translucent white for pressed, focused and activated states. Older versions
	 * get a transparent background.
	 */
	private void init(){
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeCap(Paint.Cap.SQUARE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList csl = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_activated}
                    },
                    new int[]{
                            Color.argb(100, 255, 255, 255),
                            Color.argb(100, 255, 255, 255),
                            Color.argb(100, 255, 255, 255)
                    }
            );

            Drawable mask = null;
            RippleDrawable rd = new RippleDrawable(csl, mask, getBackground());
            setBackground(rd);
        } else {
        	setBackgroundColor(Color.TRANSPARENT);
        }
    }

	public void hide(){
	    // GONE removes the button from layout, so its space is freed rather than left blank.
	    setVisibility(GONE);
	}
	
	@Override
	protected void onDraw(Canvas cnv) {
		
		float min  = Math.min(getWidth(), getHeight());		
		// Stroke and coordinates scale with the smaller side. For a 95 px square, the stroke is 5
		// px and half is 47.5.
		float fat = min / 19f;
		float half = min / 2f;
		
		paint.setStrokeWidth(fat);
		paint.setColor(Color.WHITE);

		// Built once from the size at the first draw. A later size change keeps the first
		// coordinates.
		if(path == null){
			path = new Path();
			// For a 100 px view, the shaft runs from x 70 to 35 at y 50. The head lines run from
			// the tip (30, 50) to (50, 30) and to (50, 70). Note that xx doubles as the head's top
			// y value.
			path.moveTo(half * 1.4f, half);
			path.lineTo(half * 0.7f, half);
			float xx = half * 0.6f, yy = half;
			path.moveTo(xx, yy);
			path.lineTo(half, xx);
			path.moveTo(xx, yy);
			path.lineTo(half, half * 1.4f);
		}

		cnv.drawPath(path, paint);
		
	}

}
