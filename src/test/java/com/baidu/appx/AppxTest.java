/*
 * Runs the appx image cache end to end under Robolectric against TestHost's local server. It
 * covers downloads, a cache hit answered at once, a missing file and a stalled server each giving
 * an Error, and removal of cached files by name prefix. It also covers the ResourceCache version
 * check that fetches three icons. Callback results pile up in results in arrival order, so each
 * step checks the next index. All steps share one ImageDownloader and its folder, so their order
 * matters and the file counts depend on earlier steps.
 */
package com.baidu.appx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.appx.cache.ResourceCache;
import com.baidu.appx.imagecache.AppContext;
import com.baidu.appx.imagecache.ImageDownloader;
import com.garvazo.client.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The appx library, as README's example calls it. ImageDownloader keeps its cache folder for the process. */
@RunWith(RobolectricTestRunner.class)
public class AppxTest {
	/**
	 * Each entry is {error, url, path} from one callback.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();
	private final ImageDownloader.Callback callback = new ImageDownloader.Callback() {
		public void onComplete(Error error, String url, String path) {
			results.add(new Object[] {error, url, path});
		}
	};

	@Test
	public void downloadsCachesFailsAndRefreshesIcons() throws Exception {
		// The icon folder ImageCache is looked up under sd further down.
		File sd = TestHost.mountStorage();
		String files = TestHost.startServer() + "/files/appx/";
		// Must precede getInstance, as ImageDownloader picks its folder when its class is first
		// used.
		AppContext.setContext(RuntimeEnvironment.getApplication());
		ImageDownloader downloader = ImageDownloader.getInstance();

		downloader.download(files + "download.png", callback);
		downloader.download(files + "close.png", callback);
		// Neither fetch has answered yet: their callbacks are posted to the main looper, which
		// waitUntil runs.
		assertEquals(0, results.size());
		waitUntil(() -> results.size() == 2);
		assertFetched(0, files + "download.png", "download.png");
		assertFetched(1, files + "close.png", "close.png");

		// cache hit: answered before download returns
		downloader.download(files + "download.png", callback);
		assertEquals(3, results.size());
		// The cache hit gives the same file as the first download.
		assertEquals(results.get(0)[2], results.get(2)[2]);

		// not found: an Error and no path, nothing cached
		downloader.download(files + "missing.png", callback);
		waitUntil(() -> results.size() == 4);
		assertNotNull(results.get(3)[0]);
		assertNull(results.get(3)[2]);
		File cacheDir = new File((String) results.get(0)[2]).getParentFile();
		// Only the two fetched files are there, so the missing one left no file.
		assertEquals(2, cacheDir.list().length);

		// a server that takes the connection and never answers: an Error after the read timeout
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			downloader.download("http://127.0.0.1:" + stalled.getLocalPort() + "/stalled.png", callback);
			waitUntil(() -> results.size() == 5);
			assertNotNull(results.get(4)[0]);
		}

		// a name that an unnamed file's digest also contains: only the file it prefixes goes
		String name = new File((String) results.get(0)[2]).getName().substring(3, 9);
		downloader.downloadNamed(files + "corner.png", name, callback);
		waitUntil(() -> results.size() == 6);
		assertTrue(new File((String) results.get(5)[2]).getName().startsWith(name));
		downloader.removeCachedFiles(name);
		assertFalse(new File((String) results.get(5)[2]).exists());
		// The two first downloads survive, so removal went by prefix only.
		assertEquals(2, cacheDir.list().length);

		// a newer remote version: the three icons and the version are stored
		System.setProperty("appx.resource.url", files + "resource.json");
		ResourceCache cache = ResourceCache.getInstance();
		cache.clearLocalResources();
		// Once cleared, each getter gives a built-in name instead of a file path.
		assertEquals("appx_download", cache.getDownloadIconPath());
		File icons = new File(sd, "ImageCache");
		cache.checkVersion();
		waitUntil(() -> new File(icons, "ResourceVersion").exists());
		// The stored version is 2.
		assertEquals("2", new String(Files.readAllBytes(new File(icons, "ResourceVersion").toPath())));
		assertIcon(cache.getDownloadIconPath(), icons, "DownloadIcon.png", "download.png");
		assertIcon(cache.getCloseIconPath(), icons, "CloseIcon.png", "close.png");
		assertIcon(cache.getCornerIconPath(), icons, "CornerIcon.png", "corner.png");

		// the same version again: nothing is cleared or fetched
		new File(icons, "CloseIcon.png").delete();
		cache.checkVersion();
		// Waits up to 500 rounds of 20 ms for the check's answer to be posted. There is no
		// callback result to wait on, so waitUntil can't be used.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20); // until the answer is posted
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(icons, "DownloadIcon.png").exists());
		// The version was the same, so the deleted close icon was not fetched again and its getter
		// falls back to the built-in name.
		assertEquals("appx_close", cache.getCloseIconPath());

		cache.clearLocalResources();
		assertEquals("appx_logo", cache.getCornerIconPath());
	}

	private void assertFetched(int i, String url, String served) throws Exception {
		assertNull(results.get(i)[0]);
		assertEquals(url, results.get(i)[1]);
		// Checks the bytes against the file the server serves from stubs/server/data/appx.
		assertArrayEquals(served(served), Files.readAllBytes(new File((String) results.get(i)[2]).toPath()));
	}

	private void assertIcon(String path, File dir, String name, String served) throws Exception {
		assertEquals(new File(dir, name).getPath(), path);
		assertArrayEquals(served(served), Files.readAllBytes(new File(path).toPath()));
	}

	private static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/server/data/appx", name).toPath());
	}

	private static void waitUntil(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds of 20 ms, about 10 s. Each round runs the main looper's posted tasks,
		// so callbacks get delivered. The last check turns a timeout into a failure.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}
}
