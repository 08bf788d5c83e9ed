/*
 * Runs the baby-making flow: BabyBorn, then PopDialog, then MamiBornBaby's shake, then BabyBirth.
 * The phone has a phone-state permission, a set device id and an accelerometer. The main test uses
 * the local web service, which averages the two parent photos. It then feeds photos that do not
 * decode, so the app falls back to an earlier girl, and finally asks for a boy. Two smaller tests
 * cover an unreachable server, and photos saved without the star flags, which bring up dialog 2
 * instead of PopDialog.
 */
package com.garvazo.client.ui.bbds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.garvazo.client.TestHost;
import com.garvazo.client.ui.LoadDialog;
import com.garvazo.client.ui.PopDialog;
import com.garvazo.client.ui.R;
import com.garvazo.client.ui.WelcomeAct_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** BabyBorn's create button, PopDialog, MamiBornBaby's shake and the web service. */
@RunWith(RobolectricTestRunner.class)
public class BornBabyTest {
	/**
	 * Parent colours far apart in every channel, so the average differs clearly from both: red
	 * (200+40)/2 = 120, green 50, blue 130.
	 */
	static final int FATHER = Color.rgb(200, 40, 40), MOTHER = Color.rgb(40, 60, 220);
	Application app;
	File image;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		image = new File(TestHost.mountStorage(), "BabyFace/image");
		image.mkdirs();
		// the host's part: a phone with a device id and an accelerometer
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Clears the static baby bitmap any earlier test left, since later asserts rely on the
		// shake setting it.
		MamiBornBaby.bitmap = null;
	}

	@Test
	public void starParentsMakeAGirlThenAFailedUploadGetsHerFromCheckRandomBaby() throws Exception {
		// The server must answer and the home screen must copy its URL into the preferences before
		// the flow starts.
		TestHost.startServer();
		launchApp();
		BabyBorn born = bornWithPhotos(true);
		born.findViewById(R.id.button_born_start).performClick();
		Dialog pop = ShadowDialog.getLatestDialog();
		assertTrue(pop instanceof PopDialog && pop.isShowing());
		pop.findViewById(R.id.bottom).performClick();
		assertFalse(pop.isShowing());
		Intent toMami = shadowOf(born).getNextStartedActivity();
		assertEquals(MamiBornBaby.class.getName(), toMami.getComponent().getClassName());
		assertEquals("girl", toMami.getStringExtra("extra"));

		Intent toBirth = shake(toMami);
		String url = toBirth.getStringExtra("extra");
		// The result URL holds the gender folder, the device id set in setUp and a 14-digit number
		// after an underscore.
		assertTrue(url, url.matches("http://127.0.0.1:\\d+/babies/girl/356938035643809_\\d{14}\\.png"));
		BabyBirth birth = Robolectric.buildActivity(BabyBirth.class, toBirth).setup().get();
		Bitmap baby = ((BitmapDrawable) ((ImageView) birth.findViewById(R.id.p61_baby)).getDrawable()).getBitmap();
		// the server averages both photos pixel by pixel
		assertColor((Color.red(FATHER) + Color.red(MOTHER)) / 2, (Color.green(FATHER) + Color.green(MOTHER)) / 2,
				(Color.blue(FATHER) + Color.blue(MOTHER)) / 2, baby.getPixel(baby.getWidth() / 2, baby.getHeight() / 2));

		// second run: the server refuses photos that do not decode, so the task polls on and
		// falls back to checkRandomBaby, which gives the newest girl
		Files.write(new File(image, "father.jpg").toPath(), "not a photo".getBytes());
		Files.write(new File(image, "mother.jpg").toPath(), "not a photo".getBytes());
		// Reset so that the assertNotNull below proves the fallback run set the bitmap again.
		MamiBornBaby.bitmap = null;
		Intent again = shake(new Intent(app, MamiBornBaby.class).putExtra("extra", "girl"));
		assertEquals(BabyBirth.class.getName(), again.getComponent().getClassName());
		assertEquals(url, again.getStringExtra("extra"));
		assertNotNull(MamiBornBaby.bitmap);
		// The latest shown dialog is the shake's LoadDialog. Its text can still be read after it
		// has been dismissed.
		LoadDialog load = (LoadDialog) ShadowDialog.getLatestDialog();
		// the polls' texts (which one shows last depends on the threads)
		assertTrue(load.textView.getText().toString().matches("匹配(眼睛|鼻子|嘴巴|脸型)\\.\\.\\."));
		assertFalse(load.isShowing());

		// no boy has been made: checkRandomBaby answers no_ready, and the screen says so and finishes
		assertNull(shake(new Intent(app, MamiBornBaby.class).putExtra("extra", "boy")));
		assertEquals("您目前网络可能有问题，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverDownToastsAndFinishes() throws Exception {
		// The home screen stores this address. The finally block clears the property so later
		// tests in the same JVM are not pointed at it.
		System.setProperty("umeng.online.SERVER_URL", "http://127.0.0.1:1/crazyit");
		try {
			launchApp();
		} finally {
			System.clearProperty("umeng.online.SERVER_URL");
		}
		photo("father.jpg", FATHER);
		photo("mother.jpg", MOTHER);
		assertNull(shake(new Intent(app, MamiBornBaby.class).putExtra("extra", "boy")));
		assertEquals("您目前网络可能有问题，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photosInWhichTheHostFindsNoFaceShowDialog2() throws Exception {
		BabyBorn born = bornWithPhotos(false);
		born.findViewById(R.id.button_born_start).performClick();
		// Dialog 2 is shown through the activity's showDialog id, so it is looked up by id on the
		// activity's shadow rather than through ShadowDialog.
		assertEquals(Integer.valueOf(2), shadowOf(born).getLastShownDialogId());
		assertTrue(shadowOf(born).getDialogById(2).isShowing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof PopDialog);
		assertNull(shadowOf(born).getNextStartedActivity());
	}

	/** Stores SERVER_URL the app's way: the home screen reads the online config. */
	private void launchApp() {
		Robolectric.buildActivity(WelcomeAct_Main.class).setup();
		// The home screen writes SERVER_URL only when queued main-looper work runs, so idle is
		// needed after setup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** BabyBorn with both parent photos saved (as stars or not) and the create button enabled. */
	private BabyBorn bornWithPhotos(boolean stars) throws Exception {
		// BabyBorn is set up before the photos exist. The pause and resume afterwards make it read
		// the files and star flags again, which enables the create button.
		ActivityController<BabyBorn> c = Robolectric.buildActivity(BabyBorn.class).setup();
		photo("father.jpg", FATHER);
		photo("mother.jpg", MOTHER);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("father_star", stars)
				.putBoolean("mother_star", stars).commit();
		c.pause().resume();
		assertTrue(c.get().findViewById(R.id.button_born_start).isEnabled());
		return c.get();
	}

	/** Opens MamiBornBaby, shakes the phone and waits until it finishes; gives the next screen's intent. */
	private Intent shake(Intent intent) throws Exception {
		MamiBornBaby mami = Robolectric.buildActivity(MamiBornBaby.class, intent).setup().get();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Counts the dialogs shown so far, so the test can show that the two gentle readings add
		// none.
		int shown = ShadowDialog.getShownDialogs().size();
		// The first two readings sit near 9.8 on z, a phone at rest. The third jumps by 17 on x
		// and -12.5 on y from the last reading, and that must bring up the LoadDialog.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0, 0, 9.8f}).build());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {1, 0.5f, 9.5f}).build());
		assertEquals("a steady phone starts nothing", shown, ShadowDialog.getShownDialogs().size());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {18, -12, 9.8f}).build());
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadDialog);
		// Runs up to 800 rounds of 25 ms, about 20 seconds in all. Each round runs the main looper
		// so posts from worker threads take effect, until the screen finishes.
		for (int i = 0; i < 800 && !mami.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(mami.isFinishing());
		return shadowOf(mami).getNextStartedActivity();
	}

	private void photo(String name, int color) throws Exception {
		TestHost.picture(new File(image, name), 80, 100, color);
	}

	/**
	 * Allows 8 per channel, to absorb rounding in the average and the loss from saving the parent
	 * photos as JPEG.
	 */
	private static void assertColor(int r, int g, int b, int pixel) {
		String msg = Integer.toHexString(pixel);
		assertEquals(msg, r, Color.red(pixel), 8);
		assertEquals(msg, g, Color.green(pixel), 8);
		assertEquals(msg, b, Color.blue(pixel), 8);
	}
}
