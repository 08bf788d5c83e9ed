package com.garvazo.client.ui.bbxc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.garvazo.client.TestHost;
import com.garvazo.client.ui.BabyApplication;
import com.garvazo.client.ui.R;
import com.garvazo.client.ui.WelcomeAct_Main;
import com.garvazo.client.ui.bbds.ShareBabyPic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	private File shoot, family;

	@Before
	public void folders() {
		File root = new File(TestHost.mountStorage(), "BabyFace");
		shoot = new File(root, "BabyShoot");
		family = new File(root, "family");
		shoot.mkdirs();
		family.mkdirs();
	}

	private static File picture(File dir, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Waits for BabyPhoto's scanning thread, then runs what it posted. */
	private static void settle() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(BabyPhoto.class.getName())) {
				t.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens an album from the home screen's button, as the app does. */
	private static ActivityController<BabyPhoto> album(int homeButton) throws Exception {
		WelcomeAct_Main main = Robolectric.buildActivity(WelcomeAct_Main.class).setup().get();
		main.findViewById(homeButton).performClick();
		ActivityController<BabyPhoto> c = Robolectric.buildActivity(BabyPhoto.class,
				shadowOf(main).getNextStartedActivity()).setup();
		settle();
		return c;
	}

	private static Set<String> names(GridView grid) {
		Set<String> s = new HashSet<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			s.add(new File((String) grid.getItemAtPosition(i)).getName());
		}
		return s;
	}

	private static Del_baby_photo view(BabyPhoto album, int position) {
		GridView grid = (GridView) album.findViewById(R.id.grid01);
		grid.performItemClick(null, position, position);
		return Robolectric.buildActivity(Del_baby_photo.class,
				shadowOf(album).getNextStartedActivity()).setup().get();
	}

	@Test
	public void albumShowsSharesAndDeletesThenRescans() throws Exception {
		for (String n : new String[] { "a.png", "b.jpg", "c.jpg" }) {
			picture(shoot, n);
		}
		new FileOutputStream(new File(shoot, "note.txt")).close();
		ActivityController<BabyPhoto> c = album(R.id.imgbtn_bbxc);
		BabyPhoto album = c.get();
		GridView grid = (GridView) album.findViewById(R.id.grid01);
		assertEquals(View.GONE, album.findViewById(R.id.bbxc_progressBar).getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(3, grid.getCount());
		assertEquals(3, grid.getChildCount());
		Bitmap small = ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.image1))
				.getDrawable()).getBitmap();
		assertEquals(160, small.getWidth());
		assertEquals(120, small.getHeight());

		String path = (String) grid.getItemAtPosition(1);
		Del_baby_photo shown = view(album, 1);
		assertEquals(640, ((ImageView) shown.findViewById(R.id.p61_baby)).getDrawable().getIntrinsicWidth());
		shown.findViewById(R.id.titlebtn02).performClick();
		assertEquals(path, ((BabyApplication) shown.getApplication()).getSharedImageFile());
		Intent share = shadowOf(shown).getNextStartedActivity();
		assertEquals(ShareBabyPic.class.getName(), share.getComponent().getClassName());
		assertTrue(shown.isFinishing());

		c.pause().stop();
		Del_baby_photo del = view(album, 1);
		del.findViewById(R.id.delete_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
		assertFalse(new File(path).exists());
		assertTrue(del.isFinishing());
		c.restart().resume();
		settle();
		assertEquals(2, grid.getCount());
		assertFalse(names(grid).contains(new File(path).getName()));
	}

	@Test
	public void onlyImageNamesAreListedAndEmptyFolderShowsNone() throws Exception {
		for (String n : new String[] { "family.png", "f1.JPG", "f2.Jpeg", "f3.gif", "f4.bmp", "gif",
				"f5.png.txt", "f6", "f7.jpg~" }) {
			new FileOutputStream(new File(family, n)).close();
		}
		picture(shoot, "baby.png");
		GridView grid = (GridView) album(R.id.imgbtn_qjf).get().findViewById(R.id.grid01);
		assertEquals(new HashSet<String>(java.util.Arrays.asList("family.png", "f1.JPG", "f2.Jpeg",
				"f3.gif", "f4.bmp")), names(grid));
		assertEquals(5, grid.getChildCount()); // empty files give empty cells

		new File(shoot, "baby.png").delete();
		BabyPhoto empty = album(R.id.imgbtn_bbxc).get();
		assertEquals(View.GONE, empty.findViewById(R.id.bbxc_progressBar).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.grid01).getVisibility());
		assertEquals(0, ((GridView) empty.findViewById(R.id.grid01)).getCount());
	}

	@Test
	public void centerCancelsLeftDeletesAFamilyPicture() throws Exception {
		File keep = picture(family, "family.png");
		BabyPhoto album = album(R.id.imgbtn_qjf).get();
		Del_baby_photo del = view(album, 0);
		del.findViewById(R.id.delete_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.center).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(keep.exists());
		assertFalse(del.isFinishing());
		del.findViewById(R.id.delete_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
		assertFalse(keep.exists());
		assertTrue(del.isFinishing());
	}
}
