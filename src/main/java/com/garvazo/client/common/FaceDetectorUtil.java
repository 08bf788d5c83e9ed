package com.garvazo.client.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Face detection: whether android.media.FaceDetector finds a face in a photo.
 */
public class FaceDetectorUtil {
	private static final int MAX_FACES = 1;

	/** Decodes the photo at path and returns whether at least one face is found in it. */
	public static boolean detect(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// FaceDetector takes only RGB_565 bitmaps
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(fis, null, options);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return false;
		}
		// and only an even width
		if (bitmap.getWidth() % 2 != 0) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
		}
		if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
			bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
		}
		FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
		FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
		return detector.findFaces(bitmap, faces) > 0;
	}
}
