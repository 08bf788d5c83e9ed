/*
 * Lets the user choose how to supply one parent's photo: camera, gallery or a celebrity list. The
 * static mother flag tells which parent is being chosen. The choice is recorded in default shared
 * preferences under "father_star" or "mother_star", which is true only for the celebrity path. A
 * gallery pick comes back through onActivityResult and is passed on as a URI string to
 * ChooseFromNative.
 */
package com.garvazo.client.ui.bbds;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChooseParents extends ParentActivity {
	public static final int IMAGE_FROM_CAMERA = 4081;
	public static final int IMAGE_FROM_ALBUM = 4082;
	/**
	 * Public and static, so its value persists across instances of this screen; false means the
	 * father is being chosen.
	 */
	public static boolean mother=false;
	double density;
	private ImageButton btn_choose_paizhao;
	private ImageButton btn_choose_xiangce;
	private ImageButton btn_choose_star;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_parent);
		getParameters();
		setDefaultCheckedButton();
		setBtnOnClickListener();
		
		ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bbds)); 
		Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.selector_fanhui)); 
		btn01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
		
		/*默认这个为父亲，所以并选择一种方式获取照片*/
		ImageView choose_bg=(ImageView)findViewById(R.id.choose_bg);
		// The background image shows which parent is being chosen.
		if(!mother){
			choose_bg.setImageResource(R.drawable.touxiangshif);
		}else{
			choose_bg.setImageResource(R.drawable.touxiangshif1);
		}
		
		btn_choose_paizhao = (ImageButton) findViewById(R.id.choose_paizhao);
		btn_choose_paizhao.setOnClickListener(this);
		btn_choose_xiangce = (ImageButton) findViewById(R.id.choose_xiangce);
		btn_choose_xiangce.setOnClickListener(this);
		btn_choose_star  = (ImageButton) findViewById(R.id.choose_star);
		btn_choose_star.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setDefaultCheckedButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Each return to this screen removes a leftover camera capture at BabyFace/takephoto.png
		// in external storage.
		File deleted = new File(Environment.getExternalStorageDirectory()+"/BabyFace/takephoto.png");
		if(deleted.exists() && deleted.isFile())
		{
			deleted.delete();
		}
	}
	
	private void getParameters() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		density=metric.density;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored; only gallery results are handled, and the URI is passed as
		// a string with iscamera set to "false".
		if (resultCode == RESULT_OK) {
			Uri uri;
			switch (requestCode) {
			case IMAGE_FROM_ALBUM:
				uri = data.getData();
				Intent intent = new Intent(this,ChooseFromNative.class);
				intent.putExtra("iscamera", "false");
				intent.putExtra("uri", uri.toString());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			}
		}
	}
	
	/**
	 * Requests a 3:4 crop sized by screen density: at density 2.0 the output is 240 by 320 pixels.
	 */
	protected Intent intentDeal(Intent intent){
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", (int)(120*density));
		intent.putExtra("outputY", (int)(160*density));
		intent.putExtra("return-data", true);
		return intent;
	}
	
	public void saveMyBitmap(String fileName, Bitmap mBitmap) throws IOException {
		System.out.printf("save bitmap to %s\n", fileName);
		// Saves as a full-quality JPEG to BabyFace/image/<fileName>.jpg in external storage, the
		// same folder ChooseFromStar writes to.
		File f = new File(Environment.getExternalStorageDirectory()+"/BabyFace/image/"+fileName+".jpg");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut); 
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally  
		{   
		    if (null != fOut)  
		    {   
		        fOut.close();   
		    }   
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// The preference key pairs the current parent with the path taken, for example
		// "father_star" when choosing the father.
		String parent = (mother)?"mother":"father";
		String parent_star = parent+"_star";
		// The editor is committed after the switch for every click; views other than the three
		// choice buttons put nothing.
		switch (v.getId()) {
		case R.id.choose_paizhao:
			editor.putBoolean(parent_star,false);
			intent = new Intent(this,ChooseFromCamera.class);
			startActivity(intent);
			break;
		case R.id.choose_xiangce:
			editor.putBoolean(parent_star,false);
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			 startActivityForResult(intent, IMAGE_FROM_ALBUM);
			break;
		case R.id.choose_star:
			MobclickAgent.onEvent(this, "SUPERSTAR_SELECT");
			editor.putBoolean(parent_star,true);
			//选择父亲的就显示女明星
			if(!mother){
				// The opposite gender is requested. ChooseFromStar maps "women" to the file name
				// "father" and "man" to "mother", so the saved face keeps this parent's role.
				intent = new Intent(this,ChooseFromStar.class);
				intent.putExtra("gender", "women");
			}else{
				intent= new Intent(this,ChooseFromStar.class);
				intent.putExtra("gender", "man");	
			}
			startActivity(intent);
			break;
		default:
			break;			
		}
		//保存调用的是什么方式获取
		editor.commit();
	}
}
