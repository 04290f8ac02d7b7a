/*
 * Feeds a sectioned search-result list built from lists of UnFinishBean. Section 0 shows no
 * header, and every later non-empty section gets a "已完成" header. Each row shows the title with
 * image paths replaced by "[图片]", plus the label, the time and icons for clock, star and light
 * state. Rows are bound through a view holder stored as the row's tag, and tapping a row opens
 * EditActivity for that item's _id.
 */
package com.galvibex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvibex.bean.UnFinishBean;
import com.galvibex.my_note.EditActivity;
import com.galvibex.my_note.R;
import com.galvibex.view.SectionedBaseAdapter;

import java.util.List;

/**
 * 搜索结果的adapter  显示未完成和已完成的list
 */
public class SearchResultPinnedAdapter extends SectionedBaseAdapter{

	private List<List<UnFinishBean>> datas;
	private Context context;
	
	public SearchResultPinnedAdapter(Context context,List<List<UnFinishBean>> datas) {
		this.context = context;
		this.datas = datas;
	}
	//获取item
	@Override
	public Object getItem(int section, int position) {
		return datas.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		return datas.size();
	}

	@Override
	public int getCountForSection(int section) {
		return datas.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		
		ViewHolder vHolder;
		if(convertView == null){
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_result_list_item, null);
			vHolder.clock = (ImageView)convertView.findViewById(R.id.search_result_clock_image);
			vHolder.contentLayout = (LinearLayout)convertView.findViewById(R.id.search_result_content_linear);
			vHolder.light = (ImageView)convertView.findViewById(R.id.search_result_huanji_image);
			vHolder.star = (ImageView)convertView.findViewById(R.id.search_result_qingzhong_image);
			vHolder.time = (TextView)convertView.findViewById(R.id.search_result_time_text);
			vHolder.title = (TextView)convertView.findViewById(R.id.search_result_title_text);
			vHolder.titleLine = (TextView)convertView.findViewById(R.id.search_result_title_line);
			vHolder.label = (TextView)convertView.findViewById(R.id.search_result_label_text);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder)convertView.getTag();
		}
		final UnFinishBean bean = datas.get(section).get(position);
		// The title and the time are only written when non-null, so a recycled row can keep the
		// previous item's text.
		if(bean.getTitle()!=null){
			changeWord2images(bean.getTitle(),bean.getImages(),vHolder.title);
		}
		// finish_state 1 shows the strike line over the title.
		if(bean.getFinish_state()==1){
			vHolder.titleLine.setVisibility(View.VISIBLE);
		}else{
			vHolder.titleLine.setVisibility(View.GONE);
		}
		if(bean.getLabel()!=null){
			vHolder.label.setText(bean.getLabel());
		}else{
			vHolder.label.setText("");
		}
		if(bean.getTime()!=null){
			vHolder.time.setText(bean.getTime());
		}
		if(Integer.valueOf(bean.getClock_state())!=null){
			// clock_state 1 shows the gray clock and 2 the black one; any other value clears the
			// image.
			if(bean.getClock_state() == 1){
				vHolder.clock.setImageResource(R.drawable.clock_gray);
			}else if(bean.getClock_state() == 2){
				vHolder.clock.setImageResource(R.drawable.clock_black);
			}else{
				vHolder.clock.setImageDrawable(null);
			}
		}
		if(Integer.valueOf(bean.getStar_state())!=null){
			// Star states 1 to 3 pick a matching image and 0 hides it. Any other value leaves the
			// recycled row's previous star as it was.
			if(bean.getStar_state() == 1){
				vHolder.star.setImageResource(R.drawable.star_select_1);
				vHolder.star.setVisibility(View.VISIBLE);
			}else if(bean.getStar_state() == 2){
				vHolder.star.setImageResource(R.drawable.star_select_2);
				vHolder.star.setVisibility(View.VISIBLE);
			}else if(bean.getStar_state() == 3){
				vHolder.star.setImageResource(R.drawable.star_select_3);
				vHolder.star.setVisibility(View.VISIBLE);
			}else if(bean.getStar_state() == 0){
				vHolder.star.setVisibility(View.INVISIBLE);
			}
		}
		if(Integer.valueOf(bean.getLight_state())!=null){
			// Light states 1 to 3 pick a matching image and 0 hides it. Any other value leaves the
			// previous image and visibility.
			if(bean.getLight_state() == 1){
				vHolder.light.setImageResource(R.drawable.light_select_1);
				vHolder.light.setVisibility(View.VISIBLE);
			}else if(bean.getLight_state() == 2){
				vHolder.light.setImageResource(R.drawable.light_select_2);
				vHolder.light.setVisibility(View.VISIBLE);
			}else if(bean.getLight_state() == 3){
				vHolder.light.setImageResource(R.drawable.light_select_3);
				vHolder.light.setVisibility(View.VISIBLE);
			}else if(bean.getLight_state() == 0){
				vHolder.light.setVisibility(View.INVISIBLE);
			}
		}
		
		vHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,EditActivity.class);
				intent.putExtra("_id", bean.get_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	//获取header
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTextSize(20);
		tv.setTextColor(Color.GRAY);
		tv.setPadding(20, 0, 0, 0);
		// The first section never gets a header, and an empty later section gets a zero-height
		// one.
		if(section ==0){
			tv.setText("");
			tv.setHeight(0);
		}else if(datas.get(section).size()==0){
			tv.setText("");
			tv.setHeight(0);
		}else{
			tv.setText("已完成");
		}
		return tv;
	}
	class ViewHolder{
		public TextView time;
		public TextView label;
		public TextView title;
		public ImageView clock;
		public ImageView star;
		public ImageView light;
		public LinearLayout contentLayout;
		public TextView titleLine;
	}
	private void changeWord2images(String text,String images,TextView tv){
		// The raw text is set first, so it still shows when the images JSON parses to null.
		tv.setText(text);
		TypeToken<List<String>> token = new TypeToken<List<String>>(){};
		Gson gson = new Gson();
		List<String> list = gson.fromJson(images, token.getType());
		if(list!=null){
			replaceWord(list,text,tv);
		}
	}
	private void replaceWord(List<String> list, String text,TextView tv){
		for(String image_name:list){
			Uri uri = Uri.parse(image_name);
			text = text.replace(uri.getPath(), "[图片]");
		}
		tv.setText(text);
	}
}
