/*
 * Lists the image files in one folder under BabyFace on external storage as a grid, and opens
 * Del_baby_photo for a tapped image. The folder name comes from the intent's "extra" string, which
 * also picks the title and the selected menu. loadingImage scans on a background thread into a new
 * list and posts it to the handler. Only the handler copies it into the list the adapter shares
 * and switches the progress bar and grid. The scan runs again in onRestart, so files deleted on
 * the detail screen drop out of the grid.
 */
package com.garvazo.client.ui.bbxc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvazo.client.adapt.ImageAndTextListAdapter;
import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BabyPhoto extends ParentActivity {
	ImageAndTextListAdapter adapter;
	private String photoPath;
	/** 图片路径列表. */
	private List<String> imageList;
	/** GridView. */
	public GridView grid;

	/** 图片加载 Bar. */
	private ProgressBar bar;
	/**
	 * Message 1 means images were found and the grid is shown; any other value only hides the
	 * progress bar. In both cases the scanned list in msg.obj replaces the adapter's list here, on
	 * the UI thread, and the adapter is refreshed.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			imageList.clear();
			imageList.addAll((List<String>) msg.obj);
			adapter.notifyDataSetChanged();
			if (msg.what == 1) {
				bar.setVisibility(View.GONE);
				grid.setVisibility(View.VISIBLE);
			} else {
				bar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_xc);
		init();
		loadingImage();
	}

	/**
	 * 加载图片.
	 */
	public void loadingImage() {
		new Thread() {
			public void run() {
				// When storage is not mounted no message is sent, so the progress bar and the list
				// stay as they were.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 扫描到新列表中，由handler在主线程放入适配器共用的列表
					List<String> found = new ArrayList<String>();
					// Null means the folder is missing or empty, and -1 is sent; a folder holding
					// only non-image files returns an empty list and still sends 1, which shows an
					// empty grid.
					if (getImagesFromSD(found, photoPath) != null) {
						handler.obtainMessage(1, found).sendToTarget();
					} else {
						handler.obtainMessage(-1, found).sendToTarget();
					}
				}
			}
		}.start();
	}

	/**
	 * 初始化 数据
	 */
	private void init() {
		photoPath = getIntent().getStringExtra("extra");
		
		//加载主标题 
		ImageView iv01 =(ImageView) findViewById(R.id.imageTitle);
		Button btn01 =(Button)findViewById(R.id.titlebtn01);
	
		// Only these two values set a title and a menu index (1 and 2); any other extra leaves
		// both as they are.
		if("BabyShoot".equals(photoPath)){
			iv01.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bbxc));
			getBabyApp().setSelectedMenu(1);
		}
		if("family".equals(photoPath)){
			iv01.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bbxc));
			getBabyApp().setSelectedMenu(2);
		}
		
		setDefaultCheckedButton();
		setBtnOnClickListener();
		
		btn01.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_selector));
		btn01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				 finish();
			}
		});
		
		
		bar =(ProgressBar) findViewById(R.id.bbxc_progressBar);
		// Created once and handed to the adapter; later scans change only its contents, inside the
		// handler, so the adapter keeps the same reference.
		imageList = new ArrayList<String>();
		grid = (GridView) findViewById(R.id.grid01);
		adapter = new ImageAndTextListAdapter(this, imageList);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BabyPhoto.this,  Del_baby_photo.class);
				// Passes the absolute file path; Del_baby_photo reads it back under the same key.
				intent.putExtra("images", imageList.get(position));
				startActivity(intent);
			}
		});
	}

	protected void onRestart() {
		super.onRestart();
		loadingImage();
	}

	// 将图片文件转存到List集合中
	private List<String> getImagesFromSD(List<String> imageList, String photoPath) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			bar.setVisibility(View.GONE);
			Toast.makeText(BabyPhoto.this, "没有发现SD卡", Toast.LENGTH_SHORT).show();
			return null;
		} else {
			imageList.clear();
			File f = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/BabyFace/"
					+ photoPath);

			File[] files = f.listFiles();
			if ((files == null) || (files.length == 0)) {
				return null;
			} else {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					String path = file.getAbsolutePath();
					if (isImageFile(path)) {
						imageList.add(path);
					}
				}
			}
		}
		return imageList;
	}

	public void clearImage() {
		for (int i = 0; i < grid.getCount(); i++) {
			// getChildAt reaches only the views currently laid out, so later positions return null
			// and are skipped.
			ImageView v = (ImageView) grid.getChildAt(i);
			if (v != null) {
				if (v.getDrawable() != null) {
					// Detaching the callback keeps the drawable from holding a reference back to
					// its view.
					v.getDrawable().setCallback(null);
				}
			}
		}
	}

	// 判断是否是图片
	private boolean isImageFile(String fName) {
		boolean re;
		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			re = true;
		} else {
			re = false;
		}
		return re;
	}
}
