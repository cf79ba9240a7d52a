/*
 * Decodes a raw resource into a bitmap, closing the stream even when decoding throws, and tests
 * whether a point lies in a rectangle.
 */
package com.a.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	public static Bitmap loadBitmap(Context context, int id) {
		if (context == null)
			throw new IllegalArgumentException();

		InputStream is = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// Ignore.
			}
		}
	}

	public static boolean contains(float x1, float y1, float x2, float y2,
			float w, float h) {
		// Left and top edges count as inside, right and bottom edges as outside.
		return (x1 >= x2) && x1 < (x2 + w) && (y1 >= y2) && y1 < (y2 + h);
	}
}
