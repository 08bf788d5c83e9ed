/*
 * Static helpers that decode, scale, rotate and save bitmaps. compressedImage samples a file down
 * toward a maximum size, and zoomBitmap and rotateBitmap rescale an existing bitmap by a matrix.
 * saveImage chains a decode, a 100 by 100 zoom and saveBitmap, which writes a JPEG.
 */
package com.garvazo.client.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
	public static Bitmap compressedImage(String fileDir, int maxwidth,
			int maxheight) {
		Bitmap bitmap = null;
		Options opts = null;
		Matrix mMatrix = new Matrix();
		try {		
			// 表示从本地获取图片
			opts = new Options();
			// 设置为true时只读取图片尺寸，返回的bitmap为null
			opts.inJustDecodeBounds = true;
			// 读取图片尺寸
			BitmapFactory.decodeFile(fileDir, opts);
			// 恢复opts
			opts.inJustDecodeBounds = false;
			// 与最大宽高比较，确定大小
			int w = opts.outWidth;
			int h = opts.outHeight;
			int desiredWidth = 0;
			int desiredHeight = 0;
			int be = 1;
			// 计算缩放比例，横向图片旋转90度
			if (w > h) {
				// Landscape input is measured against maxwidth and rotated 90 degrees; 2000x1000
				// with maxwidth 480 gives be 4, desired 480x250, and the file is decoded at sample
				// size 4.
				be = w / maxwidth;
				desiredWidth = maxwidth;
				desiredHeight=(int)(h/(double)be);
				mMatrix.setRotate(90);
			} else {
				be = h / maxheight;
				desiredHeight = maxheight;
				desiredWidth=(int)(w/(double)be);
			}
			opts = new Options();
			// 表示其大小是这个参数的1/be
			if( be < 1){
				opts.inSampleSize = 1;
			}else{
				opts.inSampleSize = be;
			}
			// 解码完整图片
			opts.inJustDecodeBounds = false;
			opts.outWidth = desiredWidth;
			opts.outHeight = desiredHeight;
			// bitmap获取到压缩过后的结果
			bitmap = BitmapFactory.decodeFile(fileDir, opts);
			// A failed decode or a zero maxwidth or maxheight raises an exception that is caught
			// below, leaving null as the result.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  
	                bitmap.getHeight(), mMatrix, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	public static String saveBitmap(Bitmap bm, String picName) throws IOException {

		File name = new File(picName + ".jpg");
		FileOutputStream out = null;
		try {
			File f = new File(picName);
			if (!f.exists()) {
				// mkdirs runs on picName itself, so "/x/pic" creates the directory /x/pic and the
				// image is written beside it as /x/pic.jpg.
				f.mkdirs();
			}
			name.createNewFile();
			out = new FileOutputStream(name);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (out != null)
				out.close();
		}
		return name.toString();
	}
	/**
	 * 按比例缩放
	 */
	public static Bitmap zoomBitmap(Bitmap org, int newWidth, int newHeight) {
		if (org == null) {
			return null;
		}
		int width = org.getWidth();
		int height = org.getHeight();			
		Matrix matrix = new Matrix();
		// Each axis scales independently, so the aspect ratio can change: 200x100 to 100x100 gives
		// factors 0.5 and 1.0.
		float scaleWidth = ((float)newWidth) / width;
		float scaleHeight = ((float) newHeight) /height;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(org, 0, 0, width, height, matrix, true);
	}
	
	/**
	 * 按比例缩放，宽度比例大于高度比例时旋转90度
	 * @param org 原始图像
	 * @param newWidth 新的图像宽度
	 * @param newHeight 新的图像高度
	 */
	public static Bitmap rotateBitmap(Bitmap org, int newWidth, int newHeight) {
		if (org == null) {
			return null;
		}
		int width = org.getWidth();
		int height = org.getHeight();			
		Matrix matrix = new Matrix();
		float scaleWidth = ((float)newWidth) / width;
		float scaleHeight = ((float) newHeight) /height;
		matrix.postScale(scaleWidth, scaleHeight);
		// Rotates when the width shrinks less than the height; 100x200 to 100x100 gives 1.0
		// against 0.5, so the result is turned 90 degrees.
		if(scaleWidth>scaleHeight){
			matrix.postRotate(90);
		}
		return Bitmap.createBitmap(org, 0, 0, width, height, matrix, true);
	}
	/**
	 * 保存图片
	 * @param filePath 文件保存路径
	 * @param image 图片输入流
	 * @return 是否保存成功
	 */
	public static boolean saveImage(Context context,String filePath,InputStream image){
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(image);
			if (bitmap == null) {
				return false;
			}
			saveBitmap(ImageUtil.zoomBitmap(bitmap, 100, 100), filePath);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return false;
	}
}
