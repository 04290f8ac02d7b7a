/*
 * Binds each RepeatBean to a list row showing its title, its start and finish times condensed to a
 * "MM.dd HH:mm -- MM.dd HH:mm" range, and a circle that is drawn selected or normal. getView
 * inflates a row only when no recycled view is given, and caches the row's three child views in a
 * ViewHolder stored as the view's tag.
 */
package com.galvibex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvibex.bean.RepeatBean;
import com.galvibex.my_note.R;

import java.util.List;

public class RepeatTimeAdapter extends BaseAdapter {

	private List<RepeatBean> beans;
	private Context context;

	public RepeatTimeAdapter(List<RepeatBean> beans, Context context) {
		this.beans = beans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.repeat_lv_itme, null);
			viewHolder.repeat_textView_title = (TextView) convertView
					.findViewById(R.id.repeat_textView_title);
			viewHolder.repeat_textView_time = (TextView) convertView
					.findViewById(R.id.repeat_textView_time);
			viewHolder.repeat_imageView = (ImageView) convertView
					.findViewById(R.id.repeat_imageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Positions index straight into beans, so the list must not shrink between getCount and
		// this call.
		RepeatBean data = beans.get(position);
		String startTime = "", finishTime = "";
		// Null, empty and "(null)" times are skipped and leave their half of the range empty.
		// Otherwise the text must hold "yyyy-MM-dd HH:mm…" with a space, so "yyyy-MM-dd HH:mm:ss"
		// becomes "MM.dd HH:mm" and seconds are dropped.
		if (data.getStartTime() != null && !data.getStartTime().equals("")
				&& !data.getStartTime().equals("(null)")) {
			String[] parts = data.getStartTime().split(" ");
			String[] ymd = parts[0].split("-");
			String[] hm = parts[1].split(":");
			startTime += ymd[1] + "." + ymd[2] + " " + hm[0] + ":" + hm[1];
		}
		if (data.getFinishTime() != null && !data.getFinishTime().equals("")
				&& !data.getFinishTime().equals("(null)")) {
			String[] parts = data.getFinishTime().split(" ");
			String[] ymd = parts[0].split("-");
			String[] hm = parts[1].split(":");
			finishTime += ymd[1] + "." + ymd[2] + " " + hm[0] + ":"
					+ hm[1];
		}
		viewHolder.repeat_textView_title.setText(data.getTitle());
		// When both times are missing the row still shows " -- ".
		viewHolder.repeat_textView_time.setText(startTime + " -- " + finishTime);

		// Only a repeat_time of exactly 2 gets the selected circle. Every other value gets the
		// normal one, and the background is set on each bind so a recycled row never keeps the old
		// state.
		if (data.getRepeat_time() == 2) {
			viewHolder.repeat_imageView
					.setBackgroundResource(R.drawable.circle_selected);
		} else {
			viewHolder.repeat_imageView
					.setBackgroundResource(R.drawable.circle_normal);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView repeat_textView_title;
		public TextView repeat_textView_time;
		public ImageView repeat_imageView;
	}

}
