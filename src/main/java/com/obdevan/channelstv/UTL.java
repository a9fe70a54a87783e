/*
 * Decodes image files into Android bitmaps, usually downsampled and sometimes cropped into a
 * fixed-size canvas, and sums directory sizes on disk. Most decoders work in the same way. A
 * bounds-only decode reads the image's dimensions, calculateInSampleSize turns them into a
 * power-of-two reduction factor, and a second decode on the same file descriptor produces the
 * pixels. Exceptions and OutOfMemoryError are caught, and the method then returns null, except for
 * the private sized decoder, which retries at half the size.
 */
package com.obdevan.channelstv;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

import org.apache.commons.io.IOUtils;

class UTL {

	public static final String FEXT = ".zzz";
	public static final float FXT = .002f;
	
	public static final String TEXT = ".zzz";
	public static final String UTF8 = "UTF-8";
	public static final int TIMEOUT = 8000;

	public static final String LOG_TAG = "ZPP";

	static boolean showtiles = true;

	/**
	 * Doubles the factor while both halves, divided by it, stay above the request, so the decoded
	 * image is never smaller than the request in either dimension. Example: 4000x3000 with 500x500
	 * requested gives halves 2000x1500, then factors 2 and 4; at 4 the half-width 500 is no longer
	 * above 500, so 4 is returned and the image decodes to 1000x750.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;

		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;

			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {

				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	private static boolean debug = false;

	/**
	 * Computed once, when the class loads, from the API level of the device it runs on.
	 */
	public static final boolean KITKAT = android.os.Build.VERSION.SDK_INT >= 19;
	public static final boolean JELLYB = android.os.Build.VERSION.SDK_INT >= 16;
	public static final boolean ANDROIDL = android.os.Build.VERSION.SDK_INT >= 21;

	
	/**
	 * Decodes at full resolution in RGB_565, which uses two bytes per pixel. It returns null if
	 * the path is missing, is not a regular file, or cannot be decoded.
	 */
	public static Bitmap decodenormalFile(final File f) {
		FileInputStream isf = null;
		try {
			if (f.exists() && f.isFile()) {
				BitmapFactory.Options o;
				o = new BitmapFactory.Options();
				o.inPreferredConfig = Config.RGB_565;
				o.inDither = false;
				isf = new FileInputStream(f);
				final Bitmap bitmap = BitmapFactory.decodeStream(isf, null, o);
				IOUtils.closeQuietly(isf);
				return bitmap;
			}
		} catch (final Exception e) {

		} catch (final OutOfMemoryError e) {

		} finally {
			IOUtils.closeQuietly(isf);
		}
		return null;
	}
	
	/**
	 * Fills a width x height ARGB canvas. The sampled bitmap is scaled so its width equals width,
	 * keeping its aspect ratio, and is centred vertically. Example: 800x1200 decoded for a 400x300
	 * target scales by 0.5 to 400x600 and is drawn from y=-150, so only the middle 300 rows show.
	 */
	public static Bitmap decodeFileToDim(final File f, final int width, final int height) {
		RandomAccessFile raf = null;
		try {
			final BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Config.ARGB_8888;
			o.inJustDecodeBounds = true;
			Bitmap b;
			raf = new RandomAccessFile(f, "r");
			BitmapFactory.decodeFileDescriptor(raf.getFD(), null, o);
			o.inSampleSize = calculateInSampleSize(o, width, height);
			o.inJustDecodeBounds = false;
			o.inDither = true;
			b = BitmapFactory.decodeFileDescriptor(raf.getFD(), null, o);
			IOUtils.closeQuietly(raf);
			final int w_ = o.outWidth;
			final int h_ = o.outHeight;
			final double scalex = (double)width / w_;
			if(b != null)
				b = Bitmap.createScaledBitmap(b, (int) (w_ * scalex),
						(int) (h_ * scalex), true);

			final Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			final Canvas c = new Canvas(bitmap);
			Matrix matrix = new Matrix();
			// The unary minus applies before the shift, so this moves the bitmap's vertical middle
			// to y=0; the next step moves it to the canvas middle.
			matrix.setTranslate(0, -b.getHeight() >> 1);
			matrix.postTranslate(0, height >> 1);
			c.drawBitmap(b, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
			return bitmap;
		} catch (final Exception e) {

		} catch (final OutOfMemoryError e) {

		} finally {
			IOUtils.closeQuietly(raf);
		}
		return null;
	}
	
	
	/**
	 * On OutOfMemoryError it calls itself with half the size, so calculateInSampleSize can choose
	 * a larger factor and use less memory.
	 */
	private static Bitmap decodenormalFile(final File f, final int size) {
		RandomAccessFile raf = null;
		try {
			final BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Config.ARGB_8888;
			o.inDither = false;
			o.inJustDecodeBounds = true;
			Bitmap b;
			raf = new RandomAccessFile(f, "r");
			BitmapFactory.decodeFileDescriptor(raf.getFD(), null, o);
			o.inSampleSize = calculateInSampleSize(o, size, size);
			o.inJustDecodeBounds = false;
			o.inDither = true;
			b = BitmapFactory.decodeFileDescriptor(raf.getFD(), null, o);
			IOUtils.closeQuietly(raf);
			return b;
		} catch (final Exception e) {

		} catch (final OutOfMemoryError e) {

			return decodenormalFile(f, size >> 1);
		} finally {
			IOUtils.closeQuietly(raf);
		}
		return null;
	}
	
	private static final String siunits = "kMGTPE";
	private static final String nosiunits = "KMGTPE";

	/**
	 * Makes a size x size RGB_565 square. The larger of the two scale ratios makes the image cover
	 * the square; it is centred horizontally and aligned to the top. Example: size 200 with a
	 * 400x300 decode gives a scale of 0.667 and 267x200, drawn from x=-33.
	 */
	public static Bitmap decodenormalFileXY(final File f, final int size, int r) {
		RandomAccessFile raf = null;
		try {
			final BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Config.RGB_565;
			o.inDither = false;
			o.inJustDecodeBounds = true;
			Bitmap b;

			raf = new RandomAccessFile(f, "r");
			BitmapFactory.decodeFileDescriptor(raf.getFD(), null, o);
			o.inSampleSize = calculateInSampleSize(o, size, size);
			o.inJustDecodeBounds = false;
			o.inDither = true;
			b = BitmapFactory.decodeFileDescriptor(raf.getFD(), null, o);

			IOUtils.closeQuietly(raf);

			final float scale = Math.max((float) size / b.getWidth(),
					(float) size / b.getHeight());
			final Bitmap bitmap = Bitmap.createBitmap(size, size,
					Config.RGB_565);
			final Canvas c = new Canvas(bitmap);
			Matrix matrix = new Matrix();
			matrix.setTranslate(-b.getWidth() >> 1, 0);
			matrix.postScale(scale, scale);
			matrix.postTranslate(size >> 1, 0);
			c.drawBitmap(b, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
			return bitmap;
		} catch (final Exception e) {

		} catch (final OutOfMemoryError e) {

		} finally {
			IOUtils.closeQuietly(raf);
		}
		return null;
	}
	

	/**
	 * Adds file lengths recursively. When listFiles returns null, for a path that is not a
	 * directory or cannot be read, that path adds 0.
	 */
	public static long dirSize(File dir) {

		long result = 0;
		File[] fileList;
		if ((fileList = dir.listFiles()) != null)
			for (File aFileList : fileList) {
				// Recursive call if it's a directory
				if (aFileList.isDirectory()) {
					result += dirSize(aFileList);
				} else {
					// Sum the file size in bytes
					result += aFileList.length();
				}
			}
		return result; // return the total size
	}

	
}
