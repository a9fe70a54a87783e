/*
 * Draws a share icon: two lines from a left node to two right nodes, with a small ring at each
 * node. The colour can be changed at runtime. On Lollipop and later it adds a translucent white
 * ripple over the existing background. The path and stroke width are fixed on the first draw; the
 * colour is reapplied on every draw.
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

public class ShareButton extends View {

	private Paint paint = new Paint();
	private Path path;
	private int color = Color.WHITE;

	public ShareButton(Context context) {
		super(context);
		init();
	}
	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}	
	public ShareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}	

	private void init(){
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeCap(Paint.Cap.ROUND);
	    // Same ripple setup as the other icon buttons: translucent white for pressed, focused and
	    // activated states on Lollipop and later, and transparent otherwise.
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

	/**
	 * invalidate forces a redraw with the new colour. The cached path is unaffected.
	 */
	public void setColor(int color){
	    this.color = color;
	    invalidate();
	}
	
	@Override
	protected void onDraw(Canvas cnv) {
		
		// The stroke width is set only here, so the paint keeps the width from the first size.
		if(path == null){
			path = new Path();
		
			float min  = Math.min(getWidth(), getHeight());		
			float fat = min / 19f;
			float half = min / 2f;
			paint.setStrokeWidth(fat);


			// For a 95 px view, half is 47.5 and fat is 5. The nodes are at (33.25, 47.5), (61.75,
			// 33.25) and (61.75, 61.75), each ring with radius 4.5. The rings are outlines because
			// the paint strokes.
			path.moveTo(half * 0.7f, half);
			path.lineTo(half * 1.3f, half * 0.7f);
			path.moveTo(half * 0.7f, half);
			path.lineTo(half * 1.3f, half * 1.3f);
			path.addCircle(half * 0.7f, half, fat * 0.9f, Path.Direction.CCW);
			path.addCircle(half * 1.3f, half * 0.7f, fat * 0.9f, Path.Direction.CCW);
			path.addCircle(half * 1.3f, half * 1.3f, fat * 0.9f, Path.Direction.CCW);
		}
		// Set on every draw, unlike the path, so setColor takes effect.
		paint.setColor(color);
		cnv.drawPath(path, paint);
		
	}

}
