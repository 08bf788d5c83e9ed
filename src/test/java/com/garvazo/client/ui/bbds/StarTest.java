/*
 * Robolectric tests for choosing a star face in ChooseFromStar. The list starts with ten bundled
 * stars and a footer and pages in server stars as it is scrolled to its end. A tap saves the
 * chosen face as mother.jpg or father.jpg under BabyFace/image, then BabyBorn is started. The
 * first test runs against a local server from TestHost, and the second against a closed port and
 * then with no network. Private fields are reached by reflection to swap a head address and to
 * watch the progress dialog, and settle is called after each step that starts work, before results
 * are read.
 */
package com.garvazo.client.ui.bbds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.garvazo.client.TestHost;
import com.garvazo.client.ui.R;
import com.garvazo.client.ui.WelcomeAct_Main;
import com.weltaria.share.db.MySharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarTest {
	/**
	 * Mounted storage root, set by each test; saved faces are looked for under it.
	 */
	private File sd;

	@Test
	@SuppressWarnings("unchecked")
	public void menStarsPageInAndTapsSaveMother() throws Exception {
		sd = TestHost.mountStorage();
		String base = TestHost.startServer();
		Robolectric.buildActivity(WelcomeAct_Main.class).setup();
		// The static flag is true only around the click and is reset before the chooser is built,
		// so it cannot leak into later steps or tests.
		ChooseParents.mother = true;
		ChooseParents parents = Robolectric.buildActivity(ChooseParents.class).setup().get();
		Intent next = TestHost.click(parents, R.id.choose_star);
		ChooseParents.mother = false;
		ChooseFromStar star = Robolectric.buildActivity(ChooseFromStar.class, next).setup().get();
		settle();
		ListView list = star.list;
		// 10 bundled rows plus 1 footer gives 11.
		assertEquals("ten bundled and the footer", 11, list.getCount());
		assertEquals("蔡康永", name(list, 0));
		scrollToEnd(list);
		// 10 bundled + 8 from the server + the footer gives 19.
		assertEquals("eight server stars paged in", 19, list.getCount());
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd(list);
		// The last page of 2 brings 20 stars; with none left the footer is removed, so the count
		// is 20.
		assertEquals("the last two, footer gone", 20, list.getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("男星十", name(list, 19));
		final int[] reloads = {0};
		// Counts data changes from here on, so a further scroll is shown to page nothing.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				reloads[0]++;
			}
		});
		scrollToEnd(list);
		assertEquals("no more pages once all are in", 0, reloads[0]);
		assertEquals(20, list.getCount());

		// Position 3 is a bundled star, so the saved face equals the raw drawable's bytes.
		shadowOf(list).performItemClick(3);
		File mother = new File(sd, "BabyFace/image/mother.jpg");
		assertArrayEquals(raw(R.drawable.manface3), Files.readAllBytes(mother.toPath()));
		assertBabyBorn(star);

		// the server is gone when a head is fetched: the dialog closes, a toast says so, the list stays usable
		int closed = closedPort();
		// Server head index 2 is row 12 (10 bundled + 2); it is pointed at a port nobody listens
		// on.
		List<String> heads = (List<String>) field(star, "head_address");
		heads.set(2, "http://127.0.0.1:" + closed + "/files/stars/men/head2.png");
		shadowOf(list).performItemClick(12);
		// The dialog shows while the fetch runs and is closed once it fails.
		assertTrue(((ProgressDialog) field(star, "progressDialog")).isShowing());
		settle();
		assertEquals("无法获取明星头像", ShadowToast.getTextOfLatestToast());
		assertFalse(((ProgressDialog) field(star, "progressDialog")).isShowing());
		assertNull(shadowOf(star).getNextStartedActivity());

		// With the real address back, the same row downloads, and the saved face equals what the
		// server serves.
		heads.set(2, base + "/files/stars/men/head2.png");
		shadowOf(list).performItemClick(12);
		settle();
		byte[] head = new URL(base + "/files/stars/men/head2.png").openStream().readAllBytes();
		assertArrayEquals(head, Files.readAllBytes(mother.toPath()));
		assertBabyBorn(star);
	}

	@Test
	public void withoutServerOrNetworkOnlyBundledStarsShow() throws Exception {
		sd = TestHost.mountStorage();
		int closed = closedPort();
		Context app = RuntimeEnvironment.getApplication();
		// SERVER_URL points at the closed port, so the page fetch fails and the footer goes.
		MySharedPreferencesUtil.saveSharedPrefrences(app, "SERVER_URL", "http://127.0.0.1:" + closed + "/crazyit");
		ChooseFromStar star = launch("women");
		ListView list = star.list;
		settle();
		// Only the 10 bundled rows remain once the footer is removed.
		assertEquals("footer removed when the server is down", 10, list.getCount());
		scrollToEnd(list);
		assertEquals(10, list.getCount());
		// Row 9 is the last bundled woman; with gender women the face is written as father.jpg.
		shadowOf(list).performItemClick(9);
		File father = new File(sd, "BabyFace/image/father.jpg");
		assertArrayEquals(raw(R.drawable.womanface9), Files.readAllBytes(father.toPath()));
		assertBabyBorn(star);

		// With no active network, the chooser neither shows a footer nor fetches.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list = launch("man").list;
		settle();
		assertEquals("no footer and no fetch offline", 10, list.getCount());
		assertEquals("陈冠希", name(list, 9));

		// storage unmounted: a tap says so and writes nothing
		father.delete();
		// With storage unmounted, the tap toasts and the deleted file is not written again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		shadowOf(list).performItemClick(0);
		assertEquals("no sdcard.", ShadowToast.getTextOfLatestToast());
		assertFalse(father.exists());
	}

	/**
	 * Binds a free port and closes it, giving a port with nothing listening; another process could
	 * still take it in between.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Reads a private field of ChooseFromStar by reflection.
	 */
	private static Object field(ChooseFromStar star, String name) throws Exception {
		Field f = ChooseFromStar.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(star);
	}

	private static ChooseFromStar launch(String gender) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ChooseFromStar.class).putExtra("gender", gender);
		return Robolectric.buildActivity(ChooseFromStar.class, it).setup().get();
	}

	/** Scrolls the list to its last row; the layout pass reports it to onScroll. */
	private static void scrollToEnd(ListView list) throws Exception {
		// getCount includes the footer, so the selection lands on the footer when there is one.
		list.setSelection(list.getCount() - 1);
		settle();
	}

	private static void settle() throws Exception {
		TestHost.settle(ChooseFromStar.class);
	}

	private static String name(ListView list, int position) {
		// Builds a fresh row view through the adapter, so rows off screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
	}

	private static byte[] raw(int id) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
			return in.readAllBytes();
		}
	}

	private static void assertBabyBorn(ChooseFromStar star) {
		// Takes the next started activity from the queue, so each call checks one start.
		assertEquals(BabyBorn.class.getName(), shadowOf(star).getNextStartedActivity().getComponent().getClassName());
	}
}
