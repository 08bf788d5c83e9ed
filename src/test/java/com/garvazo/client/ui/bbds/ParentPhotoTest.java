/*
 * Covers how a parent photo is picked, by album or by the in-app camera, through ChooseParents and
 * ChooseFromNative. ChooseFromNative crops the photo to a 150 × 200 JPEG under BabyFace/image and
 * returns to BabyBorn. Further tests cover the no-storage case, OnScaleListener's drag and pinch
 * on a Box, and ImageUtil's sampling, turning and saving. JpegCamera replaces the camera shadow in
 * one test: it hands a chosen byte array to the JPEG callback and records which holder was
 * previewing.
 */
package com.garvazo.client.ui.bbds;

import static android.view.MotionEvent.*;
import static com.garvazo.client.TestHost.click;
import static com.garvazo.client.TestHost.image;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.widget.ImageView;

import com.garvazo.client.TestHost;
import com.garvazo.client.common.*;
import com.garvazo.client.ui.R;
import com.garvazo.client.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.nio.file.Files;

/** A parent photo from the album or the in-app camera, cropped, shown by BabyBorn. */
@RunWith(RobolectricTestRunner.class)
public class ParentPhotoTest {
	/** The host's ShadowCamera.takePicture hands new byte[0]; this one hands `jpeg`. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Static, so the test chooses the bytes the next takePicture delivers. An empty array
		 * makes the app show its retake toast.
		 */
		static byte[] jpeg;
		static SurfaceHolder shownOn;
		@RealObject Camera real;

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback r, Camera.PictureCallback j) {
			// Records the preview holder only while previewing, otherwise null. This lets the test
			// prove the shot was taken with the preview on its own SurfaceView.
			shownOn = isPreviewing() ? getPreviewDisplay() : null;
			j.onPictureTaken(jpeg, real);
		}
	}

	static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "BabyFace");
	}

	static <T extends Activity> ActivityController<T> open(Intent i, Class<T> c) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/**
	 * Pauses and stops BabyBorn after the click, as when ChooseParents covers it, so that finish
	 * can later restart it and see the new photo.
	 */
	static ChooseParents choose(ActivityController<BabyBorn> born, int slot) {
		Intent i = click(born.get(), slot);
		born.pause().stop();
		return open(i, ChooseParents.class).get();
	}

	/**
	 * finish saves NAME.jpg (the crop frame, in the picture's colour) and goes back to BabyBorn
	 * (singleTask), whose slot then shows it.
	 */
	static void finish(ChooseFromNative cn, String name, int color, ActivityController<BabyBorn> born, int slot) {
		assertEquals(BabyBorn.class.getName(), click(cn, R.id.finish).getComponent().getClassName());
		Bitmap b = BitmapFactory.decodeFile(dir() + "/image/" + name + ".jpg");
		assertEquals(150 * 200, b.getWidth() * b.getHeight());
		// Sums the absolute differences of blue, green and red (shifts 0, 8 and 16) between the
		// centre pixel and the colour. Under 60 passes; being 20 off in each channel sums to
		// exactly 60 and fails.
		int got = b.getPixel(75, 100), d = 0;
		for (int shift = 0; shift < 24; shift += 8)
			d += Math.abs((got >> shift & 255) - (color >> shift & 255));
		assertTrue(Integer.toHexString(got), d < 60);
		// Restarting BabyBorn makes it reload the saved photo. The clicked slot is hidden and its
		// paired image view shows a bitmap 150 wide.
		Activity a = born.restart().start().resume().get();
		assertEquals(View.GONE, a.findViewById(slot).getVisibility());
		int shown = slot == R.id.img_pai ? R.id.img_pic_mother : R.id.img_pic_father; // as BabyBorn pairs them
		assertEquals(150, ((BitmapDrawable) ((ImageView) a.findViewById(shown)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void albumPhotoBecomesFather() throws Exception {
		TestHost.mountStorage();
		ActivityController<BabyBorn> born = Robolectric.buildActivity(BabyBorn.class).setup();
		ContentResolver cr = born.get().getContentResolver();
		// A MediaStore row holding a 240 × 320 red JPEG, written through the resolver; its uri is
		// what the album pick hands back.
		ContentValues v = new ContentValues(); // a photo in the album (MediaStore)
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "portrait.jpg");
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		OutputStream out = cr.openOutputStream(uri);
		out.write(image(240, 320, Color.RED, Color.RED, CompressFormat.JPEG));
		out.close();
		ChooseParents cp = choose(born, R.id.img_pai);
		click(cp, R.id.choose_xiangce);
		Intent pick = shadowOf(cp).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(cp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		finish(open(shadowOf(cp).getNextStartedActivity(), ChooseFromNative.class).get(), "father", Color.RED,
				born, R.id.img_pai);
	}

	@Test
	@Config(shadows = JpegCamera.class)
	public void cameraPhotoBecomesMother() {
		TestHost.mountStorage();
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera 0 keeps the default facing and camera 1 faces front, so re_play and usefront can
		// be told apart by the last opened id.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, front);
		ActivityController<BabyBorn> born = Robolectric.buildActivity(BabyBorn.class).setup();
		ChooseParents cp = choose(born, R.id.img_pai1);
		ActivityController<ChooseFromCamera> cam = open(click(cp, R.id.choose_paizhao), ChooseFromCamera.class);
		SurfaceView sv = cam.get().findViewById(R.id.surface_view);
		// Emits a 320 × 400 surface change on the SurfaceView's holder; the later shownOn check
		// ties the shot to this holder.
		shadowOf(sv).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 320, 400);
		JpegCamera.jpeg = new byte[0];
		click(cam.get(), R.id.play);
		assertEquals("拍照失败，请重拍", ShadowToast.getTextOfLatestToast());
		click(cam.get(), R.id.re_play);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		click(cam.get(), R.id.usefront);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// A 320 × 240 shot, wider than tall; the saved crop must still come out 150 wide.
		JpegCamera.jpeg = image(320, 240, Color.MAGENTA, Color.MAGENTA, CompressFormat.JPEG); // a sensor's landscape shot
		// play writes BabyFace/takephoto.png, which ChooseFromNative (camera mode) decodes
		ChooseFromNative cn = open(click(cam.get(), R.id.play), ChooseFromNative.class).get();
		assertSame(sv.getHolder(), JpegCamera.shownOn);
		cam.pause().stop();
		finish(cn, "mother", Color.MAGENTA, born, R.id.img_pai1);
	}

	@Test
	public void unmountedStorageSavesNothing() {
		// Album mode with a uri that need not exist. The missing storage is reported by a toast as
		// soon as the screen opens.
		Intent album = new Intent().putExtra("iscamera", "false").putExtra("uri", "content://media/external/images/media/1");
		ChooseFromNative cn = Robolectric.buildActivity(ChooseFromNative.class, album).setup().get();
		assertEquals("no sdcard.", ShadowToast.getTextOfLatestToast());
		click(cn, R.id.finish);
		ShadowToast.reset();
		ChooseFromCamera cam = Robolectric.buildActivity(ChooseFromCamera.class).setup().get();
		click(cam, R.id.play);
		assertEquals("no sdcard.", ShadowToast.getTextOfLatestToast());
		assertFalse(dir().exists());
	}

	/**
	 * Builds one MotionEvent from x,y pairs, giving the pointers ids 0 to n-1, and hands it to the
	 * listener with a null view.
	 */
	static void touch(OnScaleListener l, int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] pp = new PointerProperties[n];
		PointerCoords[] pc = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			(pp[i] = new PointerProperties()).id = i;
			(pc[i] = new PointerCoords()).x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		l.onTouch(null, obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void oneFingerDragsAndTwoFingersResize() {
		Box box = new Box(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 0, 42);
		PictureChangeView view = new PictureChangeView(RuntimeEnvironment.getApplication(), null);
		OnScaleListener l = new OnScaleListener(box, view);
		touch(l, ACTION_DOWN, 150, 150); // outside the box: no drag
		touch(l, ACTION_MOVE, 170, 170);
		assertEquals(0, box.x);
		touch(l, ACTION_DOWN, 10, 50); // inside: the grabbed point follows the finger
		touch(l, ACTION_MOVE, 30, 80);
		// Packs x and y into one number. Dragging from (10, 50) to (30, 80) moves the box by (20,
		// 30), from (0, 42) to (20, 72), giving 20072.
		assertEquals(20 * 1000 + 72, box.x * 1000 + box.y);
		touch(l, ACTION_POINTER_DOWN, 30, 80, 130, 80);
		// The finger gap is compared with its 100 at the second finger's press. Gaps of 120, 120,
		// 45 and 95 give 105, then 105 × 1.05 truncated to 110, then 110 × 0.95 truncated to 104,
		// then 104 kept because -5 lies within 10.
		int[] sizes = { 105, 110, 104, 104 }; // each move past +10: x1.05; past -10: x0.95; else kept
		float[] second = { 150, 150, 75, 125 };
		for (int i = 0; i < 4; i++) {
			touch(l, ACTION_MOVE, 30, 80, second[i], 80);
			assertEquals(sizes[i] * 1000 + sizes[i], box.width * 1000 + box.height);
		}
		// After the second finger lifts, the remaining finger drags again: moving from 30 to 40
		// shifts the box from x 20 to 30.
		touch(l, ACTION_POINTER_UP, 30, 80, 125, 80);
		touch(l, ACTION_MOVE, 40, 80);
		assertEquals(30, box.x);
		touch(l, ACTION_UP, 40, 80);
		touch(l, ACTION_MOVE, 90, 90); // after the last finger lifts, no drag
		assertEquals(30, box.x);
	}

	@Test
	public void imageUtilSamplesAndTurnsLandscape() throws IOException {
		dir().mkdirs();
		String land = Files.write(new File(dir(), "l.png").toPath(), image(400, 200, Color.RED, Color.BLUE, CompressFormat.PNG)).toString();
		Bitmap b = ImageUtil.compressedImage(land, 100, 100); // sample 4, turned: the left half goes up
		assertEquals(50 * 1000 + 100, b.getWidth() * 1000 + b.getHeight());
		assertEquals(Color.RED, b.getPixel(25, 10));
		assertEquals(Color.BLUE, b.getPixel(25, 90));
		b = ImageUtil.compressedImage(land, 800, 800); // under the limit: turned, not enlarged
		assertEquals(200 * 1000 + 400, b.getWidth() * 1000 + b.getHeight());
	}

	@Test
	public void imageUtilSaveImageTellsSavedFromNot() {
		dir().mkdirs();
		String saved = new File(dir(), "saved").getPath();
		// saveImage appends .jpg to the path it is given. A 200 × 100 picture comes back as 100 ×
		// 100. Bytes that do not decode return false and leave no file.
		assertTrue(ImageUtil.saveImage(null, saved, new ByteArrayInputStream(image(200, 100, Color.RED, Color.BLUE, CompressFormat.PNG))));
		Bitmap b = BitmapFactory.decodeFile(saved + ".jpg");
		assertEquals(100 * 1000 + 100, b.getWidth() * 1000 + b.getHeight());
		assertFalse(ImageUtil.saveImage(null, new File(dir(), "bad").getPath(), new ByteArrayInputStream("no picture".getBytes())));
		assertFalse(new File(dir(), "bad.jpg").exists());
	}
}
