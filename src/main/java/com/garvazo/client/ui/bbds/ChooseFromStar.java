/*
 * Shows a list of celebrity photos for one gender, starting with ten bundled drawables and adding
 * server entries page by page. It saves the chosen face as the parent image, then opens BabyBorn.
 * onCreate picks the bundled arrays from the "gender" extra and fills the shared name and bitmap
 * lists that MyAdapt2 renders. On each resume with network, MyThread fetches the server's name,
 * head and body address lists over SOAP and then sets flag. Once flag is set, onScroll starts a
 * GetPhotoThread whenever the list bottom is reached. Background threads report back through
 * handler with message codes, and the handler appends each finished page on the UI thread.
 */
package com.garvazo.client.ui.bbds;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;
import com.weltaria.share.common.InfoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  选择明星照片界面
 */
public class ChooseFromStar extends ParentActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	public static final int IMAGE_FROM_CAMERA = 4081;
	public static final int IMAGE_FROM_ALBUM = 4082;
	/**
	 * Set as a side effect of outputFatherImage to the last file it opened for writing.
	 */
	File CompletePathFile;
	double density;
	private String[] names;
	private ProgressDialog progressDialog;
	/**
	 * allBitmaps and allnames back the adapter; addBitmaps and addnames hold one page from
	 * GetPhotoThread until the handler appends it, and they exist only after MyThread has
	 * finished.
	 */
	private List<Bitmap> allBitmaps,addBitmaps;
	/**
	 * net_names, head_address and body_address are filled index for index by MyThread, so entry k
	 * of each describes the same server item; they are null until a call returns a response.
	 */
	private List<String> allnames, addnames,body_address,head_address,net_names;
	private int[] headIds, imageIds;
	private String filename;
	public ListView list;
	private MyAdapt2 adapt;
	/**isInternet-网络是否连接*/
	private boolean isInternet;
	private LinearLayout mLoadLayout;
	/**0-男，1-女*/
	private int sex;
	
	private String[] names_man = { "蔡康永", "许雅钧", "郑嘉颖", "黄晓明", "李敏镐", "王力宏", "吴奇隆", "吴彦祖", "谢霆锋",
			"陈冠希" };
	private int[] headIds_man = { R.drawable.manface0, R.drawable.manface1,
			R.drawable.manface2, R.drawable.manface3, R.drawable.manface4,
			R.drawable.manface5, R.drawable.manface6, R.drawable.manface7,
			R.drawable.manface8, R.drawable.manface9 };
	private int[] imageIds_man = { R.drawable.manlist0, R.drawable.manlist1,
			R.drawable.manlist2, R.drawable.manlist3, R.drawable.manlist4,
			R.drawable.manlist5, R.drawable.manlist6, R.drawable.manlist7,
			R.drawable.manlist8, R.drawable.manlist9 };

	private String[] names_women = { "小S", "大S", "范冰冰", "凤姐", "林志玲", "刘诗诗",
			"莫文蔚", "舒淇", "杨幂", "姚晨" };
	private int[] headIds_women = { R.drawable.womanface0,
			R.drawable.womanface1, R.drawable.womanface2,
			R.drawable.womanface3, R.drawable.womanface4,
			R.drawable.womanface5, R.drawable.womanface6,
			R.drawable.womanface7, R.drawable.womanface8,
			R.drawable.womanface9 };
	private int[] imageIds_women = { R.drawable.womanlist0,
			R.drawable.womanlist1, R.drawable.womanlist2,
			R.drawable.womanlist3, R.drawable.womanlist4,
			R.drawable.womanlist5, R.drawable.womanlist6,
			R.drawable.womanlist7, R.drawable.womanlist8,
			R.drawable.womanlist9 };
	
	/**
	 * index is the next server entry GetPhotoThread will fetch; currentIndex is the first visible
	 * row when paging began, restored once the page lands.
	 */
	private int index = 0;
	private int currentIndex = 0;
	/**
	 * flag turns true when MyThread ends after a reply or a caught IO or parse error; until then
	 * onScroll never pages.
	 */
	private boolean flag = false;
	//是否正在获取网络图片
	private boolean isFresh=false;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.p13_star);
		getParameters();
		setDefaultCheckedButton();
		setBtnOnClickListener();
		
		ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bbds)); 
		Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.selector_fanhui)); 
		btn01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
		
		// Any value other than "man", including a missing extra, selects the women's arrays. The
		// file name is the opposite role: ChooseParents sends "women" when picking the father, so
		// the saved file is "father".
		String gender = getIntent().getStringExtra("gender");
		//判断选择的是男还是女
		if ("man".equals(gender)) {
			names = names_man;
			headIds = headIds_man;
			imageIds = imageIds_man;
			filename="mother";
			sex=0;
			
		} else {
			names = names_women;
			headIds = headIds_women;
			imageIds = imageIds_women;
			filename="father";
			sex=1;
		}

		allnames = new ArrayList<String>();
		allBitmaps = new ArrayList<Bitmap>();
		// Bundled entries occupy positions 0 to names.length-1, which onItemClick relies on to
		// tell bundled rows from server rows.
		for (int i = 0; i < names.length; i++) {
			allnames.add(names[i]);
			allBitmaps.add(BitmapFactory.decodeResource(getResources(),	imageIds[i]));
		}

		list = (ListView) findViewById(R.id.mylist);
		// footview加载动画
		mLoadLayout = new LinearLayout(this);
		mLoadLayout.setMinimumHeight(60);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar mProgressBar = new ProgressBar(this);
		mProgressBar.setPadding(0, 0, 15, 0);
		mLoadLayout.addView(mProgressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView mText = new TextView(this);
		mText.setText("加载中...");
		mLoadLayout.addView(mText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// 在刚启动时，先判断网络是否连接
		isInternet = InfoHelper.checkNetWork(this);
		// The loading footer is added only when a network is present, because only then can pages
		// load below the bundled entries.
		if (isInternet == true) {
			list.addFooterView(mLoadLayout);
		}

		// 本地图片
		adapt = new MyAdapt2(this, allnames, allBitmaps);
		list.setAdapter(adapt);
		list.setSelector(R.drawable.list_bg);
		list.setCacheColorHint(0);
		// 点击事件
		list.setOnItemClickListener(this);
		// 滚动事件
		list.setOnScrollListener(this);
		
	}

	@Override
	protected void onResume() {
		//获取服务器上的明星信息
		if (isInternet == true) {
			// A new thread on every resume refetches the server lists and recreates the page
			// lists.
			Thread thread = new MyThread(this);
			thread.start(); // 启动线程
		}
		super.onResume();
	}
	
	/**方法功能:发送GET请求获取服务器上的请求
	 * @param path 地址
	 * @return	InputStream 输入流
	 */
	protected InputStream sendGetRequest(String path) {
		// Returns the response body stream, or null if the request throws; callers treat null as
		// failure.
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(path);
		HttpResponse response;
		InputStream is = null;
		try {
			response = client.execute(request);
			return response.getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		setDefaultCheckedButton();
		// Re-checks connectivity on return so the footer follows the current state: added when the
		// network came back, removed when it dropped.
		if (isInternet == false) {
			isInternet = InfoHelper.checkNetWork(this);
			if (isInternet == true) // 判断网络是否正常连接
			{
				list.addFooterView(mLoadLayout);
			}
		} else {
			isInternet = InfoHelper.checkNetWork(this);
			if (isInternet == false) {
				list.removeFooterView(mLoadLayout);
			}
		}
	}

	private void getParameters() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		density = metric.density;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// 更新照片
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (InfoHelper.checkNetWork(this) == true) // 判断网络是否正常连接
		{
			// Requires MyThread to have produced lists, so a failed first call leaves only the
			// bundled entries. For example, with 10 bundled and 20 server entries, pages of 8, 8
			// and 4 are fetched until allnames reaches 30.
			if (flag == true && net_names != null && names != null) {
				// Once every local and server entry is in the list, the footer is dropped and no
				// more pages are requested (counted from the list, since the footer is gone then).
				if (allnames.size() >= names.length + net_names.size()) {
					list.removeFooterView(mLoadLayout);
				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {// 判断滚动到底部
					currentIndex = firstVisibleItem;
					// isFresh keeps repeated scroll callbacks from starting a second page load
					// while one runs; the handler clears it.
					if (isFresh == false) {
						isFresh = true;
						GetPhotoThread getphoto = new GetPhotoThread();
						getphoto.start();
					}
				}
			}
		}
	}

	/**点击进行选择
	 * 			   
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Bundled rows copy the face drawable straight from resources; server rows need a network
		// fetch on a worker thread.
		if(position<names.length){
			InputStream is=getResources().openRawResource(headIds[position]);
			outputFatherImage(is,filename);
			Intent intent = new Intent(ChooseFromStar.this,BabyBorn.class);
			startActivity(intent);
		}else{
			//启动进度框
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在获取头像，请稍等...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			//启动线程
			new Thread(){
				@Override
				public void run() {
					// Server rows are offset by the bundled count: with 10 bundled names, position
					// 12 reads head_address entry 2.
					int i=position-names.length;
					String photourl=head_address.get(i);
					InputStream is=sendGetRequest(photourl);
					if(is==null){
						handler.sendEmptyMessage( 1);	
					}else{
						// Code 2 closes the dialog and opens BabyBorn; code 1 closes it and shows
						// an error toast.
						handler.sendEmptyMessage(outputFatherImage(is,filename) ? 2 : 1);
					}
				}
			}.start();
		}
	}
	
	/**				输出照片到本地
	 * @param is				源
	 * @param filename 		输出文件名
	 * @return boolean  是否成功
	 */
	private boolean outputFatherImage(InputStream is, String filename) {
		boolean isTrue = true;
		try {
			// Without mounted external storage nothing is written and false is returned after a
			// toast.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File photoPath = new File(Environment.getExternalStorageDirectory() + "/BabyFace/image");
				photoPath.mkdirs();

				// Writes to BabyFace/image/<filename>.jpg, replacing any earlier image for the
				// same role.
				CompletePathFile = new File(photoPath, filename + ".jpg");
			} else {
				Toast.makeText(this, "no sdcard.", Toast.LENGTH_LONG).show();
				return false;
			}
			OutputStream os = new FileOutputStream(CompletePathFile);
			byte buff[] = new byte[1024];
			int hasRead = 0;
			// Copies in 1 KB chunks until read yields no more bytes.
			while ((hasRead = is.read(buff)) > 0) {
				os.write(buff, 0, hasRead);
			}
			is.close();
			os.close();
		} catch (MalformedURLException e) {
			isTrue = false;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			isTrue = false;
			e.printStackTrace();
		} catch (IOException e) {
			isTrue = false;
			e.printStackTrace();
		}
		return isTrue;
	}

	//获取服务器上更多图片
	class GetPhotoThread extends Thread {
		public void run() {
			addBitmaps.clear();
			addnames.clear();
			// Fetches at most 8 server items per page, continuing from index, and stops early at
			// the end of net_names; each bitmap is decoded from the body address.
			for (int i = 0; i < 8; i++) {
				if (index < net_names.size()) {
					addnames.add(net_names.get(index));
					String path = body_address.get(index);
					Bitmap bitmap = BitmapFactory
							.decodeStream(sendGetRequest(path));
					addBitmaps.add(bitmap);
					index++;
				} else {
					break;
				}
			}
			// Code 111 is sent even for an empty page, so the handler still clears isFresh.
			Message m = new Message();
			m.what = 111;
			handler.sendMessage(m);
		}
	}

	/**
	 * Holds the activity's own list objects, so items appended to allnames and allBitmaps appear
	 * after the next refresh; the row count follows the bitmap list.
	 */
	class MyAdapt2 extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<String> names;
		private List<Bitmap> photos;

		public MyAdapt2(Context mContext, List<String> names, List<Bitmap> photos) {
			this.names = names;
			this.photos = photos;
			this.mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return photos.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then reused, with the ViewHolder tag sparing repeated
			// view lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.main_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.header);
				holder.text = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.icon.setImageBitmap(photos.get(position));
			holder.text.setText(names.get(position));

			return convertView;
		}
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 111 means a page is loaded, 1 means the head fetch or save failed, 2
			// means the head was saved, and 3 means the server list failed.
			if (msg.what == 111) {
				adapt.notifyDataSetChanged();
				// Pages are appended here on the UI thread, so the adapter's lists change only on
				// the thread that draws them.
				allBitmaps.addAll(addBitmaps);
				allnames.addAll(addnames);
				// Setting the adapter again moves the list to the top, so the saved row is
				// selected again to keep the user's place.
				list.setAdapter(adapt);
				list.setSelection(currentIndex);
				isFresh = false;
			}else if(msg.what==1){
				progressDialog.dismiss();
				Toast.makeText(ChooseFromStar.this, "无法获取明星头像", Toast.LENGTH_LONG).show();
			}else if(msg.what==2){
				progressDialog.dismiss();
				Intent intent = new Intent(ChooseFromStar.this,BabyBorn.class);
				startActivity(intent);
			}else if (msg.what == 3) {
				list.removeFooterView(mLoadLayout);
			}
		}
	};
	
	class MyThread extends Thread {
		static final String SERVICE_URL = "http://203.0.113.1:8085/crazyit";
		static final String SERVICE_NS = "http://lee/";
		//服务地址
		private String serverUrl = null;
		
		private Context mContext = null;
		//方法名
		String methodName = "getStarInfo";

		public MyThread(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			// The server address comes from the shared preferences key SERVER_URL, falling back to
			// SERVICE_URL.
			serverUrl = mContext.getSharedPreferences("com.octmami.babyface", Context.MODE_APPEND).getString("SERVER_URL", SERVICE_URL);
			Log.i("server url", serverUrl);
			HttpTransportSE ht = new HttpTransportSE(serverUrl);
			ht.debug = true;
			// 使用SOAP1.1协议创建Envelop对象
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			SoapObject soapObject = new SoapObject(SERVICE_NS, methodName);
			// 传入性别参数
			soapObject.addProperty("arg0",sex);
			envelope.bodyOut = soapObject;
			try {
				ht.call(null, envelope);
				if (envelope.getResponse() != null)// 如果成功返回
				{
					// Each result property is a record whose property 0 is the head address, 1 the
					// body address and 2 the name; the addresses are trimmed of whitespace.
					SoapObject result = (SoapObject) envelope.bodyIn;
					int num=result.getPropertyCount();
					net_names=new ArrayList<String>();
					head_address=new ArrayList<String>();
					body_address=new ArrayList<String>();
					for(int j=0;j<num;j++){
						SoapObject detail = (SoapObject) result.getProperty(j);						
						net_names.add(detail.getProperty(2).toString());
						head_address.add(detail.getProperty(0).toString().trim());
						body_address.add(detail.getProperty(1).toString().trim());	
					}
				}
			} catch (IOException e) {
				ChooseFromStar.this.handler.sendEmptyMessage(3);
				Log.i("net", "服务器错误");
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				ChooseFromStar.this.handler.sendEmptyMessage(3);
			}
			// Runs after a reply or a caught IO or parse error: it creates the page lists that
			// GetPhotoThread fills and sets flag to allow paging.
			isFresh = false;
			addBitmaps = new ArrayList<Bitmap>();
			addnames = new ArrayList<String>();
			flag = true;
		}
	}
}
