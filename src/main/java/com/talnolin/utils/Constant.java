package com.talnolin.utils;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants.
 */
public class Constant
{
	/**
	 * Folder for downloaded images and the update package, on external storage. It ends with a
	 * separator, so a file name can be appended directly.
	 */
	public static final String IMAGES_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "Travel" + File.separator + "images" + File.separator;
}
