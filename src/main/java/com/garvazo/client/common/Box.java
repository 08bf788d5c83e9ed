/*
 * Holds an image drawable with its position and size, plus flags for resizing and moving. The
 * drawable constructor takes the size from its minimum width and height, and the bitmap
 * constructor from its pixel dimensions. The no-argument form leaves every field zero or null
 * until init.
 */
package com.garvazo.client.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Box {
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean canChange;    // 是否可以改变大小
	public boolean canMove;      // 是否可以移动
	public Drawable mDrawable;   // 当前图像
	public Box(Drawable drawable, int x, int y) {
		super();
		mDrawable = drawable;
		this.x = x;
		this.y = y;
		width = drawable.getMinimumWidth();
		height = drawable.getMinimumHeight();
	}
	public Box(Bitmap bmp, int x, int y) {
		super();
		this.x = x;
		this.y = y;
		this.mDrawable = new BitmapDrawable(bmp);
		width = bmp.getWidth();
		height = bmp.getHeight();
	}
	
	public Box() {
		super();
	}

	public void init( Drawable drawable, int x, int y, int width, int height) {
		mDrawable = drawable;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
