/*
 * Robolectric tests for the photo album BabyPhoto and its single-photo screen Del_baby_photo.
 * Pictures are written into BabyFace/BabyShoot or BabyFace/family, the album is opened from a
 * home-screen button, and the grid is checked after its scan. Tapping a grid item starts
 * Del_baby_photo with that picture, and from there it can be shared, or deleted through a dialog.
 * The album's scan runs off the main thread, so TestHost.settle(BabyPhoto.class) is called before
 * the grid is read.
 */
package com.garvazo.client.ui.bbxc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
	/**
	 * The two folders an album can list; each test writes its pictures here before opening an
	 * album.
	 */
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
		// 640 by 480, so the viewer's drawable width can be checked against 640.
		return TestHost.picture(new File(dir, name), 640, 480, 0xff3366cc);
	}

	/** Opens an album from the home screen's button, as the app does. */
	private static ActivityController<BabyPhoto> album(int homeButton) throws Exception {
		WelcomeAct_Main main = Robolectric.buildActivity(WelcomeAct_Main.class).setup().get();
		// The home button's intent decides the folder, so BabyPhoto is built from that intent.
		ActivityController<BabyPhoto> c = Robolectric.buildActivity(BabyPhoto.class,
				TestHost.click(main, homeButton)).setup();
		TestHost.settle(BabyPhoto.class);
		return c;
	}

	private static Set<String> names(GridView grid) {
		Set<String> s = new HashSet<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Items are paths; only file names go into the set, so folders are ignored.
			s.add(new File((String) grid.getItemAtPosition(i)).getName());
		}
		return s;
	}

	private static Del_baby_photo view(BabyPhoto album, int position) {
		GridView grid = (GridView) album.findViewById(R.id.grid01);
		// The click starts Del_baby_photo, which is then built from that started intent.
		grid.performItemClick(null, position, position);
		return Robolectric.buildActivity(Del_baby_photo.class,
				shadowOf(album).getNextStartedActivity()).setup().get();
	}

	@Test
	public void albumShowsSharesAndDeletesThenRescans() throws Exception {
		for (String n : new String[] { "a.png", "b.jpg", "c.jpg" }) {
			picture(shoot, n);
		}
		// A file that is not an image, which the grid leaves out: 3 items, not 4.
		new FileOutputStream(new File(shoot, "note.txt")).close();
		ActivityController<BabyPhoto> c = album(R.id.imgbtn_bbxc);
		BabyPhoto album = c.get();
		GridView grid = (GridView) album.findViewById(R.id.grid01);
		assertEquals(View.GONE, album.findViewById(R.id.bbxc_progressBar).getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(3, grid.getCount());
		// A child count of 3 shows that a row view is laid out for every item.
		assertEquals(3, grid.getChildCount());

		String path = (String) grid.getItemAtPosition(1);
		Del_baby_photo shown = view(album, 1);
		assertEquals(640, ((ImageView) shown.findViewById(R.id.p61_baby)).getDrawable().getIntrinsicWidth());
		Intent share = TestHost.click(shown, R.id.titlebtn02);
		// Sharing records the path on the application, starts ShareBabyPic and closes the viewer.
		assertEquals(path, ((BabyApplication) shown.getApplication()).getSharedImageFile());
		assertEquals(ShareBabyPic.class.getName(), share.getComponent().getClassName());
		assertTrue(shown.isFinishing());

		// The album is paused and stopped as if covered, so the later restart runs a rescan.
		c.pause().stop();
		Del_baby_photo del = view(album, 1);
		del.findViewById(R.id.delete_phone).performClick();
		// R.id.left in the dialog confirms the delete; the file goes and the viewer closes.
		ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
		assertFalse(new File(path).exists());
		assertTrue(del.isFinishing());
		// The restart rescans: 3 pictures minus the deleted one gives 2.
		c.restart().resume();
		TestHost.settle(BabyPhoto.class);
		assertEquals(2, grid.getCount());
		assertFalse(names(grid).contains(new File(path).getName()));

		// the scan that onRestart starts changes the grid's list only on the main thread
		picture(shoot, "d.jpg");
		// After join the adapter still reports 2; only once settle runs the main-thread update
		// does the grid show 3.
		album.loadingImage();
		TestHost.join(BabyPhoto.class);
		assertEquals(2, grid.getAdapter().getCount());
		TestHost.settle(BabyPhoto.class);
		assertEquals(3, grid.getCount());
	}

	@Test
	public void familyAlbumListsOnlyItsImagesAndEmptyFolderShowsNone() throws Exception {
		// The upper-case .JPG is listed while f5.png.txt is not, and the BabyShoot picture stays
		// out of the family album.
		picture(family, "f1.JPG");
		new FileOutputStream(new File(family, "f5.png.txt")).close();
		picture(shoot, "baby.png");
		GridView grid = (GridView) album(R.id.imgbtn_qjf).get().findViewById(R.id.grid01);
		assertEquals(java.util.Collections.singleton("f1.JPG"), names(grid));

		// With BabyShoot emptied, the album hides both the progress bar and the grid.
		new File(shoot, "baby.png").delete();
		BabyPhoto empty = album(R.id.imgbtn_bbxc).get();
		assertEquals(View.GONE, empty.findViewById(R.id.bbxc_progressBar).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.grid01).getVisibility());
		assertEquals(0, ((GridView) empty.findViewById(R.id.grid01)).getCount());
	}

	@Test
	public void centerKeepsThePicture() throws Exception {
		File keep = picture(family, "family.png");
		BabyPhoto album = album(R.id.imgbtn_qjf).get();
		Del_baby_photo del = view(album, 0);
		del.findViewById(R.id.delete_phone).performClick();
		// R.id.center closes the dialog, keeps the file and leaves the viewer open.
		ShadowDialog.getLatestDialog().findViewById(R.id.center).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(keep.exists());
		assertFalse(del.isFinishing());
	}
}
