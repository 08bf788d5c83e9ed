/*
 * Shows the main menu, whose four image buttons each clear the activity stack down to this screen
 * and then open a feature screen. On creation it starts push delivery when the manifest meta-data
 * holds an api_key. It also keeps a SERVER_URL entry in a named preferences file. A remote config
 * value is copied in only when no local entry exists yet, while the online-config listener
 * overwrites it whenever new data arrives. The first press of the back key opens dialog 1, and
 * onKeyDown always returns false.
 */
package com.garvazo.client.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.android.pushservice.PushManager;
import com.garvazo.client.ui.about.AboutUs;
import com.garvazo.client.ui.bbds.BabyBorn;
import com.garvazo.client.ui.bbxc.BabyPhoto;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeAct_Main extends BaseActivity implements View.OnClickListener {
	private ImageButton button_about;
	private ImageButton button_bbds;
	private ImageButton button_bbqjf;
	private ImageButton button_bbxc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomeact_main);
		// The four buttons are looked up inside the menu container, so their ids must sit in that
		// view's subtree; all four route clicks to onClick below.
		View welcomeAct_main = findViewById(R.id.menu);
		button_bbds = (ImageButton) welcomeAct_main
				.findViewById(R.id.imgbtn_bbds);
		button_bbds.setOnClickListener(this);
		button_bbxc = (ImageButton) welcomeAct_main
				.findViewById(R.id.imgbtn_bbxc);
		button_bbxc.setOnClickListener(this);
		button_bbqjf = (ImageButton) welcomeAct_main
				.findViewById(R.id.imgbtn_qjf);
		button_bbqjf.setOnClickListener(this);
		button_about = (ImageButton) welcomeAct_main
				.findViewById(R.id.imgbtn_about);
		button_about.setOnClickListener(this);

		// Push start
		Bundle metaData = null;
		String apiKey = null;
		// Each null check skips starting push without error: no ApplicationInfo, no meta-data
		// bundle or no api_key string. A NameNotFoundException is swallowed by the empty catch.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString("api_key");
			}
			if (null != apiKey) {
				PushManager.startWork(getApplicationContext(),
						0, apiKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		// Push end
		// save URL configuration cloud settings
		final SharedPreferences pref = getSharedPreferences("com.octmami.babyface", MODE_APPEND);
		// The local value is read first so the remote value only fills an absent entry; an
		// existing SERVER_URL is never replaced by this block.
		String localServerUrl = pref.getString("SERVER_URL", null);
		String serverUrl = MobclickAgent.getConfigParams(this,
				"SERVER_URL");
		if (serverUrl != null && localServerUrl == null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("SERVER_URL", serverUrl);
			editor.commit();
		}
		
		//initialize the cloud configuration data
		MobclickAgent.updateOnlineConfig(this);
		// The listener overwrites SERVER_URL on each arrival of config data; if the data lacks
		// that key, getString throws JSONException, which is ignored and the stored value stays.
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			
			@Override
			public void onDataReceived(JSONObject data) {
				if (data != null) {
					SharedPreferences.Editor editor = pref.edit();
					try {
						editor.putString("SERVER_URL", data.getString("SERVER_URL"));
						editor.commit();
					} catch (JSONException e) {
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key auto-repeats have a repeat count above zero, so only the first press opens the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showDialog(1);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every branch pops all other activities before startActivity, so the chosen screen opens
		// above this menu alone; both middle buttons open BabyPhoto and differ only in the extra,
		// family or BabyShoot.
		switch (v.getId()) {
		case R.id.imgbtn_about:
			Intent intent_about = new Intent(
					getApplicationContext(), AboutUs.class);
			ActivityStackManager.getInstance().popAllActivityExceptOne(
					WelcomeAct_Main.class);
			startActivity(intent_about);
			break;
		case R.id.imgbtn_qjf:
			Intent intent_qjf = new Intent(
					getApplicationContext(), BabyPhoto.class);
			ActivityStackManager.getInstance().popAllActivityExceptOne(
					WelcomeAct_Main.class);
			intent_qjf.putExtra("extra", "family");
			startActivity(intent_qjf);
			break;
		case R.id.imgbtn_bbxc:
			Intent intent_bbxc = new Intent(
					getApplicationContext(), BabyPhoto.class);
			intent_bbxc.putExtra("extra", "BabyShoot");
			ActivityStackManager.getInstance().popAllActivityExceptOne(
					WelcomeAct_Main.class);
			startActivity(intent_bbxc);
			break;
		case R.id.imgbtn_bbds:
			Intent intent_bbds = new Intent(
					getApplicationContext(), BabyBorn.class);
			ActivityStackManager.getInstance().popAllActivityExceptOne(
					WelcomeAct_Main.class);
			startActivity(intent_bbds);
			break;
		}
	}
}
