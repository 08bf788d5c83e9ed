/*
 * Runs the photo screen: a camera preview on a SurfaceView, a shutter button, a retake button and
 * a front/back switch. The camera is opened in onResume and released in onPause. The preview
 * starts only once both the camera and the surface exist, whichever is ready first. A taken
 * picture is decoded and saved as a PNG under BabyFace, and ChooseFromNative is then started in
 * camera mode to read it.
 */
package com.garvazo.client.ui.bbds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.garvazo.client.ui.BaseActivity;
import com.garvazo.client.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 拍照页面：相机预览，拍下的照片存为 BabyFace/takephoto.png，再交给 ChooseFromNative 裁剪
 * 
 */
public class ChooseFromCamera extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private SurfaceHolder holder;
	/**
	 * Set and cleared by the surface callbacks. openCamera reads it, so the preview starts whether
	 * the camera or the surface is ready first.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	private int cameraId = 0;
	/**
	 * True from the shutter press until startPreview or openCamera clears it, so a second press
	 * can't call takePicture again.
	 */
	private boolean taking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dopic_camera1);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // needed before Android 3.0
		((Button) findViewById(R.id.play)).setOnClickListener(this);
		((Button) findViewById(R.id.re_play)).setOnClickListener(this);
		CompoundButton usefront = (CompoundButton) findViewById(R.id.usefront);
		usefront.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean front) {
				// When no camera faces the chosen way, the current camera stays open and only a
				// toast is shown.
				int id = findCamera(front ? Camera.CameraInfo.CAMERA_FACING_FRONT
						: Camera.CameraInfo.CAMERA_FACING_BACK);
				if (id < 0) {
					Toast.makeText(ChooseFromCamera.this, "no camera.", Toast.LENGTH_SHORT).show();
					return;
				}
				cameraId = id;
				// The held camera is released before the new index is opened.
				closeCamera();
				openCamera();
			}
		});
		// With no back camera, findCamera gives -1, which max turns into 0, the first camera.
		cameraId = Math.max(0, findCamera(Camera.CameraInfo.CAMERA_FACING_BACK));
	}

	private int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Returns the first index with the asked facing, or -1 when none has it, e.g. a back
		// camera asked of a phone with only a front one.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		try {
			camera = Camera.open(cameraId);
			// Rotates only the on-screen preview, for portrait. The picture bytes are not rotated
			// by this.
			camera.setDisplayOrientation(90);
			taking = false;
		} catch (RuntimeException e) {
			camera = null;
			Toast.makeText(this, "no camera.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Without a surface yet, surfaceChanged starts the preview when one arrives.
		if (hasSurface) {
			startPreview();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			// Stopping first lets this restart a preview that is already running, as
			// surfaceChanged may call it more than once.
			camera.stopPreview();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			taking = false;
		} catch (IOException e) {
			Log.e("ChooseFromCamera", "preview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself stays open until onPause. Only its preview stops with the surface.
		hasSurface = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			if (camera != null && !taking) {
				taking = true;
				camera.takePicture(null, null, pictureCallback);
			}
			break;
		case R.id.re_play:
			// A taken picture leaves the preview stopped. This restarts it and clears taking, so
			// the shutter works again.
			startPreview();
			break;
		default:
			break;
		}
	}

	private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera c) {
			// On this and the decode or save failure below, taking stays true until re-play is
			// pressed.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(ChooseFromCamera.this, "no sdcard.", Toast.LENGTH_LONG).show();
				return;
			}
			// This callback is passed as the JPEG one, so data holds the compressed picture. A
			// failed decode gives null.
			Bitmap bmp = (data == null) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bmp == null || !save(bmp)) {
				Toast.makeText(ChooseFromCamera.this, "拍照失败，请重拍", Toast.LENGTH_LONG).show();
				return;
			}
			// 相机模式：ChooseFromNative 读取 BabyFace/takephoto.png
			Intent intent = new Intent(ChooseFromCamera.this, ChooseFromNative.class);
			intent.putExtra("iscamera", "true");
			startActivity(intent);
		}
	};

	private boolean save(Bitmap bmp) {
		// mkdirs creates BabyFace the first time. The file is overwritten on each shot.
		File file = new File(Environment.getExternalStorageDirectory() + "/BabyFace/takephoto.png");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			Log.e("ChooseFromCamera", "cannot save " + file, e);
			return false;
		}
	}
}
