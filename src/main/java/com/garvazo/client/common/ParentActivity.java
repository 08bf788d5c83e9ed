/*
 * Base activity for screens that share a four-button bottom menu; it also records the display size
 * on creation. getMenus finds the buttons inside the R.id.inc1 view and caches them.
 * setDefaultCheckedButton checks and disables the button whose index the application has stored.
 * onClick stores the new index, clears the activity stack down to WelcomeAct_Main and starts the
 * matching screen. An options menu offers an exit that, after confirmation, brings up the home
 * screen.
 */
package com.garvazo.client.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.garvazo.client.ui.ActivityStackManager;
import com.garvazo.client.ui.BabyApplication;
import com.garvazo.client.ui.BaseActivity;
import com.garvazo.client.ui.R;
import com.garvazo.client.ui.WelcomeAct_Main;
import com.garvazo.client.ui.about.AboutUs;
import com.garvazo.client.ui.bbds.BabyBorn;
import com.garvazo.client.ui.bbxc.BabyPhoto;

public class ParentActivity extends BaseActivity implements
		View.OnClickListener {
	protected BabyApplication babyApp;
	protected View view = null;
	protected RadioButton btn_bbds, btn_bbxc, btn_qjf, btn_about;
	public int screen_x;
	public int screen_y;
	
	protected BabyApplication getBabyApp() {
		// The cast requires the application class to be BabyApplication; the value is read fresh
		// on each call, not from the babyApp field.
		return (BabyApplication) getApplication();
	}
	
	protected void setBabyApp(BabyApplication babyApp) {
		this.babyApp = babyApp;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent);
		WindowManager manage = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		screen_x = manage.getDefaultDisplay().getWidth();
		screen_y = manage.getDefaultDisplay().getHeight();
	}
	protected void setBtnOnClickListener(){   //四个底部菜单的点击监听
		// The current content view must contain R.id.inc1, otherwise view is null and the button
		// lookups throw.
		getMenus();
		btn_bbds.setOnClickListener(this);
		btn_bbxc.setOnClickListener(this);
		btn_qjf.setOnClickListener(this);
		btn_about.setOnClickListener(this);
	}
	/**
	 * getBabyApp().getSelectedMenu():底部四个按钮的标志
	 *       0: 宝宝的诞生；1：宝宝相册；2：亲家帮；3：关于我们。
	 * 
	 * */
	protected void setDefaultCheckedButton(){//设置底部四个按钮的默认状态
		getMenus();
		// Indexes match onClick: 0 is radio_button0, 1 is radio_button1, 2 is radio_button3 and 3
		// is radio_button4. Disabling the checked button keeps it from being clicked again, and
		// any other value leaves all buttons unchanged.
		switch (getBabyApp().getSelectedMenu()) {

		case 0:// 宝宝的诞生

			btn_bbds.setChecked(true);
			btn_bbds.setEnabled(false);
			btn_bbxc.setEnabled(true);
			btn_qjf.setEnabled(true);
			btn_about.setEnabled(true);
			break;

		case 1:// 宝宝相册
			btn_bbxc.setChecked(true);
			btn_bbds.setEnabled(true);
			btn_bbxc.setEnabled(false);
			btn_qjf.setEnabled(true);
			btn_about.setEnabled(true);
			break;

		case 2:// 亲家帮
			btn_qjf.setChecked(true);
			btn_bbds.setEnabled(true);
			btn_bbxc.setEnabled(true);
			btn_qjf.setEnabled(false);
			btn_about.setEnabled(true);
			break;

		case 3:// 关于我们
			btn_about.setChecked(true);
			btn_bbds.setEnabled(true);
			btn_bbxc.setEnabled(true);
			btn_qjf.setEnabled(true);
			btn_about.setEnabled(false);

			break;
		default:
			break;
		}
	}
	private void getMenus(){//得到底部四个按钮
		// The null check runs the lookups only once, and the buttons found then are reused for the
		// activity's lifetime.
		if (view == null) {
			view = findViewById(R.id.inc1);
			btn_bbds = (RadioButton) view.findViewById(R.id.radio_button0);
			btn_bbxc = (RadioButton) view.findViewById(R.id.radio_button1);
			btn_qjf = (RadioButton) view.findViewById(R.id.radio_button3);
			btn_about = (RadioButton) view.findViewById(R.id.radio_button4);
		}
	}
	/**
	 * 定义一个退出菜单
	 * */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Group, item id and order are all 1; onOptionsItemSelected matches on item id 1.
		menu.add(1, 1, 1, "退出");
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);   
	        builder.setTitle("确定退出十月妈咪吗?")
	        	   .setIcon(android.R.drawable.ic_menu_help)
	        	   .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			               						public void onClick(DialogInterface dialog, int id) {
			               							// Starting the home intent as a new task puts the
			               							// app in the background; no activity is finished
			               							// here.
			               							Intent startMain = new Intent(Intent.ACTION_MAIN);
								            	  	startMain.addCategory(Intent.CATEGORY_HOME);
								            	  	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								            	  	startActivity(startMain);
			               						}  
			           	}) 
			            .setNegativeButton("取消", new DialogInterface.OnClickListener() {   
			               				public void onClick(DialogInterface dialog, int id) {   
			                       			dialog.cancel();   
			               				}   
			           	});   
	        AlertDialog alert = builder.create();   
	        alert.show();  
		}

		// Returns false for every item, including after the dialog is shown.
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.radio_button0:// 宝宝的诞生
			// The index is stored before navigating, so the next call to setDefaultCheckedButton
			// marks this button.
			getBabyApp().setSelectedMenu(0);
			Intent intent0 = new Intent(getApplicationContext(),
					BabyBorn.class);
			ActivityStackManager.getInstance().popAllActivityExceptOne(
					WelcomeAct_Main.class);
			startActivity(intent0);
			break;
		case R.id.radio_button1:// 宝宝相册
			getBabyApp().setSelectedMenu(1);
			Intent intent1 = new Intent(getApplicationContext(),
					BabyPhoto.class);
			// Buttons 1 and 3 open the same BabyPhoto screen and differ only in the "extra" value,
			// "BabyShoot" or "family".
			intent1.putExtra("extra", "BabyShoot");
			ActivityStackManager.getInstance().popAllActivityExceptOne(
					WelcomeAct_Main.class);
			startActivity(intent1);

			break;
		case R.id.radio_button3:// 亲家帮
			// radio_button3 stores index 2, matching case 2 in setDefaultCheckedButton.
			getBabyApp().setSelectedMenu(2);
			Intent intent3 = new Intent(getApplicationContext(),
					BabyPhoto.class);
			ActivityStackManager.getInstance().popAllActivityExceptOne(
					WelcomeAct_Main.class);
			intent3.putExtra("extra", "family");
			startActivity(intent3);

			break;
		case R.id.radio_button4:// 关于我们
			getBabyApp().setSelectedMenu(3);
			Intent intent4 = new Intent(getApplicationContext(),
					AboutUs.class);
			ActivityStackManager.getInstance().popAllActivityExceptOne(
					WelcomeAct_Main.class);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
}
