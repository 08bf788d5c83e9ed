/*
 * Confirmation dialog for deleting a photo. The left button calls the listener's delete() and then
 * closes the dialog, while the center button only closes it. The constructor inflates del_dialog
 * and wires only those two buttons, so setListener must be called before the left button is
 * pressed.
 */
package com.garvazo.client.ui.bbxc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvazo.client.ui.R;

public class DeleteDialog extends Dialog implements android.view.View.OnClickListener {

	ViewGroup content;//内容
	
	OnClickListener leftListener,centerListener,rightListener;

	public static String version = "";
	CheckBox checkbox = null;
	SharedPreferences sp = null;
	String ISUPGREADEAGAIN = "ISUPGREADEAGAIN";

	Context context = null;
	Intent intent = null;

	/** 按钮定义 */
	Button btnLeft,btnCenter,btnRight;
	TextView txtViewTitle,txtViewContent;
	Dialog dialog;
	MyDialogListener listener;
	
	/**
	 * Uses the popup_dialog style; the layout is set inside the constructor, so the findViewById
	 * calls right after it can find the buttons.
	 */
	public DeleteDialog(Context context)
	{
		super(context, R.style.popup_dialog);
		setContentView(R.layout.del_dialog);
		this.btnLeft = (Button) findViewById(R.id.left);
		btnLeft.setOnClickListener(this);
		this.btnCenter = (Button) findViewById(R.id.center);
		btnCenter.setOnClickListener(this);
		
	}
	public void setListener(MyDialogListener listener)
	{
		this.listener = listener;
	}

	/**
	 * These setters return the dialog so that calls can be chained.
	 */
	public DeleteDialog setTitleIcon(Drawable icon) {
		txtViewTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		return this;
	}

	public DeleteDialog setTitleIcon(int resid) {
		txtViewTitle.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
		return this;
	}

	public DeleteDialog setMessage(String msg) {
		txtViewContent.setText(msg);
		return this;
	}

	public DeleteDialog setMessage(int resid) {
		txtViewContent.setText(resid);
		return this;
	}

	/**
	 * Dialog.setTitle(int) returns void, so this override cannot return the dialog; setMsgTitle
	 * below gives the chainable form.
	 */
	public void setTitle(int msg) {

		txtViewTitle.setText(msg);
	}
	public DeleteDialog setMsgTitle(int msg) {

		txtViewTitle.setText(msg);
		return this;
	}

	public DeleteDialog setTitle(String msg) {
		txtViewTitle.setText(msg);
		return this;
	}


	public DeleteDialog addContentView(View v) {
		content.addView(v);
		return this;
	}

	public DeleteDialog addContentView(View v, FrameLayout.LayoutParams param) {
		content.addView(v, param);
		return this;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// delete() runs before the dialog is cancelled; in Del_baby_photo it also finishes the
			// activity.
			case R.id.left :
				listener.delete();
				cancel();
				break;
			case R.id.center :// 关闭
				cancel();
				break;
			default :
				break;
		}
	}
	
}
