package com.talnolin.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures folders of the app's stored data and clears its caches, plus any folders the caller
 * names.
 */
public class DataCleanManager
{
	/**
	 * Size in bytes of every file below the folder; 0 for a folder that does not exist.
	 */
	public static long getFolderSize(File file)
	{
		long size = 0;
		File[] fileList = file.listFiles();
		if (fileList == null)
		{
			return file.isFile() ? file.length() : 0;
		}
		for (File item : fileList)
		{
			if (item.isDirectory())
			{
				size += getFolderSize(item);
			}
			else
			{
				size += item.length();
			}
		}
		return size;
	}

	/**
	 * A size in bytes as text: "512B", "1.50KB", "2.25MB", "1.00GB".
	 */
	public static String getFormatSize(double size)
	{
		double kiloByte = size / 1024;
		if (kiloByte < 1)
		{
			return (long) size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1)
		{
			return round(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1)
		{
			return round(megaByte) + "MB";
		}
		return round(gigaByte) + "GB";
	}

	private static String round(double value)
	{
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * Deletes the contents of the app's cache folders (internal and external), its files folder
	 * and each folder in filepath; the folders themselves stay. The databases (the logged-in user,
	 * search history, push messages) are in use by the running app and are kept.
	 */
	public static void cleanApplicationData(Context context, String... filepath)
	{
		deleteContents(context.getCacheDir());
		if (context.getExternalCacheDir() != null)
		{
			deleteContents(context.getExternalCacheDir());
		}
		deleteContents(context.getFilesDir());
		if (filepath != null)
		{
			for (String path : filepath)
			{
				deleteContents(new File(path));
			}
		}
	}

	private static void deleteContents(File directory)
	{
		File[] fileList = directory.listFiles();
		if (fileList == null)
		{
			return;
		}
		for (File item : fileList)
		{
			if (item.isDirectory())
			{
				deleteContents(item);
			}
			item.delete();
		}
	}
}
