/*
 * Builds a local path for a cached image, preferring the app's external "image" directory and
 * falling back to the internal files directory, and naming the file by the hex digits of the given
 * name.
 */
package com.zalmevex.mapview.util.utils;

import android.content.Context;

import java.io.File;

public class StringUtil {
	public static String getImageURLLocalFile(Context context, String fileName) {
		File file = context.getExternalFilesDir("image");
		if (file == null) {
			file = context.getFilesDir();
		}
		if (file == null) {
			return null;
		} else {
			return file.toString() + "/" + getStringHexString(fileName);
		}
	}

	public static String getStringHexString(String str) {
		String stringHexString = "";
		for (int n = 0; n < str.length(); n++) {
			// "%x" has no padding, so each char adds 1-4 digits: 'A' gives "41" and 'é' gives
			// "e9".
			stringHexString += String.format("%x", (int) str.charAt(n));
		}
		return stringHexString;
	}
}
