/*
 * Provides the search entry screen. A keyboard Enter sends the text in the search box to
 * SearchResultActivity with search_type 0. A tapped calendar day sends that date with search_type
 * 1 or 2, as findByCreate decides. Tapping the calendar's month header opens a bottom dialog with
 * month and year wheels. Their choices are kept in selectedMonth and selectedYear and applied to
 * the calendar only when the choose button is pressed.
 */
package com.galvibex.my_note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tyczj.extendedcalendarview.Day;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;
import com.galvibex.utils.SpUtils;
import com.galvibex.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends Activity implements View.OnClickListener{

	private LinearLayout titleLayout;
	private TextView back,type_create,type_clock;
	private ImageView opGuide;
	private EditText editText;
	private ExtendedCalendarView calendarView;
	/**
	 * True makes calendar taps send search_type 1 (creation date), false sends 2 (reminder date).
	 * It changes only through onClick.
	 */
	private boolean findByCreate = true;
	/**
	 * Filled from the wheels when the dialog opens and on each wheel change. It is read only when
	 * choose is pressed.
	 */
	private int selectedYear = 0;
	private int selectedMonth = 0;
	private SpUtils spUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		spUtils = new SpUtils(this);
		initView();
		App.setTitleBg(titleLayout);
	}
	
	private void initView(){
		titleLayout = (LinearLayout)findViewById(R.id.search_head_bar);
		back = (TextView)findViewById(R.id.search_back);
		back.setOnClickListener(this);
		type_create = (TextView)findViewById(R.id.search_type_create);
		opGuide = (ImageView) findViewById(R.id.activity_search_op_guide);
		type_clock = (TextView)findViewById(R.id.search_type_clock);
		//按时间搜索功能未开通
		type_clock.setVisibility(View.INVISIBLE);
		type_clock.setOnClickListener(this);
		editText = (EditText)findViewById(R.id.search_editText);
		//按日历时间的搜索视图
		calendarView = (ExtendedCalendarView)findViewById(R.id.search_calendarView);
		calendarView.setGesture(1);
		calendarView.setOnDayClickListener(new ExtendedCalendarView.OnDayClickListener() {
			
			@Override
			public void onDayClicked(AdapterView<?> adapter, View view, int position,
					long id, Day day) {
				String month = "";
				String day_s = "";
				// getMonth is treated as zero-based: index 8 becomes 09, index 9 becomes 10, and
				// day 5 becomes 05. Year Y therefore gives Y-09-05, which SearchResultActivity
				// uses as a LIKE substring.
				if(day.getMonth()<9){
					month = "0"+(day.getMonth()+1);
				}else{
					month = (day.getMonth()+1)+"";
				}
				if(day.getDay()<=9){
					day_s = "0"+day.getDay();
				}else{
					day_s = day.getDay()+"";
				}
				String time = day.getYear()+"-"+month+"-"+day_s;
				Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
				if(findByCreate){
					intent.putExtra("search_type", 1);//根据日历创建日搜索
				}else{
					intent.putExtra("search_type", 2);//根据日历执行日搜索
				}
				intent.putExtra("key", time);
				startActivity(intent);
			}
		});
		calendarView.setOnMonthClickListener(new ExtendedCalendarView.onMonthClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimePickerDialog();
			}
		});
	}
	
	
	/**
	 * @return List<String> 包含12个月的列表
	 * @description 获取1-12月的列表
	 */
	private List<String> getMonths(){
		// Zero-padded items still parse back with Integer.parseInt, for example 07 gives 7.
		List<String> list = new ArrayList<String>();
		for(int i=1;i<=12;i++){
			String item = "";
			if(i<=9){
				item = "0"+i;
			}else{
				item = i+"";
			}
			list.add(item);
		}
		
		return list;
	}
	
	/**
	 * @description 获取从2000年开始到现在的年份列表
	 */
	private List<String> getYears(){
		List<String> list = new ArrayList<String>();
		// Runs from 2000 up to and including the current year, so a difference of 3 gives four
		// items. The 年 suffix is stripped again by split when parsing.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int this_Year = calendar.get(Calendar.YEAR);
		int yearsSince2000 = this_Year - 2000;
		for(int i=0;i<=yearsSince2000;i++){
			list.add(2000+i+"年");
		}
		return list;
	}
	
	/**
	 * @description 弹出选择年份和月份的对话框
	 * 
	 */
	private void showTimePickerDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.search_time_picker, null);
		 final TextView choose = (TextView)view.findViewById(R.id.search_time_pick_choose);
		 final WheelView month = (WheelView)view.findViewById(R.id.search_time_pick_month);
		 final WheelView year = (WheelView)view.findViewById(R.id.search_time_pick_year);
		 
		 month.setItems(getMonths());
		 year.setItems(getYears());
		 
		 month.setIsDividerLineFull(false);
		 year.setIsDividerLineFull(false);
		 
		 // Read straight after setItems, so pressing choose without scrolling still uses the
		 // wheels' current selection.
		 selectedMonth = Integer.parseInt(month.getSeletedItem());
		 selectedYear = Integer.parseInt(year.getSeletedItem().split("年")[0]);
		 
		 month.setOnWheelViewListener(new WheelView.OnWheelViewListener(){
			 public void onSelected(int selectedIndex, String item){
				 // A failed parse keeps the previous value of selectedMonth, and the same holds
				 // for the year listener.
				 try {
					 selectedMonth = Integer.parseInt(item);
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 });
		 
		 year.setOnWheelViewListener(new WheelView.OnWheelViewListener(){
			 public void onSelected(int selectedIndex, String item){
				 try {
					 selectedYear = Integer.parseInt(item.split("年")[0]);
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 });
		
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog_theme2).setView(view).create();
		/*添加动画*/
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		// Only this button applies the selection to the calendar. Closing the dialog any other way
		// leaves the calendar unchanged, though the selected fields keep the wheel values.
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//在这里选中年份
				calendarView.setCalendar(selectedYear, selectedMonth);
				dialog.dismiss();
			}
		});
	}
	/**
	 * 为了监听软键盘上的搜索按钮（能够执行搜索，搜索后进入搜索结果页面）
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下enter键
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			// Every Enter key-down in the activity is consumed here, even with an empty box. The
			// empty text is still sent, and SearchResultActivity hides its list for it. The box is
			// cleared after the result page starts.
			Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
			intent.putExtra("search_type", 0);
			intent.putExtra("key", editText.getText().toString());
			startActivity(intent);
			editText.setText("");
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_back:
			finish();
			break;
		case R.id.search_type_create://按创建日查找
			// The chosen option turns red and the other black, marking which date column calendar
			// taps will search.
			type_create.setTextColor(Color.RED);
			type_clock.setTextColor(Color.BLACK);
			findByCreate = true;
			break;
		case R.id.search_type_clock:
			type_clock.setTextColor(Color.RED);
			type_create.setTextColor(Color.BLACK);
			findByCreate = false;
			break;
		}
	}
}
