/*
 * Tests the guide screen. With storage mounted, it creates the image, BabyShoot and family folders
 * under BabyFace and stores the launch time in the app's preferences. After a delay it opens
 * WelcomeAct_Main and finishes. Without mounting, no BabyFace folder appears.
 */
package com.garvazo.client.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.garvazo.client.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void guideMakesFoldersStoresDayAndOpensHome() throws Exception {
		TestHost.mountStorage();
		WelcomeAct_Guide guide = Robolectric.buildActivity(WelcomeAct_Guide.class).setup().get();
		File root = new File(Environment.getExternalStorageDirectory(), "BabyFace");
		assertTrue(new File(root, "image").isDirectory());
		assertTrue(new File(root, "BabyShoot").isDirectory());
		assertTrue(new File(root, "family").isDirectory());
		String day = guide.getSharedPreferences("com.octmami.babyface", Context.MODE_PRIVATE)
				.getString("day", "");
		// The stored day must be a four-digit year and two-digit month and day, then a space and a
		// two-digit time with seconds.
		assertTrue(day, day.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertNull(shadowOf(guide).getNextStartedActivity());
		// Nothing has been started yet, so the test sleeps 1.5 seconds before it looks for the
		// next screen again.
		Thread.sleep(1500);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(WelcomeAct_Main.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void unmountedStorageMakesNoFolders() {
		// Storage is never mounted in this test, so the guide has nowhere to create folders.
		Robolectric.buildActivity(WelcomeAct_Guide.class).setup();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "BabyFace").exists());
	}
}
