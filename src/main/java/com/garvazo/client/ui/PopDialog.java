/*
 * Shows the gender choice as a dialog with two buttons. A click on either starts MamiBornBaby with
 * the extra "extra" set by which button was hit, and then closes the dialog.
 */
package com.garvazo.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garvazo.client.ui.bbds.MamiBornBaby;

/**
 * The baby's gender: the boy and girl buttons open MamiBornBaby with "extra" "boy" or "girl".
 */
public class PopDialog extends Dialog implements View.OnClickListener {
	private Context context;

	public PopDialog(Context context) {
		super(context, R.style.popup_dialog);
		this.context = context;
		setContentView(R.layout.pop_dialog);
		Button btnBoy = (Button) findViewById(R.id.top);
		Button btnGirl = (Button) findViewById(R.id.bottom);
		btnBoy.setOnClickListener(this);
		btnGirl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, MamiBornBaby.class);
		// Only the two buttons have this listener, so a click that is not on top must be on
		// bottom, which means girl.
		intent.putExtra("extra", v.getId() == R.id.top ? "boy" : "girl");
		context.startActivity(intent);
		dismiss();
	}
}
