package com.garvazo.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;

/**
 * The host's part for tests: mounted external storage, and the stand-in web service
 * (stubs/server) started once on 127.0.0.1, with the online-config setting pointed at it;
 * and the steps that several tests take: clicks, waiting for a screen's threads, pictures.
 */
public class TestHost {
	public static final int PORT = Integer.getInteger("babyface.port", 8085);
	public static final String BASE = "http://127.0.0.1:" + PORT;
	private static Process server;

	public static File mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Environment.getExternalStorageDirectory();
	}

	/** Starts the stand-in server unless it already answers, and points SERVER_URL at it. */
	public static synchronized String startServer() throws Exception {
		System.setProperty("umeng.online.SERVER_URL", BASE + "/crazyit");
		if (listening()) {
			return BASE;
		}
		String java = System.getProperty("java.home") + "/bin/java";
		File data = new File("target/server-work-" + PORT);
		server = new ProcessBuilder(java, "stubs/server/BabyFaceServer.java", String.valueOf(PORT),
				data.getPath()).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
		for (int i = 0; i < 200 && !listening(); i++) {
			Thread.sleep(100);
		}
		return BASE;
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Clicks the view and gives the intent of the activity that the click started, or null. */
	public static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Lets the threads of owner (and its inner classes) end, then runs what they posted to the main thread. */
	public static void settle(Class<?> owner) throws InterruptedException {
		for (int round = 0; round < 3; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			join(owner);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the threads of owner (and its inner classes) end, leaving what they posted unrun. */
	public static void join(Class<?> owner) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(owner.getName())) {
				t.join(20000);
			}
		}
	}

	/** A w x h picture, its left half in left and the rest in right. */
	public static byte[] image(int w, int h, int left, int right, CompressFormat format) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(right);
		Canvas c = new Canvas(b);
		c.clipRect(0, 0, w / 2, h);
		c.drawColor(left);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(format, 95, out);
		return out.toByteArray();
	}

	/** Writes a w x h picture in one colour to file, as PNG for a .png name, else as JPEG. */
	public static File picture(File file, int w, int h, int color) throws IOException {
		CompressFormat format = file.getName().endsWith(".png") ? CompressFormat.PNG : CompressFormat.JPEG;
		Files.write(file.toPath(), image(w, h, color, color, format));
		return file;
	}
}
