/*
 * Holds shared helpers for the player screens: a private SharedPreferences int writer, a 100-slot
 * debug log ring buffer with a dump routine, and a set of Drawable subclasses for bitmaps.
 * debugLog fills the buffer in order, and debugDump reads it back oldest first, starting at the
 * next write slot. The animated drawables keep their position or fade state in instance fields.
 * Each draw call moves that state one step and calls invalidateSelf to ask for the next frame
 * until a stop condition holds. The static drawables paint a bitmap, scaled, cropped or masked,
 * with a white or dark-gray fallback when the bitmap is null.
 */
package com.obdevan.channelstv;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.text.format.Time;

import java.io.PrintWriter;
import java.util.Random;

class MusicUtils
{

    /**
     * Shared decode options. The static block sets ARGB_8888 when the class loads, before any code
     * can read them.
     */
    private static final BitmapFactory.Options opts = new BitmapFactory.Options();

    static
    {
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    // OPTIONS MENU - BEGIN
    public static final int OPEN_URL = 0;
    public static final int ADD_TO_PLAYLIST = 1;
    public static final int USE_AS_RINGTONE = 2;
    public static final int PLAYLIST_SELECTED = 3;
    public static final int NEW_PLAYLIST = 4;
    public static final int PLAY_SELECTION = 5;
    public static final int GOTO_START = 6;
    public static final int GOTO_PLAYBACK = 7;
    public static final int PARTY_SHUFFLE = 8;
    public static final int SHUFFLE_ALL = 9;
    public static final int DELETE_ITEM = 10;
    public static final int SCAN_DONE = 11;
    public static final int QUEUE = 12;
    public static final int EFFECTS_PANEL = 13;
    public static final int SETTINGS = 14;
    public static final int CHILD_MENU_BASE = 15; // this should always be the last one
    // OPTIONS MENU - END

    static void setIntPref(Context context, String name, int value)
    {
        // Writes to one fixed private preferences file, so each name is a key in that single file
        // whatever the context.
        SharedPreferences prefs = context.getSharedPreferences("com.example.musicbrowser", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(name, value);
        // commit writes to storage on the calling thread before returning, so a read right after
        // this call sees the new value.
        ed.commit();
    }

    /**
     * One Time instance shared by every LogEntry.dump call and reset before each use, so no Time
     * is allocated per entry.
     */
    private static Time sTime = new Time();

    /**
     * A logged object paired with the wall-clock millis at which it was logged.
     */
    static class LogEntry
    {
        Object item;
        long time;

        LogEntry(Object o)
        {
            item = o;
            time = System.currentTimeMillis();
        }

        void dump(PrintWriter out)
        {
            sTime.set(time);
            out.print(sTime.toString() + " : ");
            // Exceptions print their full stack trace after the timestamp; any other object prints
            // through its toString via println.
            if(item instanceof Exception)
            {
                ((Exception)item).printStackTrace(out);
            }
            else
            {
                out.println(item);
            }
        }
    }

    /**
     * Fixed ring of 100 slots; sLogPtr is the next slot to write, and once the ring has wrapped it
     * is also the oldest entry.
     */
    private static LogEntry[] sMusicLog = new LogEntry[100];
    private static int sLogPtr = 0;

    // ring buffer of the most recent log entries
    static void debugLog(Object o)
    {
        // Overwrites the oldest entry once the buffer is full, so only the latest 100 calls are
        // kept.
        sMusicLog[sLogPtr] = new LogEntry(o);
        sLogPtr++;
        if(sLogPtr >= sMusicLog.length)
        {
            sLogPtr = 0;
        }
    }

    /**
     * Prints every stored entry from oldest to newest, for example after 105 calls sLogPtr is 5,
     * so slots 5 to 99 print first, then 0 to 4.
     */
    static void debugDump(PrintWriter out)
    {
        for(int i = 0; i < sMusicLog.length; i++)
        {
            // Wraps the index by one subtraction, which is enough because sLogPtr plus i is always
            // below twice the length.
            int idx = sLogPtr + i;
            if(idx >= sMusicLog.length)
            {
                idx -= sMusicLog.length;
            }
            LogEntry entry = sMusicLog[idx];
            // Slots stay null until the buffer first wraps, so a short log prints only the entries
            // written so far.
            if(entry != null)
            {
                entry.dump(out);
            }
        }
    }
    
    /**
     * Scrolls a bitmap taller than the display up and down forever. The offset n bounces between 0
     * (top edge at the top) and disH minus h (bottom edge at the bottom), moving spd pixels per
     * frame.
     */
    public static class VSDrawable extends Drawable
    {
      private int alpha= 0;
      private float n = 0.0f,delta = 1.0f,spd = 0.14f;
      private final Paint p;
      private final Bitmap b;
      private boolean goup = false;
      private int h;
      private int disH;
    
      public VSDrawable(Bitmap b,int displayh,boolean fade) 
      {
          super();
          p = new Paint(Paint.FILTER_BITMAP_FLAG);
          this.b = b;
          this.h = b.getHeight();
          this.disH = displayh;
          // With fade the paint starts fully transparent and draw raises it by 1 each frame, so it
          // reaches full opacity after 255 frames.
          this.alpha = (fade)?0:255;
          // Starts halfway, for example disH 800 gives n of -400; the integer division happens
          // before the float conversion.
          this.n = (-this.disH/2);
      }
    
      
      @Override
      public void draw(Canvas canvas) 
      {
        if(alpha < 255) p.setAlpha(++alpha);
        n -= (spd * delta);
        if(goup)
        {
            // Keeps moving up (n decreasing) while the bitmap bottom h+n is still below the
            // display bottom; the direction flips one frame after the bound is crossed.
            if((disH) < (h + n)) delta = 1.0f;
            else goup = false;
        } 
        else 
        {
            // h > h+n is the same as n < 0, so the bitmap moves down until its top reaches the
            // canvas top and then turns back.
            if((h) > (h + n)) delta = -1.0f;
            else goup = true;
        }
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(b,0,n,p);
        // delta is only ever 1 or -1, so this always schedules another frame and the animation
        // never stops on its own.
        if(delta != 0.0) this.invalidateSelf();
      }
    
      @Override
      public int getOpacity() {
        return PixelFormat.OPAQUE;
      }

      /**
       * Alpha and color filter requests are ignored; the drawable controls its own paint alpha.
       */
      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    }
    
    /**
     * Makes one slow scroll in a random direction at alpha 180 and then stops for good, because
     * animate is never set back to true.
     */
    public static class VSDrawableRest extends Drawable
    {
      private float n = 0.0f,delta = 1.0f,spd = .13f;
      Random rnd = new Random();
      private final Paint p;
      private final Bitmap b;
      private boolean goup = true;
      private boolean animate = true;
      private int h;
      private int disH;
    
      public VSDrawableRest(Bitmap b,int displayh) 
      {
          super();
          p = new Paint(Paint.FILTER_BITMAP_FLAG);
          this.b = b;
          this.h = b.getHeight();
          this.disH = displayh;
          this.goup = rnd.nextBoolean();
          // Upward runs start with the top edge at the canvas top; downward runs start one display
          // height above it.
          this.n = (goup)?0.0f:-this.disH;
          p.setAlpha(180);
      }
    
      
      @Override
      public void draw(Canvas canvas) 
      {
        n -= (spd * delta);
        if(goup)
        {
            // Moves up until the bitmap bottom reaches 1.5 display heights, for example h 1000 and
            // disH 600 stop at n -100, about 770 frames at 0.13 px.
            if((1.5f * disH) < (h + n)) delta = 1.0f;
            else animate = false;
        } 
        else 
        {
            // 0.6h > h+n means n < -0.4h, so a downward run stops once the bitmap top is 0.4 of
            // its height above the canvas.
            if((0.6f * h) > (h + n)) delta = -1.0f;
            else animate = false;
        }
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(b,0.0f,n,p);
        // After a stop condition fires, this frame still draws at the final offset, but no further
        // invalidation is requested.
        if(delta != 0.0f && animate) this.invalidateSelf();
      }
    
      @Override
      public int getOpacity() {
        return PixelFormat.OPAQUE;
      }

      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    }

    /**
     * Horizontal version of VSDrawable. The offset starts at 0 and bounces between the left edge
     * at 0 and the right edge at disW, with no fade-in cap other than alpha 255.
     */
    public static class HScrollerDrawable extends Drawable
    {
      private int alpha= 0;
      private float n = 0f,delta = 1f,spd = .15f;
      private final Paint p;
      private final Bitmap b;
      private boolean goleft = true;
      private int w;
      private int disW;
    
      public HScrollerDrawable(Bitmap b,int displayw) 
      {
          super();
          p = new Paint(Paint.FILTER_BITMAP_FLAG);
          this.b = b;
          this.w = b.getWidth();
          this.disW = displayw;
      }
    
      public HScrollerDrawable(Bitmap b,int speed,int displayw) 
      {
          super();
          p = new Paint(Paint.FILTER_BITMAP_FLAG);
          this.b = b;
          // The int speed becomes the float step, so only whole pixels per frame are possible
          // through this constructor.
          spd = speed;
          this.w = b.getWidth();
          this.disW = displayw;
      }
    
      
      @Override
      public void draw(Canvas canvas) 
      {
        if(alpha < 255) p.setAlpha(++alpha);
        n -= (spd * delta);
        if(goleft)
        {
            // Moves left while the bitmap right edge w+n is past the display width, then turns
            // back.
            if(disW < (w + n)) delta = 1f;
            else goleft = false;
        } 
        else
        {
            // w > w+n is the same as n < 0, so the bitmap moves right until its left edge returns
            // to 0.
            if(w > (w + n)) delta = -1f;
            else goleft = true;
        }
        // No background fill, unlike the vertical variants, so pixels outside the bitmap keep
        // whatever the canvas already held.
        canvas.drawBitmap(b,n,0f,p);
        if(delta != 0f) this.invalidateSelf();
      }
    
      @Override
      public int getOpacity() {
        return PixelFormat.OPAQUE;
      }

      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    }

    /**
     * Fades a bitmap in over a white background by raising the paint alpha by spd each frame, then
     * stops invalidating.
     */
    public static class HomeBitmapDrawable extends Drawable
    {
      private int n = 0,spd = 32;
      private final Paint p;
      private final Bitmap mBitmap;

      public HomeBitmapDrawable(Bitmap b) 
      {
          super();
          p = new Paint(Paint.FILTER_BITMAP_FLAG);
          mBitmap = b;
          // Alpha starts at 0, so the first frame shows only white.
          p.setAlpha(n);
          // With 128 the paint draws at 0, 127 and 255: three frames in all.
          this.spd = 128;
      }

      public HomeBitmapDrawable(Bitmap b,int speed) 
      {
          super();
          p = new Paint(Paint.FILTER_BITMAP_FLAG);
          mBitmap = b;
          p.setAlpha(n);
          this.spd = speed;
      }

      
      @Override
      public void draw(Canvas canvas) 
      {
        if(mBitmap != null)
        {
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(mBitmap, 0f,0f, p);
        } else 
        {
            canvas.drawColor(Color.WHITE);
        }
        // With spd 32, n goes 32, 64 up to 256, giving alphas 31, 63 up to 255, so there are nine
        // frames counting the first at 0; at n 288 the loop stops.
        n += spd;
        if(n < 257)
        {
            p.setAlpha(n-1);
            this.invalidateSelf();
        }
      }

      @Override
      public int getOpacity() {
        return PixelFormat.OPAQUE;
      }

      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    }

    /**
     * Fade-in like HomeBitmapDrawable, but the bitmap is drawn vertically centered on the canvas.
     */
    public static class FastFadeBackGround extends Drawable
    {
      private int n = 0,spd = 32;
      private int hdif = 0;
      private final Paint p;
      private final Bitmap mBitmap;

      public FastFadeBackGround(Bitmap b) 
      {
          super();
          p = new Paint();
          mBitmap = b;
          p.setAlpha(n);
      }

      public FastFadeBackGround(Bitmap b,int speed) 
      {
          super();
          p = new Paint();
          mBitmap = b;
          p.setAlpha(n);
          spd = speed;
      }

      
      @Override
      public void draw(Canvas canvas) 
      {
        // vertically center the bitmap on the canvas
        if(hdif == 0 && mBitmap != null)
        {
            int ch = canvas.getHeight();
            int bh = mBitmap.getHeight();
            // Offset is half the height difference, for example bitmap 1200 and canvas 800 give
            // -200; a shorter bitmap of 600 gives +100. It is recomputed each frame while the
            // result is 0.
            hdif = -(bh - ch)/2;
        }
        canvas.drawColor(Color.WHITE);
        if(mBitmap != null)
        {
            canvas.drawBitmap(mBitmap, 0f, hdif, p);
        } else 
        {
            canvas.drawColor(android.graphics.Color.WHITE);
        }
        // Same step rule as HomeBitmapDrawable: the default speed of 32 reaches alpha 255 on the
        // ninth frame and then stops.
        n += spd;
        if(n < 257)
        {
            p.setAlpha(n-1);
            this.invalidateSelf();
        }
      }

      @Override
      public int getOpacity() {
        return PixelFormat.OPAQUE;
      }

      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    }

    /**
     * Fades the bitmap in at step speed (default 32), like the other fade drawables.
     */
    public static class FastFadeAlbumArt extends Drawable
    {
      private int n = 0,speed = 32;
      private final Paint p;
      private final Bitmap mBitmap;

      public FastFadeAlbumArt(Bitmap b) 
      {
          super();
          p = new Paint();
          mBitmap = b;
          p.setAlpha(n);
          this.speed = 32;
      }

      public FastFadeAlbumArt(Bitmap b,int speed) 
      {
          super();
          p = new Paint();
          mBitmap = b;
          p.setAlpha(n);
          this.speed = speed;
      }

      
      @Override
      public void draw(Canvas canvas) 
      {
        if(mBitmap != null)
        {
            // No white base is drawn under the bitmap, so during the fade it blends with whatever
            // the canvas already holds.
            canvas.drawBitmap(mBitmap, 0f,0f, p);
        } else 
        {
            canvas.drawColor(android.graphics.Color.WHITE);
        }
        n += speed;
        if(n < 257)
        {
            p.setAlpha(n-1);
            this.invalidateSelf();
        }
      }

      @Override
      public int getOpacity() {
        return PixelFormat.OPAQUE;
      }

      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    }

    /**
     * Draws the bitmap unscaled at the origin with no paint, or fills white when there is no
     * bitmap.
     */
    public static class FastBitmapDrawable extends Drawable {
      private final Bitmap mBitmap;
      public FastBitmapDrawable(Bitmap b) {
        mBitmap = b;
      }
    
      @Override
      public void draw(Canvas canvas) {
        if(mBitmap != null){
        canvas.drawBitmap(mBitmap, 0,0, null);
        }else {
            canvas.drawColor(android.graphics.Color.WHITE);
        }
      }
    
      @Override
      public int getOpacity() {
        return PixelFormat.OPAQUE;
      }
    
      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    } 
    
    /**
     * Placeholder that only paints the canvas white.
     */
    private static class DummyDrawable extends Drawable 
    {

        @Override
        public void draw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
        }
        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
        @Override
        public void setAlpha(int alpha) {}
        @Override
        public void setColorFilter(ColorFilter cf) {}    
    }

    /**
     * Scales the bitmap to cover a width by width square, centered horizontally and aligned to the
     * top.
     */
    public static class ScalledBitmapDrawable extends Drawable
    {
        private final Bitmap bm;
        private final int width;
        private final Matrix matrix = new Matrix();
        
        public ScalledBitmapDrawable(Bitmap b,int w)
        {
            super();
            bm = b;
            width = w;
        }

        @Override
        public void draw(Canvas canvas) 
        {
            float scalex = width/(float)bm.getWidth();
            float scaley = width/(float)bm.getHeight();
            // Taking the larger factor covers both sides. For example, 200x100 at width 300 gives
            // a scale of 3, so the bitmap spans x -150 to 450 and its middle 300 pixels are
            // visible.
            float scale = Math.max(scalex, scaley);
            matrix.setTranslate((-bm.getWidth()/2), (0));
            matrix.postScale(scale, scale);
            matrix.postTranslate(width/2, 0);
            // A new filtering Paint is allocated on every draw.
            canvas.drawBitmap(bm, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }
    
    /**
     * Center-crops the bitmap to cover a width by height box.
     */
    public static class ScalledCenteredBitmapDrawable extends Drawable
    {
        private final Bitmap bm;
        private final int width,height;
        private final Matrix matrix = new Matrix();
        
        public ScalledCenteredBitmapDrawable(Bitmap b,int w,int h)
        {
            super();
            bm = b;
            width = w;
            height = h;
        }

        @Override
        public void draw(Canvas canvas) 
        {
            float scalex = width/(float)bm.getWidth();
            float scaley = height/(float)bm.getHeight();
            // The larger factor fills the box. For example, 100x200 into 300x300 gives a scale of
            // 3, so the bitmap becomes 300x600, centered with 150 pixels cut above and below.
            float scale = Math.max(scalex, scaley);
            matrix.setTranslate((-bm.getWidth()/2), (-bm.getHeight()/2));
            matrix.postScale(scale, scale);
            matrix.postTranslate(width/2, height/2);
            canvas.drawBitmap(bm, matrix, null);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }    
    
    /**
     * Clips the bitmap to a rounded rectangle. With the one-argument constructor the radius is
     * half the width, so a square bitmap becomes a circle.
     */
    public static class RoundedBitmapDrawable extends Drawable 
    {
      private final Paint paint;
      private final Bitmap mBitmap;
      private int cradius = 10;
      final int color = 0xff000000;
      public RoundedBitmapDrawable(Bitmap b) 
      {
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mBitmap = b;
        cradius = b.getWidth()/2;
      }   
      
      public RoundedBitmapDrawable(Bitmap b,int radius) 
      {
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mBitmap = b;
        cradius = radius;
      }
    
      @Override
      public void draw(Canvas canvas) 
      {
          final RectF rectF = mBitmap != null ? new RectF(0,0, mBitmap.getWidth(), mBitmap.getHeight()) : new RectF(getBounds());
          // An offscreen layer is needed so that SRC_IN combines only with the mask drawn below,
          // not with the content already on the canvas.
          int saveCount = canvas.saveLayer(rectF, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                      | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
          paint.setAntiAlias(true);
          canvas.drawARGB(0, 0, 0, 0);
          paint.setColor(color);
          // Draws the opaque mask; its alpha decides which bitmap pixels survive.
          canvas.drawRoundRect(rectF, cradius, cradius, paint);

          Xfermode oldMode = paint.getXfermode();

          // SRC_IN keeps source pixels only where the layer already has alpha, which cuts the
          // bitmap to the rounded shape.
          paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

          if (mBitmap != null) 
          {
              canvas.drawBitmap(mBitmap,0, 0, paint);
          } else
          {
              canvas.drawColor(Color.WHITE);
          }

          // The paint is reused across draws, so the old mode must be restored before the next
          // frame draws its mask.
          paint.setXfermode(oldMode);

          // Composites the masked layer back onto the canvas.
          canvas.restoreToCount(saveCount);
      }
    
      @Override
      public int getOpacity() {
        // Translucent because the corners outside the rounded shape are transparent.
        return PixelFormat.TRANSLUCENT;
      }
    
      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    }

    /**
     * Draws a bitmap at the origin, with dark gray when there is none, and can render itself into
     * a square bitmap of the given height.
     */
    public static class NotificationBitmapDrawable extends Drawable 
    {
      private final Bitmap mBitmap;
      private final int height;
      public NotificationBitmapDrawable(Bitmap b,int height) {
        mBitmap = b;
        this.height = height;
      }
    
      @Override
      public void draw(Canvas canvas) {
        if(mBitmap != null){
        canvas.drawBitmap(mBitmap, 0,0, null);
        }else {
            canvas.drawColor(android.graphics.Color.DKGRAY);
        }
      }
      
      Bitmap getBitmap ()
      {
          // The square is height by height, so a larger source is cut off at the right and bottom
          // edges.
          Bitmap x = Bitmap.createBitmap(this.height, this.height, Bitmap.Config.ARGB_8888);
          Canvas c = new Canvas(x);
          draw(c);
          return x;
      }
    
      @Override
      public int getOpacity() {
        return PixelFormat.OPAQUE;
      }
    
      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    } 
    
    /**
     * Same drawing as FastBitmapDrawable, but falls back to dark gray instead of white.
     */
    public static class TextViewBitmapDrawable extends Drawable {
      private final Bitmap mBitmap;
      public TextViewBitmapDrawable(Bitmap b) {
        mBitmap = b;
      }
    
      @Override
      public void draw(Canvas canvas) {
        if(mBitmap != null){
        canvas.drawBitmap(mBitmap, 0,0, null);
        }else {
            canvas.drawColor(android.graphics.Color.DKGRAY);
        }
      }
    
      @Override
      public int getOpacity() {
        return PixelFormat.OPAQUE;
      }
    
      @Override
      public void setAlpha(int alpha) {
      }
    
      @Override
      public void setColorFilter(ColorFilter cf) {
      }
    }    
}
