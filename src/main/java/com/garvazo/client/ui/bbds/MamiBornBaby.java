/*
 * Runs the page where a phone shake starts producing the baby image from the parents' photos.
 * onCreate reads the server URL from shared preferences, falling back to SERVICE_URL, and installs
 * a shake listener that vibrates and, on the first shake only, starts ProduceBabyTask with a pass
 * limit of 4. The task uploads father.jpg and mother.jpg as Base64 to the uploadImage SOAP method,
 * polls checkUpdate for the image address, and on the fourth pass asks checkRandomBaby instead.
 * Once an address arrives, it downloads the bitmap into the static field and posts message 1,
 * which opens BabyBirth. Failures post message 3, which shows a toast and closes the page.
 */
package com.garvazo.client.ui.bbds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvazo.client.common.Base64;
import com.garvazo.client.common.NetWorkManager;
import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.common.ShakeListener;
import com.garvazo.client.ui.LoadDialog;
import com.garvazo.client.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 *妈妈生出宝宝页面
 *
 */
public class MamiBornBaby extends ParentActivity{
	private static final String TAG = "P19";
	private AnimationDrawable anim;
	double density;
	private ImageView image1;//闪电动画
	private LoadDialog loadDialog ;
	protected Thread loadThread;
	private ShakeListener mShaker;
	private String stringValue;
	FileInputStream fis = null;
	/**
	 * Static so FamilyPicture can show the downloaded image; FamilyPicture sets it back to null
	 * when it is destroyed.
	 */
	public static Bitmap bitmap;
	/**
	 * username and time are set in uploadImage and passed again to checkUpdate, so the check
	 * refers to the same upload.
	 */
	String username = null;
	String time = null;
	String gender = null;
	String babyAddress = null;
	private String serverUrl = null;
	/*server URL of WebService*/
	static final String SERVICE_URL = "http://203.0.113.10:8085/crazyit";
	/*namespace of WebService*/
	static final String SERVICE_NS = "http://lee/";
	/*method name*/
	final String methodName = "uploadImage";
	/*method name*/
	final String methodName1 = "checkUpdate";
	/*method name*/
	final String methodName_random = "checkRandomBaby";
	/**
	 * Counts polling passes from 1 to 4; onProgressUpdate uses flag-1 as an index into a
	 * four-entry array, so it must stay in that range.
	 */
	private int flag = 1; //主循环次数
	/**
	 * Once the server has answered "success", later passes skip the upload and only poll.
	 */
	private boolean isUpLoaded = false;// 标示是否已经上传过图片
	private String result1=null;
	/**
	 * Makes only the first shake start a task; it is reset in onDestroy.
	 */
	private boolean isYaoYiYao = false;
	/** The task of producing baby */
	private ProduceBabyTask mTask = null;
	
	/** 重载onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置当前视图
		setContentView(R.layout.p19);
		//获取系统的分辨率
		getParameters();
		//导航按钮默认选中首页按钮
		setDefaultCheckedButton();
		//导航按钮单击事件监听
		setBtnOnClickListener();
		
		// 头部图片
		final ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_bbds));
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
		//获取WebService地址
		serverUrl = getSharedPreferences("com.octmami.babyface", MODE_APPEND).getString("SERVER_URL", SERVICE_URL);
		
		
		//获得传过来的参数
		stringValue = getIntent().getStringExtra("extra");
		// The incoming extra is the gender, sent with the upload and mapped to "0" or "1" for the
		// random request.
		gender = stringValue;
		image1 = (ImageView)findViewById(R.id.p19_line1);
		//摇一摇模块
		mShaker = new ShakeListener(this);
		//重写摇一摇
		mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
			
			@Override
			public void onShake() {
				Log.i(TAG, "start shake service");
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if (!isYaoYiYao) {
					// 开始生宝宝
					mTask = new ProduceBabyTask();
					// 4 is the most loop passes doInBackground makes.
					mTask.execute(4);
					isYaoYiYao = true;
				}
			}
		});
	}
	
	/** 重载onDestroy */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a task that is still pending or running when the page is destroyed.
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
			mTask.cancel(true);
		}
		isUpLoaded = false;
		isYaoYiYao = false;
		if (mShaker != null) {
			// Pauses shake detection so the listener stops reacting after the page is gone.
			mShaker.pause();
		}
	}
	
	/** 获取系统的分辨率 */
	public void getParameters() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		density = metric.density;
	}
	
	/**
	 * 上传图片
	 * @param gender 宝宝性别
	 * @return 执行结果
	 */
	private String uploadImage(String gender) {
		String srcUrl = Environment.getExternalStorageDirectory()+"/BabyFace/image/";
		String result = null;

		try {
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			username = telephonyManager.getDeviceId();
			Date date = new Date(System.currentTimeMillis());
			// 14-digit timestamp to the second, used with the device id to label this upload.
			SimpleDateFormat from = new SimpleDateFormat("yyyyMMddHHmmss");	
			time =  from.format(date);	
			FileInputStream fis = new FileInputStream(srcUrl+"father.jpg");
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			byte buf[] = new byte[1024]; 
			int count = 0; 
			// read returns -1 only at end of stream, so the >= 0 test copies every chunk into the
			// buffer.
			while((count = fis.read(buf)) >= 0) { 
				baos.write(buf, 0, count); 
			} 
			FileInputStream fis1 = new FileInputStream(srcUrl+"mother.jpg");
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream(); 
			byte buf1[] = new byte[1024]; 
			int count1 = 0; 
			while((count1 = fis1.read(buf1)) >= 0) { 
				baos1.write(buf1, 0, count1); 
			} 
			String uploadBuffer = new String(Base64.encode(baos.toByteArray()));  
			String uploadBuffer1 = new String(Base64.encode(baos1.toByteArray()));  

			// Both photos go in one call as arg3 and arg4; the result is the server's first
			// response property, or null on any failure.
			result = connectWebService(methodName, username, time, gender, uploadBuffer, uploadBuffer1);

			Log.i("connectWebService", "start");
			fis.close();
			fis1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null if any step throws, for example when a photo file is missing; the task then treats
		// the upload as not done.
		return result;

	}
	
	/** Connect to WebService  */  
	private String connectWebService(String methodName, String username, String time, String gender, String imageBuffer, String imageBuffer1) { 

		String finalresult = null; 
		HttpTransportSE ht = new HttpTransportSE(serverUrl); 
		ht.debug = true; 
		// Builds a SOAP 1.1 request named by methodName in SERVICE_NS, with the five values as
		// arg0 to arg4, and returns the first property of the response body as text.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		SoapObject soapObject = new SoapObject(SERVICE_NS, methodName); 
		soapObject.addProperty("arg0", username);
		soapObject.addProperty("arg1", time);
		soapObject.addProperty("arg2", gender);
		soapObject.addProperty("arg3", imageBuffer);
		soapObject.addProperty("arg4", imageBuffer1);
		envelope.bodyOut = soapObject; 
		try { 
			ht.call(null, envelope); 
			if (envelope.getResponse() != null) { 
				finalresult = ((SoapObject)envelope.bodyIn).getProperty(0).toString(); 
			} 
		}catch (Exception e) { 
			// On a network or parse failure it posts message 3, which shows the network toast and
			// closes the page, and returns null.
			handler.sendEmptyMessage(3);
		}
		return finalresult; 
	} 
	
	/** Connect to WebService  */  
	private String connectWebServiceCheck(String methodName, String username, String time, String gender) { 

		String finalresult = null; 
		HttpTransportSE ht = new HttpTransportSE(serverUrl); 
		ht.debug = true; 
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		SoapObject soapObject = new SoapObject(SERVICE_NS, methodName); 
		soapObject.addProperty("arg0", username);
		soapObject.addProperty("arg1", time);
		soapObject.addProperty("arg2", gender);
		envelope.bodyOut = soapObject; 
		try { 
			ht.call(null, envelope); 
			if (envelope.getResponse() != null) { 
				finalresult = ((SoapObject)envelope.bodyIn).getProperty(0).toString(); 
			} 
		} catch (Exception e) { 
			handler.sendEmptyMessage(3);
		}
		return finalresult; 
	} 
	
	private String connectWebServiceCheck_random(String methodName, String gender) { 

		String random_gender="";
		String finalresult = null; 

		// "boy" maps to "0"; any other value, null included, maps to "1".
		if("boy".equals(gender)){
			random_gender="0";
		}else{
			random_gender="1";
		}

		HttpTransportSE ht = new HttpTransportSE(serverUrl); 
		ht.debug = true; 
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		SoapObject soapObject = new SoapObject(SERVICE_NS, methodName); 
		soapObject.addProperty("arg0", random_gender);
		envelope.bodyOut = soapObject; 
		try { 
			ht.call(null, envelope); 
			if (envelope.getResponse() != null) { 
				finalresult = ((SoapObject)envelope.bodyIn).getProperty(0).toString(); 

			} 
		} catch (Exception e) { 
		}

		return finalresult; 
	} 
	/** Handle */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any running animation is stopped first, whatever the message code.
			if (anim != null) {
				anim.stop();
			}
			// Messages that arrive after the page has started finishing are ignored, so it neither
			// starts BabyBirth twice nor shows a toast after leaving.
			if (!isFinishing()) {
				if (msg.what == 1) {
					if (loadDialog != null) {
						loadDialog.dismiss();
					}
					// A null bitmap means the download produced no image, so it is routed to the
					// error case.
					if (bitmap != null) {
						Intent intent = new Intent();
						intent.putExtra("gender", gender);
						intent.putExtra("extra", babyAddress);
						intent.setClass(MamiBornBaby.this, BabyBirth.class);// 跳转到BabyBirth界面
						startActivity(intent);
						finish();// 结束本activity
						// Resets the pass counter.
						flag = 1;
					}else{// 图片解析不成功
						handler.sendEmptyMessage(3);
					}
				}else if(msg.what==2){
					anim.stop();
					// Swaps in the R.anim.a animation as the line image's background and starts
					// it.
					image1.setBackgroundResource(R.anim.a);
					anim = (AnimationDrawable) image1
							.getBackground();
					anim.start();


				}else if(msg.what==3){
					if (loadDialog != null) {
						loadDialog.dismiss();
					}
					// Toast text: "Your network may have a problem, please try again later."
					Toast.makeText(MamiBornBaby.this,
							"您目前网络可能有问题，请稍后重试", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
		}

	};

	/*
	 * generate baby
	 */
	class ProduceBabyTask extends AsyncTask<Integer, Void, Void> {
		TextView textView;
		String[] strings;
		@Override
		protected Void doInBackground(Integer... params) {
			// Example where the server keeps answering "no_ready": passes with flag 1, 2 and 3
			// each publish progress and increment flag and i; on the fourth pass flag is 4 (i is
			// 3), so the random request runs and the loop breaks. The fallback therefore runs on
			// the fourth pass.
			int i = 0;
			while (i < params[0]) {
				if (!isUpLoaded) {
					result1=uploadImage(stringValue);
				}
				// 如果上传成功
				if (result1!=null && !"".equals(result1) && result1.equals("success")) {
					isUpLoaded = true;
					babyAddress = connectWebServiceCheck(methodName1, username, time, gender);
				}
				// A real address, meaning neither null nor "no_ready", ends the loop after one
				// download attempt, whether it succeeds or fails.
				if (babyAddress != null && !babyAddress.equalsIgnoreCase("no_ready")) {
					try {
						bitmap = new NetWorkManager(MamiBornBaby.this).getNetBitmap(babyAddress);
						handler.sendEmptyMessage(1);
					} catch (IOException e) {
						handler.sendEmptyMessage(3);
					}
					break;
				}
				// publishProgress is called before flag++, so each non-final pass reports its own
				// step.
				if (flag != 4) {
					publishProgress();
					flag++;
					i++;
				} else {
					// Reached only on the fourth pass when no address is ready; an empty, null or
					// "no_ready" random reply is treated as failure.
					if (babyAddress == null || babyAddress.equalsIgnoreCase("no_ready")) {
						babyAddress = connectWebServiceCheck_random(methodName_random, gender);
						if (babyAddress != null && !babyAddress.equalsIgnoreCase("no_ready") && !"".equals(babyAddress)) {
							try {
								//decode to bitmap
								bitmap = new NetWorkManager(MamiBornBaby.this).getNetBitmap(babyAddress);
								handler.sendEmptyMessage(1);
							} catch (IOException e) {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					}
					// Resets the counter so another run would start again from the first tip.
					flag = 1;
					break;  
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the loop ends; loadDialog was created in onPreExecute.
			loadDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Closes any dialog left from an earlier run before creating a new one.
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			// 每个flag对应的提示
			strings = new String[]{"匹配眼睛...", "匹配鼻子...", "匹配嘴巴...", "匹配脸型..."};
			loadDialog = new LoadDialog(MamiBornBaby.this);
			loadDialog.show();
			textView = (TextView) findViewById(R.id.bornboby_tip);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Shows strings[flag-1] using flag's value at the moment the main thread runs this
			// update.
			loadDialog.textView.setText(strings[flag-1]);
		}
	}
}
