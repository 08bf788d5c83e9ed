/*
 * Lets the user pick a father and a mother photo and then start making the baby. On creation it
 * deletes any father.jpg and mother.jpg under BabyFace/image. onResume reloads whichever files
 * exist, hides the matching pick button, shows the image, and leaves the create button enabled
 * only when both exist on mounted storage. Picking records the parent in the static
 * ChooseParents.mother flag and opens ChooseParents. Create shows PopDialog when both parents are
 * starred in default preferences or face detection passes on both files, and dialog 2 otherwise.
 */
package com.garvazo.client.ui.bbds;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvazo.client.common.FaceDetectorUtil;
import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.PopDialog;
import com.garvazo.client.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/***
 * 宝宝诞生页
 * 
 */
public class BabyBorn extends ParentActivity {

	private ImageButton imageButton_choose_father;
	private ImageButton imageButton_choose_mother;
	private ImageView imageView_choose_father;
	private ImageView imageView_choose_mother;

	private Button button_createbaby;

	double density;
    /**
     * Each call to left or right multiplies these by 1.0, so they stay 1.0 and the copies keep the
     * source size.
     */
    private float scaleW=1.0f;
	private float scaleH=1.0f;
	FileInputStream fis = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.babyborn);
		getBabyApp().setSelectedMenu(0);
		ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_bbds));

		Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.title_selector));
		btn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// By id, imageView_choose_mother holds the img_pic_father view and imageView_choose_father
		// holds img_pic_mother, so the mother bitmap appears in img_pic_father and the father
		// bitmap in img_pic_mother.
		imageView_choose_mother = (ImageView) findViewById(R.id.img_pic_father);
		imageButton_choose_father = (ImageButton) findViewById(R.id.img_pai);
		imageView_choose_father = (ImageView) findViewById(R.id.img_pic_mother);
		imageButton_choose_mother = (ImageButton) findViewById(R.id.img_pai1);
		// Passing this requires ParentActivity to be a click listener; onClick below runs the
		// parent's handling first.
		imageView_choose_mother.setOnClickListener(this);
		imageView_choose_father.setOnClickListener(this);
		imageButton_choose_father.setOnClickListener(this);
		imageButton_choose_mother.setOnClickListener(this);
		button_createbaby = (Button) findViewById(R.id.button_born_start);

		// 选中默认的底部导航Button
		setDefaultCheckedButton();
		// 设置底部导航Button跳转
		setBtnOnClickListener();
		
		// 删除父母照片缓存
		File f_father = new File(Environment.getExternalStorageDirectory() + "/BabyFace/image/father.jpg");
		// onResume runs right after onCreate, finds neither file and disables the create button
		// until both photos are picked again.
		if (f_father.exists()) {
			f_father.delete();
		}
		File f_mother = new File(Environment.getExternalStorageDirectory() + "/BabyFace/image/mother.jpg");
		if (f_mother.exists()) {
			f_mother.delete();
		}

		button_createbaby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasStar = false;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BabyBorn.this);
				// Both star flags are needed; one starred parent still needs detection on both
				// files. The || skips detection entirely for two stars, and the && skips the
				// mother check when the father fails.
				if (settings.getBoolean("mother_star", false) && settings.getBoolean("father_star", false)) {
					hasStar = true;
				}
				if (hasStar || (FaceDetectorUtil.detect(BabyBorn.this,
						Environment.getExternalStorageDirectory()
								+ "/BabyFace/image/father.jpg")
						&& FaceDetectorUtil.detect(BabyBorn.this,
								Environment.getExternalStorageDirectory()
										+ "/BabyFace/image/mother.jpg"))) {

					PopDialog popDialog = new PopDialog(BabyBorn.this);
					popDialog.show();
				} else {
					showDialog(2);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Enabled first, then any missing file or unmounted storage disables it, so it ends
		// enabled only when both photos load.
		button_createbaby.setEnabled(true);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File f_father = new File(Environment.getExternalStorageDirectory() + "/BabyFace/image/father.jpg");
			
			if (f_father.exists()) {
				try {
					fis = new FileInputStream(f_father);					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageButton_choose_father.setVisibility(View.GONE);
				imageView_choose_father.setImageBitmap(left(bmp));
			} else {
				button_createbaby.setEnabled(false);
				imageButton_choose_father.setVisibility(View.VISIBLE);
				imageView_choose_father.setImageBitmap(null);
			}
		} else {
			button_createbaby.setEnabled(false);
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File f_mother = new File(Environment.getExternalStorageDirectory() + "/BabyFace/image/mother.jpg");
			if (f_mother.exists()) {
				try {
					fis = new FileInputStream(f_mother);					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageButton_choose_mother.setVisibility(View.GONE);
				imageView_choose_mother.setImageBitmap(right(bmp));
			} else {
				imageButton_choose_mother.setVisibility(View.VISIBLE);
				imageView_choose_mother.setImageBitmap(null);
				button_createbaby.setEnabled(false);
			}
		} else {
			button_createbaby.setEnabled(false);
			// Only the mother branch toasts, so an unmounted card yields one message.
			Toast.makeText(this, "no sdcard.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 选中默认的底部导航Button
		setDefaultCheckedButton();
	}

	/**
	 * Stores the display's density scale, e.g. 1.5 for a 240 dpi screen.
	 */
	public void getParameters() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		density = metric.density;
	}

	/**
	 * An opaque oval is drawn on a transparent canvas of the bitmap's size, then the bitmap is
	 * drawn with SRC_IN, so only pixels inside the oval remain; a 200x100 input gives an ellipse
	 * touching all four edges. The oval colour never shows, only its alpha counts.
	 */
	protected Bitmap getOval(Bitmap bmp) {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
        
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawOval(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);

		return output;
	}

	// 裁剪父亲的图片
	private Bitmap left(Bitmap bm) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		double factor = 1.0;
		scaleW=(float)(scaleW*factor);
		scaleH=(float)(scaleH*factor);
		Matrix m = new Matrix();
		m.postScale(scaleW, scaleH);
		// Copies the whole w by h region through the scale matrix; filtering smooths the result
		// when the scale is not 1.
		Bitmap newbmp = Bitmap.createBitmap(bm, 0 , 0  , w, h, m, true);
		return newbmp;
	}

	// 裁剪母亲的图片
	private Bitmap right(Bitmap bm) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		double factor = 1.0;
		scaleW=(float)(scaleW*factor);
		scaleH=(float)(scaleH*factor);
		Matrix m = new Matrix();
		m.postScale(scaleW, scaleH);
		Bitmap newbmp = Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
		return newbmp;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// img_pic_father and img_pai1 pick the mother (true); img_pai and img_pic_mother pick the
		// father (false), matching the crossed view assignments in onCreate.
		switch (v.getId()) {
		case R.id.img_pai:
			chooseParents(false);
			break;
		case R.id.img_pic_father:
			chooseParents(true);
			break;
		case R.id.img_pic_mother:
			chooseParents(false);
			break;
		case R.id.img_pai1:
			chooseParents(true);
			break;
		default:
			break;
		}

	}
	
	public void chooseParents(boolean mother) {
		// The choice travels through a static field, not an extra, so it must be set before
		// ChooseParents starts; ChooseFromNative reads it for the frame and the saved name.
		ChooseParents.mother=mother;
		Intent it =  new Intent(this, ChooseParents.class);
		startActivity(it);
	}
	

}
