/*
 * Loads bitmaps for views from URLs on a pool of background threads, and keeps them both in a
 * memory LRU cache and on disk through FileCache. load shows a cached bitmap at once, or it paints
 * defaultcolor and queues a LazyRunnable. That runnable reads the disk file or downloads it,
 * stores the bitmap, and posts a fade-in back through mHandler. Each view's tag holds the id it
 * last asked for, so results meant for a recycled view are dropped. KillMe nulls the executor,
 * handler and caches, so no other method may be called after it.
 */
package com.obdevan.channelstv;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class ImageLoader_URL
{
	private static int CORES = Runtime.getRuntime().availableProcessors();
	private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
	private static final int KEEP_ALIVE = 1;
	private FileCache fileCache;
	private LruCache<Object, Bitmap> cache;
	private int px, py;
	private Handler mHandler;
	private ThreadPoolExecutor mExecutor;
	int ratio = 1;
	int defaultcolor = Color.WHITE;
	private int speed = 32;
	private boolean drawdefaultart = true;

	public ImageLoader_URL(Context context, int px, int py)
	{
		this.px = px;
		this.py = py;

		// The Handler binds to the looper of the constructing thread, and finished bitmaps are set
		// on views from that thread.
		mHandler = new Handler();
		// The pool never grows past CORES threads, and the priority queue orders waiting
		// LazyRunnables so that the newest request runs first.
		mExecutor = new ThreadPoolExecutor(CORES, CORES, KEEP_ALIVE, KEEP_ALIVE_UNIT, new PriorityBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory());

		final int memclass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// getMemoryClass is in megabytes, so this is one eighth of it in bytes: a memory class of
		// 64 gives 8 MiB, measured with sizeOf.
		final int cachesize = 1024 * 1024 * memclass / 8;
		cache = new LruCache<Object, Bitmap>(cachesize)
		{
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(Object key, Bitmap bitmap)
			{
				return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
			}
		};
		fileCache = new FileCache(context.getApplicationContext(), true);

	}

	public void dropfile(String url)
	{
		try
		{
			cache.remove(url);
			File f = fileCache.getFile(url);
			if (f.exists())
				f.delete();
		} catch (Exception e)
		{

		}
	}

	public void KillMe()
	{
		mExecutor.shutdownNow();
		mExecutor = null;

		fileCache = null;
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		cache.evictAll();
		cache = null;
	}

	public void load(Object id, View v)
	{
		// The tag is set before anything else, so an older pending task for this view sees a
		// different id and does nothing.
		v.setTag(id);
		if (id != null)
		{
			Bitmap bitmap = cache.get(id);
			if (bitmap != null)
			{
				v.setBackgroundDrawable(new MusicUtils.FastBitmapDrawable(bitmap));
			} else
			{
				v.setBackgroundColor(defaultcolor);
				@SuppressWarnings("unchecked")
				Runnable r = new LazyRunnable(id, v);
				mExecutor.execute(r);
			}

		} else
			v.setBackgroundColor(defaultcolor);
	}

	private Bitmap loadBitmapInBackground(Object id)
	{
		Bitmap b;
		try
		{
			String url = String.valueOf(id);
			File f = fileCache.getFile(url);
			b = UTL.decodeFileToDim(f, px, py);
			if (b != null)
				return b;

			URL imageUrl = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			OutputStream os = null;
			try
			{
				imageUrl = new URL(url);
				conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setConnectTimeout(UTL.TIMEOUT);
				conn.setReadTimeout(UTL.TIMEOUT);

				is = conn.getInputStream();
				os = new FileOutputStream(f);
				IOUtils.copy(is, os);
				IOUtils.closeQuietly(os);
				IOUtils.closeQuietly(is);

				b = UTL.decodeFileToDim(f, px, py);
			} catch (Exception ex)
			{
				// A part-written file would be decoded as it is on every later load.
				f.delete();
				return null;
			} finally
			{
				IOUtils.closeQuietly(os);
				IOUtils.closeQuietly(is);
				IOUtils.close(conn);
			}
			return b;

		} catch (Exception e)
		{
			// Reached when decoding the cached file throws. Download failures return null in the
			// inner catch instead, which leaves the placeholder colour showing.
			if (drawdefaultart)
			{
				b = Bitmap.createBitmap(px, px, Bitmap.Config.RGB_565);
				Canvas ca = new Canvas(b);
				ca.drawColor(defaultcolor);
				return b;
			} else
				return null;

		}
	}

	void pauseMe()
	{
		cache.evictAll();
	}

	private class LazyRunnable implements Runnable, Comparable<LazyRunnable>
	{
		private final long timeCreated = SystemClock.elapsedRealtime();

		private volatile Object id;
		private volatile View iv;

		public LazyRunnable(Object id, View iv)
		{
			this.id = id;
			this.iv = iv;
		}

		@Override
		public int compareTo(LazyRunnable another)
		{
			// Never returns 0, and a later-created task compares as smaller, so the queue takes it
			// first. If A is created at 100 and B at 200, A.compareTo(B) is 1, so B runs before A.
			return (this.timeCreated < another.timeCreated) ? 1 : -1;
		}

		public void run()
		{
			// Reference check against the view's current tag. It is repeated after loading and
			// again on the UI thread, because the view may have been rebound to another id at each
			// point.
			if (id == iv.getTag())
			{
				try
				{
					final Bitmap bmp = loadBitmapInBackground(id);
					if (bmp != null)
					{
						// Cached even if the view has moved on, so a later load of the same id
						// hits memory.
						cache.put(id, bmp);
						if (id == iv.getTag())
						{
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (id == iv.getTag())
										iv.setBackgroundDrawable(new MusicUtils.FastFadeAlbumArt(bmp, speed));
								}
							});
						}
					}

				} catch (Exception e)
				{

				}

			}
		}
	}

}
