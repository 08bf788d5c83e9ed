/*
 * The crop screen's picture: draws the drawable of its Box at the Box's place and size, which
 * OnScaleListener changes as the fingers drag and pinch.
 */
package com.garvazo.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.garvazo.client.common.Box;

public class PictureChangeView extends View {
	private Box mBox;

	public PictureChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBox(Box box) {
		mBox = box;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBox == null || mBox.mDrawable == null) {
			return;
		}
		mBox.mDrawable.setBounds(mBox.x, mBox.y, mBox.x + mBox.width, mBox.y
				+ mBox.height);
		mBox.mDrawable.draw(canvas);
	}
}
