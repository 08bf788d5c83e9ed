/*
 * Lets one finger drag a Box and two fingers resize it, changing the shared Box fields in place
 * and asking the PictureChangeView to redraw. A first touch inside the box turns on moving, a
 * second finger records the starting finger distance and turns on resizing, and move events then
 * either scale or move the box. Lifting fingers clears these flags again.
 */
package com.garvazo.client.view;

import android.view.MotionEvent;
import android.view.View;

import com.garvazo.client.common.Box;

public class OnScaleListener implements View.OnTouchListener{
	Box box;
	double origindistance;
	PictureChangeView drawview;
	float x;
	float y;

	public OnScaleListener(Box box, PictureChangeView drawview) {
		super();
		this.box = box;
		this.drawview = drawview;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()&MotionEvent.ACTION_MASK) {
		// 第一个触点按下
		case MotionEvent.ACTION_DOWN:
			if(event.getX(0)>=box.x && event.getX(0)<=box.x+box.width
				&& event.getY(0)>=box.y && event.getY(0)<=box.y+box.height){
				box.canMove=true;
				// Keeping the grab offset stops the box's corner from jumping under the finger
				// when the drag starts.
				x=event.getX(0)-box.x;
				y=event.getY(0)-box.y;
			}
			break;
		// 第二个触点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			origindistance = Math.sqrt((event.getX(0) - event.getX(1))
					* (event.getX(0) - event.getX(1))
					+ (event.getY(0) - event.getY(1))
					* (event.getY(0) - event.getY(1)));
			if(origindistance>10){
				box.canChange=true;
			}
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			if (box.canChange) {
				float distance = (float) Math.sqrt((event.getX(0) - event.getX(1))
						* (event.getX(0) - event.getX(1))
						+ (event.getY(0) - event.getY(1))
						* (event.getY(0) - event.getY(1)));
				if(distance>10){
					// origindistance is only set when the second finger goes down, so every move
					// event past the threshold scales again: fingers starting 100 apart and now
					// 120 apart give dis 20, so the width grows 200→210→220.5 over successive
					// events.
					double dis=distance-origindistance;
					if(dis>10){
						box.width*=1.05;
						box.height*=1.05;
					}else if(dis<-10){
						box.width*=0.95;
						box.height*=0.95;						
					}
					drawview.invalidate();
				}
			} else if(box.canMove){
				box.x=(int) (event.getX(0)-x);
				box.y=(int) (event.getY(0)-y);
			}
			drawview.invalidate();
			break;
		//有多个点抬起
		case MotionEvent.ACTION_POINTER_UP:
			box.canChange=false;
			break;
		// 最后一个点抬起
		case MotionEvent.ACTION_UP:
			box.canMove = false;
			break;
		}
		// Returning true claims the gesture, so the later move and up events keep coming to this
		// listener.
		return true;
	
	}

	
}
