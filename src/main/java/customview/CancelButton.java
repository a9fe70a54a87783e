/*
 * Draws a cross in a colour that can be changed at runtime. It draws a plus sign centred in the
 * smaller square, rotated 45 degrees. On Lollipop and later it adds a translucent white ripple
 * over the existing background. Everything is recomputed on each draw, so it follows size changes.
 */
package customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CancelButton extends View {

	private Paint paint = new Paint(),
				  tpaint = new Paint();
	private int color = Color.WHITE;
	
	public CancelButton(Context context) {
		super(context);
		init();
	}
	public CancelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}	
	public CancelButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}	

	/**
	 * Same ripple setup as the other icon buttons: translucent white for pressed, focused and
	 * activated states on Lollipop and later, and transparent otherwise.
	 */
	private void init(){
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);		
		tpaint.setStyle(Paint.Style.FILL);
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
	 * invalidate forces a redraw, so the new colour shows at once.
	 */
	public void setColor(int color){
	    this.color = color;
	    invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		float min  = Math.min(getWidth(), getHeight());		
		float fat = min / 19f;
		float half = min / 2f;
		
		paint.setStrokeWidth(fat);
		paint.setColor(color);


		// save and restore keep the rotation from affecting anything drawn on this canvas
		// afterward.
		canvas.save();

		// Rotates about (half, half), the centre of the top-left square of side min. For a 76 px
		// view, both strokes span 22.8 to 53.2 before rotation, with a 4 px stroke.
		canvas.rotate(45f, half, half);
		canvas.drawLine(half, half * 0.6f, half, half * 1.4f, paint);
		canvas.drawLine(half * 0.6f, half, half * 1.4f, half, paint);
		

		canvas.restore();
	}
}
