/*
 * Draws a white outline of a television: a rectangular body with a short stand line below it. On
 * Lollipop and later it adds a translucent white ripple over the existing background. The path and
 * stroke width are computed once, on the first draw.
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

public class TV_Button extends View {

	private final Paint paint = new Paint();
	private Path pth;

	public TV_Button(Context context) {
		super(context);
		init();
	}
	public TV_Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}	
	public TV_Button(Context context, AttributeSet attrs, int defStyle) {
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
	    paint.setColor(Color.WHITE);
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
	
	@Override
	protected void onDraw(Canvas cnv) {

		// The stroke width and path both come from the size at the first draw. They are not
		// recomputed later.
		if(pth == null){
			float min  = Math.min(getWidth(), getHeight());		
			// Dividing by 25 gives a thinner stroke than the other icons, which use 19 or 17.
			float fat = min / 25f;
			float hlf = min / 2f;		
			paint.setStrokeWidth(fat);
			
			pth = new Path();
			//tv body
			pth.moveTo(0.55f * hlf, 0.70f * hlf);
			pth.lineTo(1.45f * hlf, 0.70f * hlf);
			pth.lineTo(1.45f * hlf, 1.30f * hlf);
			pth.lineTo(0.55f * hlf, 1.30f * hlf);
			pth.close();
			//tv stand
			pth.moveTo(0.80f * hlf, 1.36f * hlf);
			pth.lineTo(1.20f * hlf, 1.36f * hlf);
		}
		
		cnv.drawPath(pth, paint);
	}
}
