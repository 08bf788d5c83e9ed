/*
 * Shows the sharing screen for the single image path kept in BabyApplication, with six share
 * buttons that each send it a different way. Email attaches that file to a send intent, and SMS
 * opens a message with only the subject text. The two social buttons open their share activities
 * after a network check. Print only shows a toast, and the gallery button copies the file under
 * DCIM/Camera on a worker thread. The Weibo button first reads a saved OAuth2 token and runs the
 * authorize dialog when that token is not valid; AuthDialogListener then saves the new token and
 * opens the same share activity.
 */
package com.garvazo.client.ui.bbds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.BabyApplication;
import com.garvazo.client.ui.R;
import com.weltaria.share.QQ.QQMainActivity;
import com.weltaria.share.ShareMainActivity;
import com.weltaria.share.common.InfoHelper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareBabyPic extends ParentActivity
{
	private Weibo mWeibo;
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.babyshare.example";
	private ImageButton share_msg;
	private ImageButton share_email;
	private ImageButton share_print;
	private ImageButton share_xiangce;
	private ImageButton share_sina;
	private ImageButton share_tenxun;
	/**
	 * Static, so one token is shared by every instance; the Weibo branch reloads it from storage
	 * on each press and the auth listener replaces it after a login.
	 */
	public static Oauth2AccessToken accessToken = null;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p15_baocun);
		setDefaultCheckedButton();
		setBtnOnClickListener();
		// Must exist before the Weibo button is pressed, because that branch calls authorize on it
		// when the stored token is not valid.
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		
		//初始化 组件
		share_xiangce = (ImageButton)findViewById(R.id.share_xiangce);
		share_sina = (ImageButton)findViewById(R.id.share_sina);
		share_tenxun = (ImageButton)findViewById(R.id.share_tenxun);
		share_msg = (ImageButton) findViewById(R.id.share_msg);
		share_print = (ImageButton) findViewById(R.id.share_print);
		share_email = (ImageButton) findViewById(R.id.share_email);

		//主标题
		ImageView iv01 =(ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bbfx));
		
		//返回
		Button btn01 =(Button)findViewById(R.id.titlebtn01);
		btn01.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_fanhui));
		btn01.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();				
			}
		});
		
		
		
		//设置点击
		share_xiangce.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_tenxun.setOnClickListener(this);
		share_msg.setOnClickListener(this);
		share_email.setOnClickListener(this);
		share_print.setOnClickListener(this);

	}

	/**
	 * 返回当前页面
	 */
	protected void onRestart() {
		super.onRestart();
		// Re-applies the default checked button when the user comes back from any screen started
		// here, as onCreate did.
		setDefaultCheckedButton();
	}

	@Override
	public void onClick(View v)
	{
		// The parent class sees the click first; here an id that matches none of the six cases
		// does nothing.
		super.onClick(v);
		switch (v.getId())
		{
			// No printer is searched for; this button only shows the not-found toast.
			case R.id.share_print :
				Toast.makeText(ShareBabyPic.this, "未检测到打印机" , Toast.LENGTH_SHORT).show();
				break;//分享
			case R.id.share_email :
				Intent intent = new Intent(Intent.ACTION_SEND);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.babyface_share_suject));
				// This is the path Del_baby_photo stored before it opened this screen; it is sent
				// as a file Uri, so it must name a readable file.
				String path = ((BabyApplication)getApplication()).getSharedImageFile();
				intent.setType("application/octet-stream"); 
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				startActivity(intent);
				break;//分享
			case R.id.share_msg :
				// The smsto: Uri carries no number, so the messaging app opens with no recipient
				// and only the subject string as the body; the image is not attached.
				Intent intent1 = new Intent(Intent.ACTION_SENDTO, 
					Uri.parse("smsto:"));
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent1.putExtra("sms_body",getString(R.string.babyface_share_suject));
				startActivity(intent1);
				break;//分享	
			case R.id.share_tenxun :
				// Both social buttons check the network before leaving this screen and show the
				// same error toast when it is down.
				if (InfoHelper.checkNetWork(ShareBabyPic.this))
				{
					Intent it4 = new Intent(this, QQMainActivity.class);
					startActivity(it4);
				}
				else {
					Toast.makeText(ShareBabyPic.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;//分享	
			case R.id.share_sina :
				if (InfoHelper.checkNetWork(ShareBabyPic.this))
				{
					// Reads the token saved by an earlier authorization; a valid one skips the
					// login dialog.
					accessToken = AccessTokenKeeper.readAccessToken(this);
					if (accessToken.isSessionValid())
					{
						Weibo.isWifi = Utility.isWifi(this);
						Intent it4 = new Intent(this, ShareMainActivity.class);
						startActivity(it4);
					} else {
						// 首次授权
						mWeibo.authorize(ShareBabyPic.this, new AuthDialogListener());
					}
				}
				else {
					Toast.makeText(ShareBabyPic.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;//分享			
			case R.id.share_xiangce :
				new Thread(){
					public void run()
					{
						// Toast needs a Looper on the calling thread, so this worker prepares one
						// before saveXiangCe shows its result toast, then loops so the toast can
						// be processed.
						Looper.prepare();
						saveXiangCe();
						Looper.loop();
					}
				}.start();
				break;//分享
		}
	}

	/**
	 * Copies the shared image byte by byte into DCIM/Camera under its original name, replacing any
	 * file already there with that name, and makes the folder when it is missing. A missing source
	 * file or an I/O error shows the failure toast.
	 */
	public void saveXiangCe()
	{
		File file2 = new File(((BabyApplication) getApplication()).getSharedImageFile());
		if (file2.exists())
		{
			String name1 = file2.getName();
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/");
			dir.mkdirs();
			FileOutputStream fos;
			try
			{
				fos = new FileOutputStream(new File(dir, name1));
				FileInputStream fis = new FileInputStream(file2);
				int data = fis.read();
				while (data != -1)
				{
					fos.write(data);
					data = fis.read();
				}
				fos.close();
				fis.close();
				Toast.makeText(ShareBabyPic.this, "保存成功", Toast.LENGTH_SHORT).show();
		
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				Toast.makeText(ShareBabyPic.this, "保存失败", Toast.LENGTH_SHORT).show();
			} catch (IOException e)
			{
				e.printStackTrace();
				Toast.makeText(ShareBabyPic.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ShareBabyPic.this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Receives the result of the authorize call made by the Weibo button; every failure callback
	 * only shows a long toast and leaves the user on this screen.
	 */
	class AuthDialogListener implements WeiboAuthListener
	{

		public void onComplete(Bundle values)
		{
			// Both values arrive as strings under these bundle keys and go unchanged into the
			// token constructor.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			// Only a valid token is stored and leads on to the share screen; an invalid one leaves
			// the user here with no message.
			if (accessToken.isSessionValid())
			{
				AccessTokenKeeper.keepAccessToken(ShareBabyPic.this, accessToken);
				Intent it4 = new Intent(ShareBabyPic.this, ShareMainActivity.class);
				startActivity(it4);
			}

		}

		public void onError(WeiboDialogError e)
		{
			Toast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		public void onCancel()
		{
			Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		}

		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
}
