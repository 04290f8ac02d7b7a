/*
 * Feeds a sectioned list in which each section is one day's list of UnFinishBean items, and draws
 * each row as a swipeable item with a day column on the left and a time range and title on the
 * right. getItemView fills a recycled row and picks the time text by comparing the item's start
 * and finish timestamps with the row's date group. It also wires handlers that delete the item or
 * toggle its completion in the "unfinish" table, or open EditActivity. The lastSlidingItem field
 * is shared by every row's listeners so that only one swipe menu stays open. Section headers have
 * zero height, so the days read as one continuous list.
 */
package com.galvibex.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvibex.bean.UnFinishBean;
import com.galvibex.my_note.EditActivity;
import com.galvibex.my_note.R;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;
import com.galvibex.view.SectionedBaseAdapter;
import com.galvibex.view.SlidingItem;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日程的adapter
 */
public class ScheduleAdapter2 extends SectionedBaseAdapter{

	private Context context;
	private List<List<UnFinishBean>> datas;
	/**
	 * Holds the row whose menu was last dragged open, or null when none is open. onDragOpen sets
	 * it and onDragClose clears it, and the touch and click listeners read it to close that menu
	 * instead of acting.
	 */
	private SlidingItem lastSlidingItem;
	private DBUtils dbUtils;
	/**
	 * Reused both for the item's date, to get its weekday, and for the current date. getItemView
	 * and isBeforeToday replace it with a fresh instance before reading the current date.
	 */
	private Calendar calendar;
	/**
	 * Two instances of the same clock image, each bounded to its minimum size, because
	 * setCompoundDrawables draws nothing without bounds. drawable1 marks black alarms and
	 * drawable2 gray ones.
	 */
	private Drawable drawable1;
	private Drawable drawable2;
	
	public ScheduleAdapter2(Context context,List<List<UnFinishBean>> datas) {
		this.context = context;
		this.datas = datas;
		calendar = Calendar.getInstance(Locale.CHINA);
		dbUtils = new DBUtils(context);
		drawable1 = context.getResources().getDrawable(R.drawable.clock);
		drawable2 = context.getResources().getDrawable(R.drawable.clock);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
	}
	
	@Override
	public Object getItem(int section, int position) {
		return datas.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is the position within its section, so ids repeat across sections.
		return position;
	}

	@Override
	public int getSectionCount() {
		return datas.size();
	}

	@Override
	public int getCountForSection(int section) {
		return datas.get(section).size();
	}

	
	//每天的list
	@Override
	public View getItemView(final int section,final int position, View convertView,
			ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.schedule_sliding_item, null);
			vh.left_bottom = (TextView)convertView.findViewById(R.id.schedule_content_left_down);
			vh.left_line = (TextView)convertView.findViewById(R.id.schedule_content_left_botton_line);
			vh.left_middle = (TextView)convertView.findViewById(R.id.schedule_content_left_middle);
			vh.left_top = (TextView)convertView.findViewById(R.id.schedule_content_left_up);
			vh.right_line = (TextView)convertView.findViewById(R.id.schedule_content_right_botton_line);
			vh.right_time = (TextView)convertView.findViewById(R.id.schedule_content_right_time);
			vh.right_title = (TextView)convertView.findViewById(R.id.schedule_content_right_title);
			vh.finish_line = (TextView)convertView.findViewById(R.id.schedule_content_right_title_finish_line);
			vh.color_line = (TextView)convertView.findViewById(R.id.schedule_port_line);
			vh.finish = (TextView)convertView.findViewById(R.id.schedule_button_finish);
			vh.delete = (TextView)convertView.findViewById(R.id.schedule_button_delete);
			vh.contentLinear_left = (LinearLayout)convertView.findViewById(R.id.schedule_content_left);
			vh.contentLinear_right = (LinearLayout)convertView.findViewById(R.id.schedule_content_right);
			vh.slidingItem = (SlidingItem)convertView.findViewById(R.id.schedule_slidingItem);
			vh.schedule_content_right = (LinearLayout)convertView.findViewById(R.id.schedule_content_right);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		final View view = convertView;
		vh.slidingItem.setIsIntercept(false);
		
		//datas.get(section)这一天的list
		if (datas.get(section).size()>1) {
			
			// A day's label is drawn once per day. In a day with three items, position 0 shows
			// weekday, label and date, position 1 shows nothing, and position 2 shows only the
			// bottom line. A single-item day shows all four views.
			if(position == 0){
				vh.left_line.setVisibility(View.INVISIBLE);
				vh.left_bottom.setVisibility(View.VISIBLE);
				vh.left_middle.setVisibility(View.VISIBLE);
				vh.left_top.setVisibility(View.VISIBLE);
			}else if(position == datas.get(section).size()-1){
				vh.left_bottom.setVisibility(View.INVISIBLE);
				vh.left_line.setVisibility(View.VISIBLE);
				vh.left_middle.setVisibility(View.INVISIBLE);
				vh.left_top.setVisibility(View.INVISIBLE);
			}else{
				vh.left_bottom.setVisibility(View.INVISIBLE);
				vh.left_line.setVisibility(View.INVISIBLE);
				vh.left_middle.setVisibility(View.INVISIBLE);
				vh.left_top.setVisibility(View.INVISIBLE);
			}
			
		}else{
			vh.left_line.setVisibility(View.VISIBLE);
			vh.left_bottom.setVisibility(View.VISIBLE);
			vh.left_middle.setVisibility(View.VISIBLE);
			vh.left_top.setVisibility(View.VISIBLE);
		}
		
		// Recycled rows keep old text, and several branches below never set the title or the
		// time, so both are cleared first.
		vh.right_title.setText("");
		vh.right_time.setText("");
		
		final UnFinishBean bean = datas.get(section).get(position);
		// Clock strings are split on a space into a date part and a clock part, and the clock part
		// on ":", so "yyyy-MM-dd HH:mm..." yields "HH:mm". The values "", "1970-01-01" and
		// "(null)" count as no time. date is the row's "yyyy-MM-dd" group.
		String clock_start = bean.getClock_start();
		String clock_finish = bean.getClock_finish();
		String date = bean.getTime_group();
		//设置时间和标题
		
		if(clock_start!=null&&!clock_start.equals("")&&!clock_start.equals("1970-01-01")&&!clock_start.equals("(null)")){
			
			// With both times set, a same-day range shows "HH:mm--HH:mm", e.g. "09:30--17:00". The
			// start day shows "09:30--", the finish day "--17:00", and any day in between "--".
			if(clock_finish!=null&&!clock_finish.equals("")&&!clock_finish.equals("1970-01-01")&&!clock_finish.equals("(null)")){
				//起始和终止时间都不为空
				if(clock_start.split(" ")[0].equals(clock_finish.split(" ")[0])){
					//起始和终止时间在一天内,显示起始和终止时间
					vh.right_time.setText(clock_start.split(" ")[1].split(":")[0]+":"+
							clock_start.split(" ")[1].split(":")[1]+
							"--"+
							clock_finish.split(" ")[1].split(":")[0]+":"+
							clock_finish.split(" ")[1].split(":")[1]);
					// An _id of -1 marks a placeholder row with no stored item; clicking it
					// creates a new item, so its title stays empty.
					if(bean.getTitle()!=null&&bean.get_id()!=-1){
						vh.right_title.setText(bean.getTitle());
					}
				}else if(date.equals(clock_start.split(" ")[0])){
					//起始和终止时间不在一天内(当前在起始时间当天)
					vh.right_time.setText(clock_start.split(" ")[1].split(":")[0]+":"+
							clock_start.split(" ")[1].split(":")[1]+
							"--");
					if(bean.getTitle()!=null&&bean.get_id()!=-1){
						vh.right_title.setText(bean.getTitle());
					}
				}else if(date.equals(clock_finish.split(" ")[0])){
					//起始和终止时间不在一天内,只显示终止时间(当前在终止时间当天)
					vh.right_time.setText("--"+clock_finish.split(" ")[1].split(":")[0]+":"+
							clock_finish.split(" ")[1].split(":")[1]);
					if(bean.getTitle()!=null&&bean.get_id()!=-1){
						vh.right_title.setText(bean.getTitle());
					}
				}else{
					vh.right_time.setText("--");
					if(bean.getTitle()!=null&&bean.get_id()!=-1){
						vh.right_title.setText(bean.getTitle());
					}
				}
				
			}else{
				//显示起始时间(开始当天或重复的日子)
				if(date.equals(clock_start.split(" ")[0])||!context.getString(R.string.clock_repeat_never).equals(bean.getClock_repeat())){
					//只显示起始时间
					vh.right_time.setText(clock_start.split(" ")[1].split(":")[0]+":"+
							clock_start.split(" ")[1].split(":")[1]+
							"--");
					// With only a start time, "HH:mm--" and the title appear on the start day, and
					// on any day when the repeat value differs from the "never" string. Otherwise
					// both texts stay cleared.
					if(bean.getTitle()!=null&&bean.get_id()!=-1){
						vh.right_title.setText(bean.getTitle());
					}
				}
			}
			
		}else{
			//显示终止时间
			if(clock_finish!=null&&!clock_finish.equals("")&&!clock_finish.equals("1970-01-01")&&!clock_finish.equals("(null)")){
				
				//只显示终止时间
				if(date.equals(clock_finish.split(" ")[0])){
					// With only a finish time, "--HH:mm" and the title appear only on the finish
					// day.
					vh.right_time.setText("--"+clock_finish.split(" ")[1].split(":")[0]+":"+
							clock_finish.split(" ")[1].split(":")[1]);
					if(bean.getTitle()!=null&&bean.get_id()!=-1){
						vh.right_title.setText(bean.getTitle());
					}
				}
				
			}else{
				//没有起始和终止时间
				vh.right_time.setText("");
				// With no times at all, the title is set without the null and placeholder checks
				// used above.
				vh.right_title.setText(bean.getTitle());
			}
		}
		
		// clock_state 2 is an open alarm and is drawn black with the clock icon. 1 is drawn gray
		// with the icon, and 0 black without the icon.
		if(bean.getClock_state() == Constant.NO_CLOCK){
				vh.right_time.setTextColor(Color.BLACK);
				vh.right_time.setCompoundDrawables(null, null, null, null);
		}else if(bean.getClock_state() == Constant.CLOCK_BLACK){
			//未完成的闹钟
			vh.right_time.setTextColor(Color.BLACK);
			vh.right_time.setCompoundDrawables(drawable1, null, null, null);
		}else if(bean.getClock_state() == Constant.CLOCK_GRAY){
			//已完成的闹钟
			vh.right_time.setTextColor(Color.GRAY);
			vh.right_time.setCompoundDrawables(drawable2, null, null, null);
		}
		
		// Month and day are parsed as ints, so a date of "yyyy-03-05" gives "3-5" with no leading
		// zeros. Calendar months are zero-based, hence month-1.
		String[] ymd = date.split("-");
		int year = Integer.parseInt(ymd[0]);
		int month = Integer.parseInt(ymd[1]);
		int day = Integer.parseInt(ymd[2]);
		vh.left_bottom.setText(month+"-"+day);
		calendar.set(year, month-1, day);
		String dayOfWeek = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
		vh.left_top.setText(dayOfWeek);
		
		// These colors are reset on every bind because the today branch below turns them red on a
		// recycled row.
		vh.left_top.setTextColor(context.getResources().getColor(R.color.dark_gray));
		vh.left_bottom.setTextColor(context.getResources().getColor(R.color.dark_gray));
		//判断是否在今天之前
		if(isBeforeToday(bean.getTime_group())){
			// Past days draw the middle label gray.
			vh.left_middle.setTextColor(Color.GRAY);
		}else{
			vh.left_middle.setTextColor(Color.BLACK);
		}
		// The shared calendar was just set to the item's date. From here on it must hold the
		// current time for the year check.
		calendar = Calendar.getInstance(Locale.CHINA);
		// The offsets 0, -1 and 1 passed to ScheduleAdapter.isDay pick the today, yesterday and
		// tomorrow labels. Only today's row is also recolored red on all three texts.
		if(ScheduleAdapter.isDay(0, year, month, day)){
			vh.left_middle.setText("今天");
			vh.left_top.setTextColor(Color.rgb(240, 76, 72));
			vh.left_middle.setTextColor(Color.rgb(240, 76, 72));
			vh.left_bottom.setTextColor(Color.rgb(240, 76, 72));
		}else if(ScheduleAdapter.isDay(-1, year, month, day)){
			vh.left_middle.setText("昨天");
		}else if(ScheduleAdapter.isDay(1, year, month, day)){
			vh.left_middle.setText("明天");
			
		}else{
			// For any other day, both branches show "M-d" in the middle and hide the bottom date.
			if(year == calendar.get(Calendar.YEAR)){
				vh.left_middle.setText(month+"-"+day);
				vh.left_bottom.setVisibility(View.INVISIBLE);
			}else{
				vh.left_bottom.setVisibility(View.INVISIBLE);
				vh.left_middle.setText(month+"-"+day);
			}
		}
		
		// A finished item shows the strike line and a "待办" button that turns it back to to-do. An
		// unfinished item shows a "完成" button.
		if(bean.getFinish_state() == Constant.FINISH_STATE_FINISH){
			//已完成状态
			vh.finish_line.setVisibility(View.VISIBLE);
			vh.finish.setText("待办");
			vh.finish.setBackgroundColor(context.getResources().getColor(R.color.blue_green));
		}else{
			vh.finish_line.setVisibility(View.INVISIBLE);
			vh.finish.setText("完成");
			vh.finish.setBackgroundColor(context.getResources().getColor(R.color.blue));
		}
		
	
		
		// Removes the bean from the in-memory day list, refreshes the list, then deletes the
		// database row by _id. view is the row this listener was bound to, and closing its menu
		// also clears lastSlidingItem through onDragClose.
		vh.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				datas.get(section).remove(bean);
				notifyDataSetChanged();
				dbUtils.delete("unfinish", "_id = ?", new String[]{bean.get_id()+""});
				SlidingItem slidingItem = (SlidingItem)view.findViewById(R.id.schedule_slidingItem);
				slidingItem.closeMenu();
			}
		});
		
		// Flips finish_state in the database only and sends the "broadcast_schedule" broadcast.
		// The in-memory bean and list are not changed here, so the row's look changes only after
		// the data is reloaded.
		vh.finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContentValues values = new ContentValues();
				if(bean.getFinish_state() == Constant.FINISH_STATE_UNFINISH){
					values.put("finish_state", Constant.FINISH_STATE_FINISH);
					dbUtils.update("unfinish", values, "_id = ?", new String[]{bean.get_id()+""});
				}else if(bean.getFinish_state() == Constant.FINISH_STATE_FINISH){
					values.put("finish_state", Constant.FINISH_STATE_UNFINISH);
					dbUtils.update("unfinish", values, "_id = ?", new String[]{bean.get_id()+""});
				}
				
				Intent intent = new Intent();
				intent.setAction("broadcast_schedule");
				context.sendBroadcast(intent);
				
				SlidingItem slidingItem = (SlidingItem)view.findViewById(R.id.schedule_slidingItem);
				slidingItem.closeMenu();
			}
		});
		
		//防止出现两个slidingItem同时展开在屏幕上的情况
		vh.slidingItem.setOnDragOpenListener(new SlidingItem.OnDragOpenListener() {

			@Override
			public void onDragOpen(SlidingItem slidingItem) {
				// Opening a new menu first closes the one already open.
				if(lastSlidingItem != null){
					lastSlidingItem.closeMenu();
				}
				lastSlidingItem  = slidingItem ;
			}

			@Override
			public void onDragClose() {
				lastSlidingItem = null;
			}
			
		});
		
		//滑动的时候拦截点击事件
		vh.contentLinear_right.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean shouldCloseSlidingItem = false;
				// On touch down while another row's menu is open, that menu is closed and the
				// event is consumed by returning true, so the tap does not also click this row.
				// Touching the open row's own content returns false and lets its click listener
				// close the menu.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(null != lastSlidingItem){
						LinearLayout content = (LinearLayout)lastSlidingItem.findViewById(R.id.schedule_content_right);
						if(content == v){
							shouldCloseSlidingItem = false;
						}else{
							lastSlidingItem.closeMenu();
							shouldCloseSlidingItem = true;
						}
					}
				}
				return shouldCloseSlidingItem;
			}
		});
		
		// Carries the row's date as year, month and day ints so that EditActivity can create an
		// item on that day.
		final Bundle bundle = new Bundle();
		String[] nyr = bean.getTime_group().split("-");
		bundle.putInt("year", Integer.parseInt(nyr[0]));
		bundle.putInt("month", Integer.parseInt(nyr[1]));
		bundle.putInt("day", Integer.parseInt(nyr[2]));
		
		vh.contentLinear_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While any menu is open, a click only closes it. Otherwise a placeholder row (_id
				// -1) opens the editor in create mode for this date, and a stored item opens it by
				// _id.
				if(null != lastSlidingItem){
					lastSlidingItem.closeMenu();
				}else{
					Intent intent = new Intent(context,EditActivity.class);
					if(bean.get_id() == -1){
						//新建
						intent.putExtra("create_type", Constant.CREATE_EDIT);
						intent.putExtra("bundle", bundle);
					}else{
						//编辑
						intent.putExtra("_id", bean.get_id());
					}
					context.startActivity(intent);
				}
			}
		});
		
		// The left column always opens the editor in create mode for this row's date, unless a
		// menu is open.
		vh.contentLinear_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(null != lastSlidingItem){
					lastSlidingItem.closeMenu();
				}else{
					Intent intent2 = new Intent(context,EditActivity.class);
					intent2.putExtra("create_type", Constant.CREATE_EDIT);
					intent2.putExtra("bundle", bundle);
					context.startActivity(intent2);
				}
			}
		});
		// setOnClickListener 把它设成了可点击：过去的日子仍不可点
		vh.contentLinear_left.setClickable(!isBeforeToday(bean.getTime_group()));
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView left_bottom;
		public TextView left_line;
		public TextView left_middle;
		public TextView left_top;
		public TextView right_line;
		public TextView right_time;
		public TextView right_title;
		public TextView finish_line;
		public TextView color_line;
		public TextView finish;
		public TextView delete;
		public LinearLayout contentLinear_left;
		public LinearLayout contentLinear_right;
		public SlidingItem slidingItem;
		public LinearLayout schedule_content_right;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// A zero-height TextView, so sections get no visible header.
		TextView tv = new TextView(context);
		tv.setHeight(0);//不显示头部的header文本
		return tv;
	}
	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12".
	 */
	private String setNumDouble(int num){
		String doubleNum;
		if (num <= 9) {
			doubleNum = "0"+num;
		}else{
			doubleNum = num+"";
		}
		return doubleNum;
	}
	/**
	 * Maps Calendar weekday constants to Chinese labels; any other value gives "".
	 */
	private String getDayOfWeek(int dayOfWeek){
		String day = "";
		switch (dayOfWeek) {
		case Calendar.MONDAY:
			day = "周一";
			break;
		case Calendar.TUESDAY:
			day = "周二";
			break;
		case Calendar.WEDNESDAY:
			day = "周三";
			break;
		case Calendar.THURSDAY:
			day = "周四";
			break;
		case Calendar.FRIDAY:
			day = "周五";
			break;
		case Calendar.SATURDAY:
			day = "周六";
			break;
		case Calendar.SUNDAY:
			day = "周天";
			break;
		}
		return day;
	}
	
	/**
	 * Parses images as a JSON string list with Gson. When the list is null the TextView is left
	 * untouched.
	 */
	private void changeWord2images(String text,String images,TextView tv){
		TypeToken<List<String>> token = new TypeToken<List<String>>(){};
		Gson gson = new Gson();
		List<String> list = gson.fromJson(images, token.getType());
		if(list!=null){
			replaceWord(list,text,tv);
		}
	}
	private void replaceWord(List<String> list, String text,TextView tv){
		for(String image_name:list){
			// Each entry is parsed as a Uri, and every occurrence of its path in the text is
			// replaced by "[图片]".
			Uri uri = Uri.parse(image_name);
			text = text.replace(uri.getPath(), "[图片]");
		}
		tv.setText(text);
	}
	//判断是否在当前日期之前
	private boolean isBeforeToday(String time){
		
		// Replaces the shared calendar with the current time, discarding any date set on it
		// earlier.
		calendar = Calendar.getInstance(Locale.CHINA);
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH)+1;
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		String[] nyr = time.split("-");
		String year = nyr[0];
		String month = nyr[1];
		String day = nyr[2];
		
		// Compares year, then month, then day, and is true only for a strictly earlier date. Today
		// gives false, and so does any date in a later year, even one with a smaller month.
		if(Integer.parseInt(year) < curYear || 
				Integer.parseInt(year) == curYear && Integer.parseInt(month) < curMonth
				|| Integer.parseInt(year) == curYear && Integer.parseInt(month) == curMonth
				&& Integer.parseInt(day) < curDay){
			return true;
		}
		
		return false;
		
	}
	
}
