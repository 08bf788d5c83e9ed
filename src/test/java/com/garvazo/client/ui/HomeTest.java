/*
 * Drives the home screen and the About screen under Robolectric. One test sets the online-config
 * property and opens WelcomeAct_Main, then checks the stored SERVER_URL, the push log line, where
 * each menu image leads, and the leave dialog on the back key. A second test checks that a stored
 * URL survives onCreate and is replaced only when the main looper runs. The last two cover About's
 * bottom menu, its exit dialog, its images and its download link.
 */
package com.garvazo.client.ui;

import static com.garvazo.client.TestHost.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.garvazo.client.ui.about.AboutUs;
import com.garvazo.client.ui.bbds.BabyBorn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Builds the screen named by the intent and checks that the bottom-menu radio button for that
	 * screen is both checked and disabled.
	 */
	private static void assertMenu(Intent intent, int checkedId) throws Exception {
		Class<? extends android.app.Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(android.app.Activity.class);
		RadioButton button = (RadioButton) Robolectric.buildActivity(screen, intent).setup().get()
				.findViewById(checkedId);
		assertTrue(button.isChecked());
		assertFalse(button.isEnabled());
	}

	@Test
	public void homeOpensEachScreenStoresServerUrlAndBackAsksToLeave() throws Exception {
		// The test only checks that this exact string is copied into the app's preferences under
		// SERVER_URL.
		System.setProperty("umeng.online.SERVER_URL", "http://127.0.0.1:9/crazyit");
		WelcomeAct_Main main = Robolectric.buildActivity(WelcomeAct_Main.class).setup().get();
		SharedPreferences prefs = main.getSharedPreferences("com.octmami.babyface", Context.MODE_PRIVATE);
		assertEquals("http://127.0.0.1:9/crazyit", prefs.getString("SERVER_URL", null));
		assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.contains("babyface-push-key"));

		// An About screen opened before the click lets the test show that a menu click on main
		// finishes it while main stays open.
		AboutUs open = Robolectric.buildActivity(AboutUs.class).setup().get();
		Intent bbds = click(main, R.id.imgbtn_bbds);
		assertTrue(open.isFinishing());
		assertFalse(main.isFinishing());
		assertEquals(BabyBorn.class.getName(), bbds.getComponent().getClassName());
		assertMenu(bbds, R.id.radio_button0);
		Intent bbxc = click(main, R.id.imgbtn_bbxc);
		assertEquals("BabyShoot", bbxc.getStringExtra("extra"));
		assertMenu(bbxc, R.id.radio_button1);
		Intent qjf = click(main, R.id.imgbtn_qjf);
		assertEquals("family", qjf.getStringExtra("extra"));
		assertMenu(qjf, R.id.radio_button3);
		assertMenu(click(main, R.id.imgbtn_about), R.id.radio_button4);

		// The back key goes straight to onKeyDown and only shows a dialog. The home-category
		// intent appears only after the positive button is clicked and the main looper has run.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(leave.isShowing());
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void storedServerUrlWinsUntilOnlineDataArrives() {
		System.setProperty("umeng.online.SERVER_URL", "http://127.0.0.1:9/new");
		SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.octmami.babyface", Context.MODE_PRIVATE);
		prefs.edit().putString("SERVER_URL", "http://127.0.0.1:9/old").commit();
		// Only create runs here, so the earlier value is still stored. The new one lands once the
		// main looper's queued work runs.
		Robolectric.buildActivity(WelcomeAct_Main.class).create();
		assertEquals("http://127.0.0.1:9/old", prefs.getString("SERVER_URL", null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:9/new", prefs.getString("SERVER_URL", null));
	}

	@Test
	public void bottomMenuMovesAndExitAsksFirst() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		Intent born = click(about, R.id.radio_button0);
		assertEquals(BabyBorn.class.getName(), born.getComponent().getClassName());
		assertEquals(0, ((BabyApplication) about.getApplication()).getSelectedMenu());
		assertTrue(about.isFinishing());

		AboutUs again = Robolectric.buildActivity(AboutUs.class).setup().get();
		// Menu item 1 starts no screen at once but shows a dialog. Confirming that dialog starts
		// the home-category intent.
		shadowOf(again).clickMenuItem(1);
		assertNull(shadowOf(again).getNextStartedActivity());
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(again).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aboutShowsBothImagesAndDownloadOpensThePage() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		assertEquals(R.drawable.aboutusmami, shadowOf(((ImageView) about.findViewById(R.id.about_img_one))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.aboutusapp, shadowOf(((ImageView) about.findViewById(R.id.about_img_two))
				.getDrawable()).getCreatedFromResId());
		// The download button answers with a VIEW intent on a fixed page address. It also logs a
		// line containing DOWNLOAD_CLICK under the tag checked below.
		Intent page = click(about, R.id.babyfacedown);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://static.apk.hiapk.com/html/2012/02/423438.html", page.getDataString());
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.contains("DOWNLOAD_CLICK"));
	}
}
