package com.brivazo.tt.utils;

import android.os.Environment;

/**
 * File helpers of the IM library.
 */
public class FileUtil {

	/** Whether external storage is mounted, so received images can be saved. */
	public static boolean isSdCardAvailuable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
