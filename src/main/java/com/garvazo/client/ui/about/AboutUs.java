/*
 * Shows a static about screen with two images and a title bar, marks menu index 3 as selected in
 * the application object, and wires the bottom navigation plus a back button that finishes the
 * activity. DownAPP takes a View, the form used for click handlers declared in layouts; it logs a
 * DOWNLOAD_CLICK event and opens a fixed web page with ACTION_VIEW.
 */
package com.garvazo.client.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;
import com.umeng.analytics.MobclickAgent;

/***
 * 关于我们页面
 * 
 */

public class AboutUs extends ParentActivity {

	private ImageView about_us_mami;
	private ImageView about_us_app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		init_btn();
	}

	private void init_btn() {
		getBabyApp().setSelectedMenu(3);
		// 第一个显示图片1
		about_us_mami = (ImageView) findViewById(R.id.about_img_one);
		about_us_mami.setImageResource(R.drawable.aboutusmami);
		// 第二个显示图片2
		about_us_app = (ImageView) findViewById(R.id.about_img_two);
		about_us_app.setImageResource(R.drawable.aboutusapp);

		// 选中默认的底部导航Button
		setDefaultCheckedButton();
		// 设置底部导航Button跳转
		setBtnOnClickListener();

		ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_about));

		Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.title_selector));
		btn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}


	/**
	 * Runs when the stopped activity returns; only the default navigation button is refreshed,
	 * while the images set in onCreate stay.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 选中默认的底部导航Button
		setDefaultCheckedButton();
	}
	
	public void DownAPP(View view) {
		// The transition and the analytics event both come before startActivity, so the event is
		// logged even if no app can handle the intent.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		Uri uri = Uri
				.parse("http://static.apk.hiapk.com/html/2012/02/423438.html");

		MobclickAgent.onEvent(this, "DOWNLOAD_CLICK");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	
}
