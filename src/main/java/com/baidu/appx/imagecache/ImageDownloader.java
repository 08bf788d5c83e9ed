/*
 * Downloads remote images one at a time into a cache directory and reports each result through a
 * Callback. A request whose file is already cached is answered at once on the caller's thread.
 * Other requests are queued, and startNextDownload copies the queue head into the current* fields
 * and sets busy. One worker thread opens the HTTP stream, streamHandler starts a second thread
 * that writes the file, and resultHandler calls finishTask, which notifies, drops the head and
 * starts the next request.
 */
package com.baidu.appx.imagecache;

import android.os.Handler;
import android.os.Message;

import com.baidu.appx.util.DigestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageDownloader {
	
	// 存储下载图片文件的目录
	private static final String cacheDir = FileUtil.getStorageDir(AppContext.getContext()) + "/com.baidu.appx.images.downloads/";
	
	// 回调接口
	public static interface Callback {
		
		/**
		 * On success error is null and path names the cached file; on any failure path is null,
		 * and for a null request url is null too.
		 */
		public void onComplete(Error error, String url, String path);
		
	}
	
	private String currentUrl = null;
	private String currentSpecialName = null;
	private Callback callback;
	/**
	 * Stays true from the moment a download thread starts until finishTask, so only one download
	 * is ever in flight and later requests wait in the queue.
	 */
	private boolean busy = false;
	private WrappedInputStream currentStream = null;
	private ArrayList<HashMap<String, Object>> pendingQueue;
	
	private ImageDownloader() {
	}
	
	public static ImageDownloader getInstance() {
		return InstanceHolder.instance;
	}
	
	// 公共API。异步方式下载图片，并在完成时通过回调通知调用者
	public void download(String url, Callback callback) {
		downloadNamed(url, null, callback);
	}
	
	// downloadNamed在保存到本地时给文件名加上指定的前缀，
	// 之后可以通过removeCachedFiles按该名字删除缓存文件。
	public void downloadNamed(String url, String specialName, Callback callback) {

		if (url == null) {
			if (callback != null) {
				callback.onComplete(new Error("DownloadImageMng: url cannot be empty!"), null, null);
			}
			return;
		}
		
		File file = new File(buildCachePath(url, specialName));
	
		// Cache hit: the callback runs synchronously before this method returns, with no thread or
		// queue involved.
		if (file.exists()) {
			if (callback != null) {
				callback.onComplete(null, url, buildCachePath(url, specialName));
			}
			return;
		}
		
		// 需要下载。加入下载队列
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		
		hashMap.put("KEY_URL", url);
		hashMap.put("KEY_CALLBACK", callback);
		hashMap.put("KEY_SPECIAL_NAME", specialName);
		
		getPendingQueue().add(hashMap);
		startNextDownload();
	}
	
	public void removeCachedFiles(String specialName) {
		
		File folder = new File(cacheDir);
		File[] listOfFiles = folder.listFiles();
		File file;

		for (int i = 0; listOfFiles != null && i < listOfFiles.length; i++) {
			  
			file = listOfFiles[i];
			   
			// Matches the name only as the prefix buildCachePath adds; specialName must be
			// non-null because String.startsWith throws on null.
			if (file.getName().startsWith(specialName)) {
				file.delete();
			}
		}
	}
	
	private ArrayList<HashMap<String, Object>> getPendingQueue() {
		if (pendingQueue == null) {
			pendingQueue = new ArrayList<HashMap<String, Object>>();
		}
		
		return pendingQueue;
	}
	
	private String buildCachePath(String url, String specialName) {
		String prefix = "";
		String postfix = "";
		String name = "";
		String[] parts;
		
		if (specialName != null && specialName.length() > 0) {
			prefix = specialName;
		} else {
			prefix = "";
		}
		
		name = DigestUtil.digest(url.getBytes());
		parts = url.split("\\.");
		
		if (parts.length >= 2) {
			postfix = "." + parts[parts.length - 1];
		} else {
			postfix = "";
		}
		
		return cacheDir + prefix + name + postfix;
	}
	
	private void startNextDownload() {
		if (busy == true || getPendingQueue().size() <= 0) {
			return;
		}
		
		HashMap<String, Object> hashMap = getPendingQueue().get(0);
		
		currentUrl = (String)hashMap.get("KEY_URL");
		currentSpecialName = (String)hashMap.get("KEY_SPECIAL_NAME");
		callback = (Callback)hashMap.get("KEY_CALLBACK");
		
		busy = true;
		new Thread(streamTask).start();
	}
	
	// 取得远程图片的数据流
	private InputStream openStream(String urlStr) throws Exception {
		URL url;
		HttpURLConnection conn;
		InputStream is = null;
			
		try {
			url = new URL(urlStr);
		} catch (Exception e) {
			return is;
		}
		
		conn = (HttpURLConnection)url.openConnection();
		// Connect and read timeouts of 5000 ms; a timeout or connection error propagates as an
		// exception to streamTask, or to downloadTask while the data is read.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		
		System.out.println("!!!!!!!!!!!!!!! url =" + url + " resonseCode = " + conn.getResponseCode());
		// A malformed URL or any status other than 200 yields null rather than an exception.
		if (conn.getResponseCode() == 200) {
			   
			is = conn.getInputStream();
			   
		} else {
			
			System.out.println("!!!!!!!!!!!!!!! connection fail");
			conn.disconnect();
		}
		
		return is;
	}
	
	// 保存远程图片数据流到本地磁盘上
	private void saveStream(InputStream is, String url) throws IOException  {
		File file = new File(cacheDir);
						
		if (!file.exists()) {
			file.mkdir();
		}
			
		String path = buildCachePath(url, currentSpecialName);
		
		System.out.println("!!!!!!!!!!!!! path = " + path);
		
		FileUtil.writeStream(path, is);
	}
	
	// 完成一个下载
	private void finishTask(Error error, String path) {
		// The callback runs while busy is still true, so a download requested inside it is only
		// queued, then started by the call at the end.
		if (callback != null) {
			callback.onComplete(error, currentUrl, path);
		}
		
		currentUrl = null;
		currentSpecialName = null;
		callback = null;
		busy = false;
		
		if (getPendingQueue().size() > 0) {
			getPendingQueue().remove(0);
		}
		
		startNextDownload();
	}
	
	// 在这里主要执行打开流的任务
	private Runnable streamTask = new Runnable() {
		@Override
		public void run() {
			try {
				InputStream is = openStream(currentUrl);
				
				// A null stream is not reported as an error here; the empty message still sends
				// streamHandler on to the save step.
				currentStream = is == null ? null : new WrappedInputStream(is);
				
				streamHandler.sendEmptyMessage(0);
			} catch(Exception e) {
				e.printStackTrace();
				
				Message msg = new Message();
				
				msg.obj = new Error("DownloadImageMng: getImageStream exception");
				streamHandler.sendMessage(msg);
			}
		}
	};
	
	private Handler streamHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj instanceof Error) {
				finishTask((Error)msg.obj, null);
				return;
			}
			
			new Thread(downloadTask).start();
		}
	};
	
	// 在这里执行将数据流保存到指定文件中的任务
	private Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			try {
				saveStream(currentStream, currentUrl);
				resultHandler.sendMessage(resultHandler.obtainMessage());
			} catch (IOException e) {
				e.printStackTrace();
				
				Message msg = new Message();
				
				msg.obj = new Error("DownloadImageMng: IOException");
				// Save failures go through streamHandler, whose Error branch ends the current
				// download the same way.
				streamHandler.sendMessage(msg);
			}
		}
	};
	
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj instanceof Error) {
				finishTask((Error)msg.obj, null);
			} else {
				// The path is rebuilt from the current fields, which are still set because
				// finishTask clears them only after the callback.
				finishTask(null, buildCachePath(currentUrl, currentSpecialName));
			}
		}
	};
	
	// 使用Singleton Designer Pattern
	private static class InstanceHolder {
		
		private static ImageDownloader instance = new ImageDownloader();
		
	}
}
