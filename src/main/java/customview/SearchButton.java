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

/**
 * Draws a white magnifier, a circle with a handle to the lower right, with a ripple background on
 * API 21 and later.
 */
public class SearchButton extends View {

	private Paint paint = new Paint();

	public SearchButton(Context context) {
		super(context);
		init();
	}
	public SearchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SearchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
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
	protected void onDraw(Canvas canvas) {

		float min  = Math.min(getWidth(), getHeight());
		float fat = min / 19f;
		float half = min / 2f;

		paint.setStrokeWidth(fat);

		// The lens is centred up and left of the view's centre; the handle runs from its rim at
		// 45° to 1.4 of half. For a 100 px view: a circle of radius 15 about (45, 45), and a
		// handle from about (55.6, 55.6) to (70, 70).
		float c = half * 0.9f, r = half * 0.3f, rim = c + r * 0.7071f;
		canvas.drawCircle(c, c, r, paint);
		canvas.drawLine(rim, rim, half * 1.4f, half * 1.4f, paint);
	}
}
