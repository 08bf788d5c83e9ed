package com.garvazo.client.adapt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.garvazo.client.ui.R;

import java.util.List;

/**
 * Grid cells (layout cell) showing the pictures at the given paths, each decoded small. The list
 * is shared with the caller, who refills it and then calls notifyDataSetChanged.
 */
public class ImageAndTextListAdapter extends ArrayAdapter<String> {
	/** The longest side of a thumbnail, in pixels. */
	private static final int MAX_SIDE = 160;

	private Activity activity;

	public ImageAndTextListAdapter(Activity activity, List<String> imagePaths) {
		super(activity, 0, imagePaths);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = activity.getLayoutInflater().inflate(R.layout.cell, parent, false);
		}
		ImageView imageView = (ImageView) cell.findViewById(R.id.image1);
		imageView.setImageBitmap(decodeSmall(getItem(position)));
		return cell;
	}

	// Decodes scaled down by a power of two; null when the file does not decode
	private static Bitmap decodeSmall(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
