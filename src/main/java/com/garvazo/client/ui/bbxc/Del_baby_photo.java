/*
 * Shows one image, whose path arrives in the "images" extra, and lets the user delete it or go on
 * to share it. Deleting goes through DeleteDialog, which calls delete() back on this activity.
 * Sharing stores the path in BabyApplication before ShareBabyPic opens.
 */
package com.garvazo.client.ui.bbxc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garvazo.client.ui.BabyApplication;
import com.garvazo.client.ui.R;
import com.garvazo.client.ui.bbds.ShareBabyPic;

import java.io.File;

//加载baby 图片
public class Del_baby_photo extends Activity implements MyDialogListener{

	private ImageView imageview;
	private ImageButton delete_phone;
	private String path = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.del_baby_photo);
		Button btn01 =(Button)findViewById(R.id.titlebtn01);
		btn01.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_fanhui));
		btn01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				 finish();
			}
		});
		Button btn02 =(Button)findViewById(R.id.titlebtn02);
		btn02.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_bcfx));
		btn02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 将分享路径 设置到 程序中
				((BabyApplication)Del_baby_photo.this.getApplication()).setSharedImageFile(path);
				Intent it =  new Intent(Del_baby_photo.this,ShareBabyPic.class);
				startActivity(it);
				// Finishing here means that going back from the share screen returns to the grid,
				// not to this image.
				finish();
			}
		});
		imageview = (ImageView) findViewById(R.id.p61_baby);
		delete_phone = (ImageButton) findViewById(R.id.delete_phone);

		update();
		delete_phone.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DeleteDialog dialog = new DeleteDialog(Del_baby_photo.this);
				dialog.setListener(Del_baby_photo.this);
				dialog.show();
			}
		});
	}
	
	@Override
	public void delete()
	{
		// The shown file is removed, and the activity finishes afterwards whatever delete returns.
		File f = new File(path);
		f.delete();
		//BabyShoot 目录下的照片，同时删除对应文件
		if (path.contains("/BabyShoot/"))
		{
			// The second path is built by text replacement, e.g. "/sd/BabyFace/BabyShoot/a.jpg"
			// becomes "/sd/BabyFaceBabya.jpg"; path is overwritten here, but finish follows.
			path = path.replace("/BabyShoot/", "Baby");
			File f1 = new File(path);
			f1.delete();
		}
		finish();
	}
	private void update()
	{
		// Called from both onCreate and onResume, so the image is loaded again from the intent on
		// every return.
		path = getIntent().getStringExtra("images");
		Uri originalUri = Uri.parse(path); 
		imageview.setImageURI(originalUri);
	}
	@Override
	protected void onResume()
	{
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		update();
		super.onResume();
	}

}
