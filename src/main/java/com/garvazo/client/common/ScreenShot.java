package com.garvazo.client.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.garvazo.client.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what an activity's window shows: the baby screen into BabyFace/BabyShoot, the family
 * screen into BabyFace/family, and the crop frame of the parent photo screen into
 * BabyFace/image/NAME.jpg.
 */
public class ScreenShot {

	private static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void savePic(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		File file = new File(Environment.getExternalStorageDirectory() + path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(format, 100, fos);
			fos.close();
		} catch (IOException e) {
			Log.e("ScreenShot", "cannot save " + file, e);
		}
	}

	public static void shootBaby(Activity activity, String name) {
		savePic(takeScreenShot(activity), "/BabyFace/BabyShoot/" + name, Bitmap.CompressFormat.PNG);
	}

	public static void shootFamily(Activity activity, String name) {
		savePic(takeScreenShot(activity), "/BabyFace/family/" + name, Bitmap.CompressFormat.PNG);
	}

	/** Keeps only the part of the screen inside the shoot_frame view. */
	public static void shootTakeParentPhoto(Activity activity, String name) {
		View frame = activity.findViewById(R.id.shoot_frame);
		int[] location = new int[2];
		frame.getLocationInWindow(location);
		Bitmap photo = Bitmap.createBitmap(takeScreenShot(activity), location[0], location[1],
				frame.getWidth(), frame.getHeight());
		savePic(photo, "/BabyFace/image/" + name + ".jpg", Bitmap.CompressFormat.JPEG);
	}
}
