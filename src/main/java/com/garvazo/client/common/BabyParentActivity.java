/*
 * Base activity without a title bar that, on creation, builds a top and a bottom PopupWindow
 * spanning the display width and stores them for subclasses to show. The remaining accessors hold
 * a Handler and a target Activity. chActivity must be set before the bottom window's first image
 * is tapped, because its click handler starts BabyBorn from that activity.
 */
package com.garvazo.client.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garvazo.client.ui.R;
import com.garvazo.client.ui.bbds.BabyBorn;

public class BabyParentActivity extends Activity {
	protected Handler handler;
	protected Activity chActivity;
	protected PopupWindow titleWindow;
	protected PopupWindow bottomWindow;
	protected View view;
	public PopupWindow getTitleWindow() {
		return titleWindow;
	}

	public void setTitleWindow(PopupWindow titleWindow) {
		this.titleWindow = titleWindow;
	}

	public PopupWindow getBottomWindow() {
		return bottomWindow;
	}

	public void setBottomWindow(PopupWindow bottomWindow) {
		this.bottomWindow = bottomWindow;
	}

	public View getView() {
		return view;
	}
    
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Activity getChActivity() {
		return chActivity;
	}

	public void setChActivity(Activity chActivity) {
		this.chActivity = chActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.babyparent);
		
		// The popups are only created here; nothing in this class shows or dismisses them.
		setTitleWindow(createTitleWindow());
		setBottomWindow(createBottomWindow());
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	public PopupWindow createTitleWindow() {
		int screen_x = getWindowManager().getDefaultDisplay().getWidth();
		View title_popupwindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.title_popwindow, null);
		title_popupwindow.setBackgroundColor(getResources().getColor(R.color.touming));
		// Width is the display width and height is 50 pixels; the touming color is applied as the
		// content background.
		PopupWindow popupWindow = new PopupWindow(title_popupwindow,
				screen_x, 50);
		return popupWindow;
	}
	public PopupWindow createBottomWindow() {
		int screen_x = getWindowManager().getDefaultDisplay().getWidth();
		View bottom_popupwindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.bottom_popwindow, null);
		bottom_popupwindow.setBackgroundColor(getResources().getColor(R.color.touming));
		// Built the same way as the title window, but 70 pixels high.
		PopupWindow popupWindow = new PopupWindow(bottom_popupwindow, screen_x, 70);
		ImageView iv_1 = (ImageView) bottom_popupwindow.findViewById(R.id.bottpop_iv_1);
		iv_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses chActivity rather than this, so the new screen is launched from whichever
				// activity was registered through setChActivity.
				Intent intent = new Intent(chActivity, BabyBorn.class);
				chActivity.startActivity(intent);
			}
		});
		return popupWindow;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}


}
