package com.garvazo.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The wait dialog while the baby is made; MamiBornBaby writes its progress into textView.
 */
public class LoadDialog extends Dialog {
	public TextView textView;

	public LoadDialog(Context context) {
		super(context, R.style.popup_dialog);
		setContentView(R.layout.load_dialog);
		setCancelable(false);
		textView = (TextView) findViewById(R.id.bornboby_tip);
	}
}
