/*
 * Shows the baby picture held in MamiBornBaby.bitmap next to the father and mother photos stored
 * on external storage, then saves a screenshot of the page for sharing. onCreate sets up the title
 * buttons and starts a worker thread that decodes the two parent JPEGs and posts messages 1 and 2
 * to the handler, which puts them on screen from the main thread. The same thread sets the finish
 * button to delete both parent photos. It then waits 500 ms, picks a free file name under
 * BabyFace/family, captures the page with ScreenShot.shootFamily and records that path through
 * babyApp.setSharedImageFile. onDestroy clears the static baby bitmap.
 */
package com.garvazo.client.ui.bbds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.common.ScreenShot;
import com.garvazo.client.ui.BabyApplication;
import com.garvazo.client.ui.R;

import java.io.File;
import java.io.FileInputStream;

/**
 * 家庭照片页面
 */
public class FamilyPicture extends ParentActivity {

	/**
	 * Display density scale factor, filled by getParameters from the default display's metrics.
	 */
	double density;

	private ImageView p62_father; // 父亲头像照片
	private ImageView p62_mother; // 母亲头像照片
	private ImageView p62_baby; // 宝宝头像照片
	private Button p62_finish; // 完成制作按钮
	/**
	 * Decoded on the worker thread and read by handler case 1; BitmapFactory returns null for data
	 * it cannot decode.
	 */
	Bitmap bitmap_father;
	Bitmap bitmap_mother;
	Bitmap bitmap_baby;
	FileInputStream fis = null;

	private String babyPhotoName = null;
	public RelativeLayout relativeLayout;
	public ImageView imageView;

	/** 重载onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置当前视图
		setContentView(R.layout.p62);

		// 获取系统的分辨率
		getParameters();

		// 导航按钮默认选中首页按钮
		setDefaultCheckedButton();
		// 导航按钮单击事件监听
		setBtnOnClickListener();

		relativeLayout = (RelativeLayout) findViewById(R.id.relative_family);
		imageView = (ImageView) findViewById(R.id.qjf_tip);
		babyApp = (BabyApplication) getApplication();

		// 头部图片
		final ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_bbfx));
		// 头部左边按钮 返回
		final Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_fanhui));

		// 头部左边按钮 返回
		btn01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 头部右边按钮 分享
		final Button btn02 = (Button) findViewById(R.id.titlebtn02);
		btn02.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_bcfx));

		// 头部右边按钮 分享
		btn02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(FamilyPicture.this, ShareBabyPic.class);
				startActivity(it);
			}
		});

		// 获得传过来的参数
		String stringValue = getIntent().getStringExtra("extra");

		// 设置宝宝头像
		p62_baby = (ImageView) findViewById(R.id.p62_baby);
		// Static bitmap filled by MamiBornBaby's task; if it is null the view shows no image.
		p62_baby.setImageBitmap(MamiBornBaby.bitmap);

		// 初始化父母头像
		Thread initFMFace = new Thread() {

			@Override
			public void run() {
				// 加载父亲头像照片
				p62_father = (ImageView) findViewById(R.id.p62_father);
				try {
					// 父亲头像存放路径
					FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory()+"/BabyFace/image/father.jpg");
					bitmap_father = BitmapFactory.decodeStream(fis);
					fis.close();
					//用handle对控件赋值  创建 发送方法
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 加载母亲头像照片
				p62_mother = (ImageView) findViewById(R.id.p62_mother);
				try {
					// 母亲头像存放路径
					FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory()+"/BabyFace/image/mother.jpg");
					bitmap_mother = BitmapFactory.decodeStream(fis);
					fis.close();
					// Sent only after a successful read, so handler case 2 finds p62_mother and
					// bitmap_mother already assigned.
					handler.sendEmptyMessage(2);// 用handle对控件赋值 创建 发送方法
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 完成制作按钮单击事件监听
				p62_finish = (Button) findViewById(R.id.p62_finish);
				// Deletes father.jpg and mother.jpg, the same files MamiBornBaby.uploadImage
				// reads, and then closes the page.
				p62_finish.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//删除父母头像
						File photoPath = new File(Environment.getExternalStorageDirectory()+"/BabyFace/image/father.jpg");
						if(photoPath.exists()){
							photoPath.delete();
						}
						photoPath = new File(Environment.getExternalStorageDirectory()+"/BabyFace/image/mother.jpg");
						if(photoPath.exists()){
							photoPath.delete();
						}

						finish();
					}
				});

				try {
					// The pause lets messages 1 and 2 be handled, so the parent photos are on
					// screen before the capture.
					Thread.sleep(500);
					String pngName = "family";
					File sdCard = Environment.getExternalStorageDirectory();
					File myCaptureFile = new File(sdCard,"/BabyFace/family/");
					// 目录存在或创建成功时，找到一个没有被占用的文件名
					if (myCaptureFile.exists() || myCaptureFile.mkdirs()) {
						int num = 1;
						String fileName = pngName;
						File mFile = new File(myCaptureFile, fileName
								+ ".png");
						// Tries family.png, then family1.png, family2.png and so on. If family.png
						// and family1.png exist, the loop moves to family1 (num 2), then family2
						// (num 3), which is free, so family2.png is used.
						while (mFile.exists()) {
							fileName = pngName + num;
							num++;
							mFile = new File(myCaptureFile, fileName
									+ ".png");
						}
						// 截屏
						ScreenShot.shootFamily(FamilyPicture.this, fileName
								+ ".png");
						// Builds the same directory and name that the free-name search checked, so
						// the recorded path points at the file just captured.
						babyApp.setSharedImageFile(Environment
										.getExternalStorageDirectory()
										+ "/BabyFace/family/"
										+ fileName
										+ ".png");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		};
		// 启动线程加载父母照片
		initFMFace.start();
		babyPhotoName = stringValue;// 宝宝头像名称
	}

	/** 重载onRestart */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-selects the default navigation button each time the page returns to the foreground.
		setDefaultCheckedButton();
	}

	/** 重载onResume */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 获取系统的分辨率 */
	private void getParameters() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		density = metric.density;
	}

	/**
	 * 缩放图片
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap zoom(Bitmap bitmap) {
		// 获得图片的宽，高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 设置想要的大小
		int newWidth = 90;
		// Fixed 90x120 target. For example, a 180x240 photo scales by 0.5 on both axes, while a
		// 300x300 photo scales by 0.3 and 0.4 and is stretched.
		int newHeight = 120;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/** 重载onDestroy */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		MamiBornBaby.bitmap = null;
	}

	/**
	 * Returns a new ARGB_8888 bitmap the same size as the input, with the input drawn inside an
	 * oval and transparent outside it.
	 */
	protected Bitmap getOval(Bitmap bitmap) {
		Bitmap dstbmp = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// 3.新建画板
		Canvas canvas = new Canvas(dstbmp);

		// 4.新建画笔
		Paint paint = new Paint();

		// 5.指定绘制的区域
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);

		// 6.填充背景
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// 7.使用画板填充
		canvas.drawOval(rectF, paint);

		// 8.设置Paint的Xfermode
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// 9.绘制图片
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return dstbmp;

	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and can touch
	 * views that the worker thread cannot safely set.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				p62_father.setImageBitmap(bitmap_father);
				break;
			case 2:
				p62_mother.setImageBitmap(bitmap_mother);
				break;
			case 3:
				p62_baby.setImageBitmap(bitmap_baby);
				break;
			}
		}
	};
}
