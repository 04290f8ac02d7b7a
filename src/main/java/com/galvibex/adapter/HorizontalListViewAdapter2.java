/*
 * Supplies one thumbnail image row per path and reuses recycled rows. Each getView decodes the
 * file again, using a power-of-two sample size that keeps both sides at or above THUMB_SIZE. Null,
 * missing, non-file or undecodable paths give a row with no bitmap.
 */
package com.galvibex.adapter;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvibex.my_note.R;

/**
 * 笔记条目里的图片缩略图：每个路径（文件路径或 file:// 地址）一张，找不到文件的不显示图片。
 */
public class HorizontalListViewAdapter2 extends BaseAdapter {

	private static final int THUMB_SIZE = 200; // 缩略图的目标边长（像素）

	private Context context;
	private List<String> imagePaths;

	public HorizontalListViewAdapter2(Context context, List<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.horizontallistviewitem2,
					parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.HorizontalListView_imageView);
		// A null bitmap still replaces the image a recycled row showed before.
		imageView.setImageBitmap(loadThumb(imagePaths.get(position)));
		return convertView;
	}

	private Bitmap loadThumb(String path) {
		if (path == null) {
			return null;
		}
		String file = Uri.parse(path).getPath();
		if (file == null || !new File(file).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only the dimensions; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while both halved sides stay at or above 200. For 1600x1200 the
		// sample goes 1, 2, 4; at 4, 1200/8 = 150 stops it, so the result is 400x300.
		while (options.outWidth / (sample * 2) >= THUMB_SIZE
				&& options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is false and the real decode happens.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file, options);
	}
}
