/*
 * Maps string keys to files in one directory on external storage and reports on what that
 * directory holds. The boolean constructor picks one of two fixed folders and adds a .nomedia
 * marker. The String constructor falls back to the app's internal cache when storage is not
 * mounted. getFile names each file by the key's hashCode, so equal strings always map to the same
 * file.
 */
package com.obdevan.channelstv;

import android.content.Context;
import android.os.Environment;

import java.io.File;

class FileCache
{
	private final File dir;

	public FileCache(Context context, boolean hardstore)
	{
		String path = "/data/chtv/cache";
		if (hardstore)
			path = "/data/chtv/hardcache";

		dir = new File(Environment.getExternalStorageDirectory(), path);
		if (!dir.exists())
			dir.mkdirs();

		try
		{
			// stop media scan
			new File(dir, ".nomedia").createNewFile();

		} catch (Exception e)
		{

		}

	}

	public FileCache(Context context, String pt)
	{

		// Find the dir to save cached images
		if (Environment.getExternalStorageState().equals("mounted"))
			dir = new File(Environment.getExternalStorageDirectory(), pt);
		else
			dir = context.getCacheDir();

		if (!dir.exists())
			dir.mkdirs();

	}

	public int clear()
	{
		File[] files = dir.listFiles();
		int num = 0;
		for (File f : files)
			if (f.delete())
				num++;

		return num;

	}

	public File getDir()
	{
		return this.dir;
	}

	public File getFile(String url)
	{
		// A key whose hashCode is -42 maps to -42.zzz, because a negative hash keeps its minus
		// sign in the name.
		return new File(dir, url.hashCode() + ".zzz");
	}

	public File getFile(String url, String ext)
	{
		return new File(dir, url.hashCode() + ext);
	}

	public int getNumberofFiles()
	{
		return dir.listFiles().length;
	}

	public long getSize()
	{
		return UTL.dirSize(dir);
	}

	public File setFile(String url)
	{
		return new File(dir, url);
	}

}
