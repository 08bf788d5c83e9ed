/*
 * Loads the chosen parent photo, either from a content uri passed in the uri extra when iscamera
 * is "false" or from BabyFace/takephoto.png otherwise. It passes half the screen width and height
 * to ImageUtil.compressedImage, then shows the result in a PictureChangeView whose Box is driven
 * by touch. A woman or man frame is picked from the static ChooseParents.mother flag. Finish
 * captures the adjusted picture as the mother or father photo and opens BabyBorn; retake only
 * finishes.
 */
package com.garvazo.client.ui.bbds;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvazo.client.common.Box;
import com.garvazo.client.common.ImageUtil;
import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.common.ScreenShot;
import com.garvazo.client.ui.R;
import com.garvazo.client.view.OnScaleListener;
import com.garvazo.client.view.PictureChangeView;

/***
 * 上传照片裁剪照片页面
 * 
 */

public class ChooseFromNative extends ParentActivity {

	public Box mBox;
	public ImageView shoot_frame;
    public PictureChangeView mChangeView;
	private ImageButton mFinishButton;
	private ImageView imageView;
	private Bitmap bmp =null;
	private boolean iscamera=true;
	private ImageButton imageButton_retake;
	private Uri uri=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		setContentView(R.layout.dopic_camera);
		imageButton_retake=(ImageButton)findViewById(R.id.retake);
		imageButton_retake.setOnClickListener(this);
		String str=intent.getStringExtra("iscamera");
		// Any value other than the exact string false, including a missing extra, keeps camera
		// mode.
		if("false".equals(str)){
			iscamera=false;
			uri=Uri.parse(intent.getStringExtra("uri"));
		}
		imageView=(ImageView) findViewById(R.id.adjust_parent_pic);
		if(ChooseParents.mother){
			imageView.setBackgroundResource(R.drawable.women_photo);
		}else {
			imageView.setBackgroundResource(R.drawable.man_photo);
		}
		
		// 选中默认的底部导航Button
		setDefaultCheckedButton();
		// 设置底部导航Button跳转
		setBtnOnClickListener();
		shoot_frame = (ImageView) findViewById(R.id.shoot_frame);
		// 初始化控件
		ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_bbds));

		Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.selector_fanhui));
		btn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mChangeView = (PictureChangeView) this
				.findViewById(R.id.change_view);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
		
			if(iscamera==false){
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = null;
				cursor = cr.query(uri, null, null, null, null);
				String imgPath=null;
				// With several rows the last row's path wins; the first column is only logged.
				while (cursor.moveToNext()) {
					Log.i("====_id",cursor.getString(0) + "");
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				    imgPath = cursor.getString(column); // 图片快照位置
	
				}
				bmp = ImageUtil.compressedImage(imgPath,
						screen_x / 2, screen_y / 2);
				cursor.close();
			}else{
				bmp = ImageUtil.compressedImage(Environment
					.getExternalStorageDirectory()
					+ "/BabyFace/takephoto.png",
					screen_x / 2, screen_y / 2);
			}
			int width=bmp.getWidth();
			int height=bmp.getHeight();
			
			// The Box's width becomes the full screen width and its height keeps the bitmap's
			// aspect ratio: 400x300 on a 720 wide screen gives 720*300/400 = 540.
			mBox = new Box(bmp, 0, 42);
			mBox.width = screen_x;
			mBox.height=screen_x*height/width;
			// One listener gets both the Box and the view, and receives the view's touch events.
			OnScaleListener scaleListener = new OnScaleListener(mBox,
					mChangeView);
			mChangeView.setBox(mBox);
			mChangeView.setOnTouchListener(scaleListener);
			mChangeView.invalidate();
		} else {
			Toast.makeText(this, "no sdcard.", Toast.LENGTH_LONG).show();
		}
		mFinishButton = (ImageButton) this.findViewById(R.id.finish);
		mFinishButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.retake:
			finish();
			break;
		case R.id.finish:
			// bmp stays null when storage was not mounted, so finish then only reaches the
			// parent's click handling.
			if (bmp != null) {
				ScreenShot.shootTakeParentPhoto(this,
						(ChooseParents.mother) ? "mother" : "father");
				Intent it = new Intent(this, BabyBorn.class);
				startActivity(it);
			}
			break;
		default:
			break;
		}
		// The parent's handling runs after the switch, so capture and the BabyBorn start happen
		// first.
		super.onClick(v);

	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// 选中默认的底部导航Button
		setDefaultCheckedButton();
	}

}
