/*
 * Tests BabyBirth and FamilyPicture on mounted storage, with a solid-colour baby bitmap placed in
 * MamiBornBaby.bitmap before each test. The share button saves a screenshot under BabyShoot and
 * opens ShareBabyPic. The born-baby button saves into BabyShoot and opens FamilyPicture, which
 * shows father, mother and baby, writes numbered PNGs under family, and deletes the parent photos
 * on finish. Each colour check samples a saved screenshot at the centre of the view that should
 * show it.
 */
package com.garvazo.client.ui.bbds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.garvazo.client.TestHost;
import com.garvazo.client.ui.BabyApplication;
import com.garvazo.client.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BirthFamilyTest {
	/**
	 * Three opaque colours far apart in every channel, so a sampled pixel matches only one of them
	 * within the 24-per-channel tolerance.
	 */
	static final int FATHER = 0xffcc2222, MOTHER = 0xff22aa22, BABY = 0xff2244cc;
	File root;

	@Before
	public void babyArrives() {
		root = new File(TestHost.mountStorage(), "BabyFace");
		// The baby view shows this static bitmap, as the BABY checks below expect. It is set
		// before each BabyBirth is built.
		MamiBornBaby.bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
		MamiBornBaby.bitmap.eraseColor(BABY);
	}

	@Test
	public void shareSavesBabyScreenInBabyShootAndHandsItToShare() throws Exception {
		BabyBirth birth = birth();
		View baby = birth.findViewById(R.id.p61_baby);
		Intent next = TestHost.click(birth, R.id.titlebtn02);
		// BabyBirth leaves the path of the file it saved on the application object; its parent
		// folder must be BabyFace/BabyShoot.
		String path = ((BabyApplication) birth.getApplication()).getSharedImageFile();
		assertEquals(new File(root, "BabyShoot").getPath(), new File(path).getParent());
		assertShows(BABY, decode(new File(path)), baby);
		assertEquals(ShareBabyPic.class.getName(), next.getComponent().getClassName());
		assertTrue(birth.isFinishing());
	}

	@Test
	public void familyShowsAllThreeSavesNextFamilyPngAndFinishClearsParents() throws Exception {
		File image = new File(root, "image");
		image.mkdirs();
		TestHost.picture(new File(image, "father.jpg"), 90, 120, FATHER);
		TestHost.picture(new File(image, "mother.jpg"), 90, 120, MOTHER);
		BabyBirth birth = birth();
		Intent next = TestHost.click(birth, R.id.p61_bornbaby);
		assertEquals(FamilyPicture.class.getName(), next.getComponent().getClassName());
		// The extra holds a file name relative to BabyShoot, not a full path.
		assertTrue(new File(root, "BabyShoot/" + next.getStringExtra("extra")).isFile());

		FamilyPicture family = family(next, "family.png");
		Bitmap shot = decode(new File(root, "family/family.png"));
		assertShows(FATHER, shot, family.findViewById(R.id.p62_father));
		assertShows(MOTHER, shot, family.findViewById(R.id.p62_mother));
		assertShows(BABY, shot, family.findViewById(R.id.p62_baby));
		// A second FamilyPicture from the same intent must write family1.png, keeping the earlier
		// family.png.
		family(next, "family1.png");
		// the family album (BabyPhoto "family") scans BabyFace/family
		String[] album = new File(root, "family").list();
		Arrays.sort(album);
		assertArrayEquals(new String[] {"family.png", "family1.png"}, album);

		family.findViewById(R.id.p62_finish).performClick();
		assertFalse(new File(image, "father.jpg").exists());
		assertFalse(new File(image, "mother.jpg").exists());
		assertTrue(family.isFinishing());
	}

	private BabyBirth birth() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BabyBirth.class)
				.putExtra("gender", "girl").putExtra("extra", TestHost.BASE + "/baby.png");
		return Robolectric.buildActivity(BabyBirth.class, it).setup().get();
	}

	/** Lets the handler show the parents, then waits for the worker's screenshot. */
	private FamilyPicture family(Intent it, String name) throws Exception {
		FamilyPicture f = Robolectric.buildActivity(FamilyPicture.class, it).setup().get();
		ImageView father = f.findViewById(R.id.p62_father), mother = f.findViewById(R.id.p62_mother);
		// Runs up to 300 rounds of 10 ms. Each round runs the main looper's queue, so drawables
		// posted from another thread can reach both parent views.
		for (int i = 0; i < 300 && (father.getDrawable() == null || mother.getDrawable() == null); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		BabyApplication app = (BabyApplication) f.getApplication();
		String want = new File(root, "family/" + name).getPath();
		// The path is set off the main thread, so this loop only sleeps, up to 500 × 10 ms. The
		// assert after it fails if the path never arrives.
		for (int i = 0; i < 500 && !want.equals(app.getSharedImageFile()); i++) {
			Thread.sleep(10);
		}
		assertEquals(want, app.getSharedImageFile());
		return f;
	}

	/**
	 * Finds the view's centre in window coordinates and reads that pixel of the screenshot. This
	 * assumes the screenshot covers the window from its top-left corner. Each channel may differ
	 * from the expected colour by at most 23.
	 */
	private static void assertShows(int color, Bitmap shot, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		int p = shot.getPixel(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
		assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(color)) < 24
				&& Math.abs(Color.green(p) - Color.green(color)) < 24
				&& Math.abs(Color.blue(p) - Color.blue(color)) < 24);
	}

	private static Bitmap decode(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		return b;
	}

}
