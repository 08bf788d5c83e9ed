package com.garvazo.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's screens: registers each with ActivityStackManager while it lives, and builds
 * the dialogs that showDialog asks for: 1 leaves the app, 2 says no face was found.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStackManager.getInstance().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this)
					.setTitle("确定退出十月妈咪吗?")
					.setIcon(android.R.drawable.ic_menu_help)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						}
					})
					.setNegativeButton("取消", null)
					.create();
		case 2:
			return new AlertDialog.Builder(this)
					.setTitle("没有检测到人脸")
					.setMessage("请选择一张能看清正脸的照片")
					.setPositiveButton("确定", null)
					.create();
		}
		return super.onCreateDialog(id);
	}
}
