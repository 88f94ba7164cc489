package com.telrovan.witbrowser;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap resizing helpers for the camera and the profile picture.
 */
public class BitmapScaler {

	/** Scales the bitmap down so its longer side is at most maxSide; smaller bitmaps are returned as they are. */
	public static Bitmap scale(Bitmap bitmap, int maxSide) {
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide <= maxSide)
			return bitmap;
		return scale(bitmap, bitmap.getWidth() * maxSide / longSide, bitmap.getHeight() * maxSide / longSide);
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap scaleAndRotate(Bitmap bitmap, int width, int height, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Writes the bitmap as PNG to dir/name.png. */
	public static void saveToFile(Bitmap bitmap, String dir, String name) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
