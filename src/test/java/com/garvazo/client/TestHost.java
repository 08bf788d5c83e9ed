package com.garvazo.client;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.Socket;

/**
 * The host's part for tests: mounted external storage, and the stand-in web service
 * (stubs/server) started once on 127.0.0.1, with the online-config setting pointed at it.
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
}
