/*
 * Displays the baby picture held in the static MamiBornBaby.bitmap and offers two ways on. The
 * title's second button saves a screenshot, clears that static bitmap, stores the saved file path
 * in the application as the shared image, and opens the share screen. The bottom button saves a
 * screenshot and opens FamilyPicture with the file name as the extra. Both paths finish this
 * activity afterwards; screenshots are named by the current millisecond time under
 * BabyFace/BabyShoot on external storage.
 */
package com.garvazo.client.ui.bbds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.common.ScreenShot;
import com.garvazo.client.ui.BabyApplication;
import com.garvazo.client.ui.R;

import java.io.File;
import java.io.FileInputStream;

/***
 * 宝宝出生页面
 * 
 */

public class BabyBirth extends ParentActivity {

	File CompletePathFile;
	private BabyApplication babyApp;
	ImageView p61_baby;
	FileInputStream fis = null;
	String babyUrl=null;
	/**
	 * Set by outputBabyHeadImage, e.g. 1234567890123.png; stays null if storage was never mounted,
	 * so paths built from it then end in null.
	 */
	String babyPhotoName=null;
	public ImageView imgp12_01;

	public Button btn_p61_bornbaby;
	public ImageView imgp12_02;

	/**
	 * Density scale from getParameters, e.g. 2.0 on a 320 dpi display.
	 */
	double density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p61);
		getParameters();
		setDefaultCheckedButton(); 
		setBtnOnClickListener();
		babyApp = (BabyApplication) getApplication();
		//初始化控件
		imgp12_01 = (ImageView) findViewById(R.id.imageView1);
		imgp12_02 = (ImageView) findViewById(R.id.p61_baby);
		Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.selector_fanhui));
		btn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Button btn02 = (Button) findViewById(R.id.titlebtn02);
		btn02.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.selector_bcfx));
		btn02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				outputBabyHeadImage();
				// The static bitmap is cleared before leaving, so this screen shows no image again
				// until MamiBornBaby assigns a new one.
				MamiBornBaby.bitmap=null;
				babyApp.setSharedImageFile(Environment
						.getExternalStorageDirectory()
						+ "/BabyFace/BabyShoot/"+babyPhotoName);
				Intent it= new Intent(BabyBirth.this,	ShareBabyPic.class);
				startActivity(it);
				finish();
			}
		});

		String stringValue=getIntent().getStringExtra("extra");
		babyUrl=stringValue;
		// get the photo from MamiBornBaby
		p61_baby=(ImageView) findViewById(R.id.p61_baby);
		// The picture arrives through a static field, not the intent, so it must be set before
		// this activity starts; null leaves the view empty.
		p61_baby.setImageBitmap(MamiBornBaby.bitmap);
		btn_p61_bornbaby = (Button)findViewById(R.id.p61_bornbaby);
		btn_p61_bornbaby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outputBabyHeadImage();
				Intent it=new Intent();
				it.putExtra("extra", babyPhotoName);
				it.setClass(BabyBirth.this,FamilyPicture.class);
				startActivity(it);
				
				finish();
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// 选中默认的底部导航Button
		setDefaultCheckedButton();
	}
	
	@Override
	protected void onResume()
	{
		
		super.onResume();
	
	}
	
	private void getParameters() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		density = metric.density;
	}
	
	private void outputBabyHeadImage() {
		// Saving needs mounted external storage; otherwise a toast appears and babyPhotoName keeps
		// its earlier value.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File mypath = new File(Environment.getExternalStorageDirectory()
					+ "/BabyFace/BabyShoot");
			mypath.mkdirs();
			babyPhotoName=System.currentTimeMillis()+".png";
			File mFile = new File(mypath,babyPhotoName);
			int i = 1;
			while (mFile.exists()) {
				mFile = new File(mypath, babyPhotoName);
				i++;
			}
			ScreenShot.shootBaby(this,babyPhotoName);// 截取拍照后的图片
		} else {
			Toast.makeText(this, "no sdcard.", Toast.LENGTH_LONG).show();
		}
	}
	
}
