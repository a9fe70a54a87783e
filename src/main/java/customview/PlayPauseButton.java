/*
 * Draws a circular play/pause icon centred horizontally. A stroked circle sits under a filled
 * triangle while paused, or under two filled bars otherwise. setPaused switches the state and
 * triggers a redraw. Each shape's path is built the first time that state is drawn, then reused.
 */
package customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PlayPauseButton extends View {

	private Path pa_path, pl_path;
	private boolean dim = false;
	private Paint paint = new Paint();
	private boolean paused = true;
	private boolean drawborder = true;

	private int regcolor = Color.WHITE;

	public PlayPauseButton(Context context) {
		super(context);
		init();
	}
	public PlayPauseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}	
	public PlayPauseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}	

	/**
	 * Redraws only when the state actually changes.
	 */
	public void setPaused(boolean p){
		if(paused != p){
			paused = p;
			invalidate();
		}
	}

	private void init(){
		paint.setAntiAlias(true);
    }

	@Override
	protected void onDraw(Canvas canvas) {

		// width / 2 is integer division before conversion. Subtracting half moves mid to the left
		// edge of the centred square. For 200 × 100, half is 50, mid is 50, and the circle is
		// centred at (100, 50).
		float mid  = getWidth() / 2;
		float min  = Math.min(getWidth(), getHeight());		
		float fat = min / 17f;
		float half = min / 2f;
	    mid -= half;
		// The stroke is centred on the radius. Pulling the radius in by fat keeps the outer edge
		// of the ring inside the view.
		float rad = half - fat;
		paint.setStrokeWidth(fat);

		if(dim){
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			if(drawborder){
				canvas.drawCircle(mid + half, half, rad, paint);
			}
		}
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(regcolor);
		// Full opacity unless dim, which drops the ring and icon to alpha 60.
		paint.setAlpha(dim ? 60 : 255);
		
		if(drawborder){
			canvas.drawCircle(mid + half, half, rad, paint);
		}
		
		paint.setStyle(Paint.Style.FILL);

		// The paused state draws the triangle; the other state draws the two bars.
		if(paused){
			// Each path keeps the size from the first draw in its state. Later size changes do not
			// move it.
			if(pa_path == null){
				pa_path = new Path();
				pa_path.moveTo(mid + half * 0.8f, half * 1.4f);
				pa_path.lineTo(mid + half * 0.8f, half * 0.6f);
				pa_path.lineTo(mid + half * 1.4f, half);
				pa_path.lineTo(mid + half * 0.8f, half * 1.4f);
				pa_path.close();
			}

			canvas.drawPath(pa_path, paint);
		}
		else {
			if(pl_path == null){
				pl_path = new Path();
				
				// The bars span 0.75–0.9 and 1.1–1.25 of half across, and 0.7–1.3 down. With half
				// 50 and mid 50, the first bar covers x 87.5–95 and y 35–65.
				pl_path.moveTo(mid + half * 0.75f, half * 1.3f);
				pl_path.lineTo(mid + half * 0.75f, half * 0.7f);
				pl_path.lineTo(mid + half * 0.9f, half * 0.7f);
				pl_path.lineTo(mid + half * 0.9f, half * 1.3f);
				pl_path.lineTo(mid + half * 0.75f, half * 1.3f);

				pl_path.moveTo(mid + half * 1.1f, half * 1.3f);
				pl_path.lineTo(mid + half * 1.1f, half * 0.7f);
				pl_path.lineTo(mid + half * 1.25f, half * 0.7f);
				pl_path.lineTo(mid + half * 1.25f, half * 1.3f);
				pl_path.lineTo(mid + half * 1.1f, half * 1.3f);
								
				pl_path.close();
			}
			canvas.drawPath(pl_path, paint);
		}
	}
}
