/*
 * Shows a horizontally paged calendar in which each page is one week and each day is a column with
 * a weekday and date header over a list of schedule entries read from the unfinish table. At
 * construction getDates builds date strings covering the current year and the years around it,
 * getWeeks slices them into pages and records the page holding today, and the pager opens on that
 * page. Pages are built lazily by getLinearLayout through MyPagerAdapter, and each day column gets
 * its own landscapeAdapter, which runs its database queries in its constructor for dated entries
 * and for daily, weekly, monthly and yearly repeats. Tapping a header opens EditActivity with that
 * day's year, month and day, and tapping an entry opens it with the entry's id. The calendar field
 * is overwritten by several methods, and format is shared by getLinearLayout and timeList.
 */
package com.galvibex.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvibex.bean.UnFinishBean;
import com.galvibex.my_note.EditActivity;
import com.galvibex.my_note.R;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleView2 extends ViewPager {
	LinearLayout linearLayout;
	private List<LinearLayout> pageLinears = new ArrayList<LinearLayout>();
	/**
	 * Date strings in calendar order; entries for the current year read "M-d" and all others
	 * "yyyy-M-d", both without zero padding, so every parser of these strings branches on the
	 * number of parts.
	 */
	private List<String> dates = new ArrayList<String>();
	/**
	 * Each element is one page: a slice of dates in the order getWeeks cut it, normally seven
	 * entries.
	 */
	private List<List<String>> weeks = new ArrayList<List<String>>();
	/**
	 * Created in init with pattern yyyy-MM-dd; it gives the zero-padded day keys the list adapters
	 * match against, and timeList uses it to step from day to day.
	 */
	private SimpleDateFormat format;
	/**
	 * Several methods share this field. isToday and isOnOrBefore replace it with a fresh instance
	 * holding the current time, so any value tied to a particular date must be read before either
	 * is called.
	 */
	private Calendar calendar;
	/**
	 * Index in weeks of the page that holds today; it stays 0 if getWeeks does not find today on a
	 * full page after the first.
	 */
	private int todayPosition;

	public ScheduleView2(Context context) {
		super(context);
		init(context);
	}

	public ScheduleView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Order matters: weeks must be filled before the adapter is set, because getCount reads
	 * weeks.size(), and todayPosition is only known once getWeeks has run.
	 */
	private void init(Context context) {
		format = new SimpleDateFormat("yyyy-MM-dd");
		getWeeks();
		setAdapter(new MyPagerAdapter());
		// Opens on the week found to contain today.
		setCurrentItem(todayPosition);
	}

	/**
	 * Rebuilds the pages from the database on the same week, as the host comes back from the editor.
	 */
	public void refresh() {
		int current = getCurrentItem();
		// A new adapter drops the old page cache, which is what makes every page query the
		// database again; the current index is read first so the same week is shown afterwards.
		setAdapter(new MyPagerAdapter());
		setCurrentItem(current);
	}

	/**
	 * Hands the pager one built week page per position and keeps every page it built for its own
	 * lifetime, so a page's schedule lists are queried once per adapter.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private SparseArray<LinearLayout> linears = new SparseArray<LinearLayout>();

		@Override
		public int getCount() {
			return weeks.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the cached page if this position was built before; otherwise builds it, which
			// runs the database queries for all of its days.
			LinearLayout linearLayout = linears.get(position);
			if (linearLayout == null) {
				linearLayout = getLinearLayout(getContext(), weeks.get(position));
				linears.put(position, linearLayout);
			}
			container.addView(linearLayout);
			return linearLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page leaves the container but stays in linears, so coming back to it shows the
			// lists as they were first built, not fresh data.
			container.removeView(linears.get(position));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return super.onTouchEvent(arg0);
	}

	/**
	 * Builds one week page: for each date string a vertical column of width 0 and weight 1, so the
	 * days share the page width equally, holding a header of two tappable labels, a 1-pixel
	 * divider and a ListView of that day's entries, followed by a 1-pixel vertical separator.
	 */
	private LinearLayout getLinearLayout(final Context context, List<String> week) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Only curYear is taken from this fresh instance; the field is then reused below to hold
		// each column's date.
		calendar = Calendar.getInstance(Locale.CHINA);
		int curYear = calendar.get(Calendar.YEAR);
		for (int i = 0; i < week.size(); i++) {
			LinearLayout porLinear = new LinearLayout(context);
			porLinear.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			porLinear.setLayoutParams(params);
			String year, month, day;
			// Three parts mean year-month-day; two parts are a current-year entry from getDates,
			// so the year comes from the clock, e.g. "3-5" gives year curYear, month 3, day 5.
			String[] nyr = week.get(i).split("-");
			if (nyr.length == 3) {
				year = nyr[0];
				month = nyr[1];
				day = nyr[2];
			} else {
				year = curYear + "";
				month = nyr[0];
				day = nyr[1];
			}
			// Final so both header click listeners can capture it; it carries the column's year,
			// 1-based month and day to EditActivity.
			final Bundle	bundle = new Bundle();
			calendar.clear();
			// An empty year part, as from a string with a leading dash, also falls back to the
			// current year.
			if (year.equals("")) {
				// Calendar months are 0-based, hence month - 1; the bundle keeps the 1-based
				// month.
				calendar.set(curYear, Integer.parseInt(month) - 1, Integer.parseInt(day));
				bundle.putInt("year", curYear);
			} else {
				calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
				bundle.putInt("year", Integer.parseInt(year));
			}
			bundle.putInt("month", Integer.parseInt(month));
			bundle.putInt("day", Integer.parseInt(day));
			// Taken now, while calendar still holds this column's date; format turns it into the
			// zero-padded yyyy-MM-dd key handed to the list adapter.
			Date todayDate = calendar.getTime();

			TextView upTv = new TextView(context);
			LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			upTv.setGravity(Gravity.CENTER);
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and getDayOfWeek maps
			// it to the label tested just below.
			String dayofweek = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
			// The Saturday label is drawn green and the Sunday label red; every other day uses the
			// dark_gray resource.
			if(dayofweek.equals("周六")){
				upTv.setTextColor(Color.rgb(30,156,54));
			}else if (dayofweek.equals("周天")) {
				upTv.setTextColor(Color.rgb(240,76,72));
			}else {
				upTv.setTextColor(context.getResources().getColor(R.color.dark_gray));
			}
			upTv.setText(dayofweek);
			upTv.setPadding(0, 10, 0, 5);
			upTv.setBackgroundColor(Color.rgb(241,241,241));
			upTv.setLayoutParams(upParams);
			TextView downTv = new TextView(context);
			LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			downTv.setGravity(Gravity.CENTER);
			if (year.equals("")) {
				downTv.setText(month + "-" + day);
			} else {
				downTv.setText(month + "-" + day);
			}
			downTv.setPadding(0, 5, 0, 10);
			downTv.setBackgroundColor(Color.rgb(241,241,241));
			downTv.setLayoutParams(downParams);
			// Today's header is drawn red with white text, overriding the colours set above;
			// isToday compares the string with the clock's current date.
			if (isToday(week.get(i))) {
				upTv.setBackgroundColor(Color.rgb(240,76,72));
				upTv.setTextColor(Color.WHITE);
				downTv.setBackgroundColor(Color.rgb(240,76,72));
				downTv.setTextColor(Color.WHITE);
			}
			// Both labels open the editor with the same bundle, so tapping either starts an entry
			// for this column's day.
			upTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EditActivity.class);
					intent.putExtra("bundle", bundle);
					context.startActivity(intent);
				}
			});
			downTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EditActivity.class);
					intent.putExtra("bundle", bundle);
					context.startActivity(intent);
				}
			});
			TextView line = new TextView(context);
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			line.setBackgroundColor(Color.rgb(226, 226, 226));
			line.setLayoutParams(lineParams);
			ListView listView = new ListView(context);
			LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			listView.setDividerHeight(0);
			listView.setVerticalScrollBarEnabled(false);
			// The adapter gets the padded key, the unpadded month and day strings, the weekday
			// label and the raw year, and loads its rows before the list is shown.
			listView.setAdapter(new landscapeAdapter(context, format.format(todayDate), month, day, dayofweek, year));
			listView.setLayoutParams(listViewParams);
			listView.setBackgroundColor(Color.WHITE);
			porLinear.addView(upTv);
			porLinear.addView(downTv);
			porLinear.addView(line);
			porLinear.addView(listView);

			// A 1-pixel-wide grey line after each column, the last one included.
			TextView portLine = new TextView(context);
			LinearLayout.LayoutParams portlineParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
			portLine.setLayoutParams(portlineParams);
			portLine.setBackgroundColor(Color.rgb(226, 226, 226));
			linearLayout.addView(porLinear);
			linearLayout.addView(portLine);
		}
		return linearLayout;
	}

	/**
	 * Fills dates with 12-30 and 12-31 of the year two before the current one, then every day of
	 * the eleven years from six years before to four years after the current one, in order.
	 */
	private void getDates() {
		calendar = Calendar.getInstance(Locale.CHINA);
		int curYear = calendar.get(Calendar.YEAR);
		dates.add((curYear - 2) + "-" + 12 + "-" + 30);
		dates.add((curYear - 2) + "-" + 12 + "-" + 31);
		// For each month, clear() resets all fields so getActualMaximum(DATE) sees only the year
		// and month set here and returns the month's length, such as 29 for February in a leap
		// year and 28 otherwise.
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear - 6);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear - 6) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear - 5);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear - 5) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear - 4);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear - 4) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear - 3);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear - 3) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear - 2);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear - 2) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear - 1);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear - 1) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				// The current year's strings omit the year, e.g. "3-5"; getLinearLayout and
				// isToday supply it from the clock.
				String today = (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear + 1);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear + 1) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear + 2);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear + 2) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear + 3);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear + 3) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
		for (int i = 0; i < 12; i++) {
			calendar.clear();
			calendar.set(Calendar.YEAR, curYear + 4);
			calendar.set(Calendar.MONTH, i);
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			for (int j = 1; j <= daysInMonth; j++) {
				String today = (curYear + 4) + "-" + (i + 1) + "-" + j;
				dates.add(today);
			}
		}
	}

	/**
	 * Calls getDates and cuts the list into pages. The first page is entries 0 to 6; each later
	 * page number count starts at index count*7-1, so page 1 is entries 6 to 12, page 2 entries 13
	 * to 19, and so on.
	 */
	private void getWeeks() {
		getDates();
		List<String> firstweek = new ArrayList<String>();
		// The first page takes the first seven strings as they are and is not checked for today.
		for (int i = 0; i < 7; i++) {
			firstweek.add(dates.get(i));
		}
		weeks.add(firstweek);
		int count = 1;
		while (true) {
			List<String> week = new ArrayList<String>();
			// When a full page would run past the end, the last page takes entries from count*7-1
			// up to but not including the final entry, so it can hold fewer than seven.
			if ((count * 7 + 7 > dates.size())) {
				for (int i = count * 7 - 1; i < dates.size() - 1; i++) {
					week.add(dates.get(i));
				}
				weeks.add(week);
				break;
			} else {
				// A full page: indices count*7-1 through count*7+5, seven entries.
				for (int i = count * 7 - 1; i < count * 7 + 7 - 1; i++) {
					week.add(dates.get(i));
					// todayPosition is only set in this branch, so today is only found on full
					// pages after the first.
					if (isToday(dates.get(i))) {
						todayPosition = count;
					}
				}
				weeks.add(week);
			}
			count++;
		}
	}

	/**
	 * 是否为今天
	 */
	private boolean isToday(String date) {
		// Starts true and is cleared if any of the three parts differs.
		boolean result = true;
		calendar = Calendar.getInstance(Locale.CHINA);
		String curYear = calendar.get(Calendar.YEAR) + "";
		String curMonth = (calendar.get(Calendar.MONTH) + 1) + "";
		String curDay = calendar.get(Calendar.DAY_OF_MONTH) + "";
		String year, month, day;
		// Same part-count rule as getLinearLayout: two parts take the current year.
		String[] nyr = date.split("-");
		if (nyr.length == 3) {
			year = nyr[0];
			month = nyr[1];
			day = nyr[2];
		} else {
			year = curYear;
			month = nyr[0];
			day = nyr[1];
		}
		// The comparison is on unpadded strings, which matches what getDates builds; a padded "03"
		// would never equal the month "3" read from the calendar.
		if (!curYear.equals(year) || !curMonth.equals(month) || !curDay.equals(day)) {
			result = false;
		}
		return result;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK (1 is Sunday, 7 Saturday) to the labels used for headers and for
	 * weekly-repeat queries; any other value gives an empty string.
	 */
	private String getDayOfWeek(int dayOfWeek) {
		String th = "";
		switch (dayOfWeek) {
		case 1:
			th = "周天";
			break;
		case 2:
			th = "周一";
			break;
		case 3:
			th = "周二";
			break;
		case 4:
			th = "周三";
			break;
		case 5:
			th = "周四";
			break;
		case 6:
			th = "周五";
			break;
		case 7:
			th = "周六";
			break;
		default:
			break;
		}
		return th;
	}

	/**
	 * Parses images as a JSON array of URI strings with Gson and, when that yields a list, shows
	 * content in tv with each image path replaced by a placeholder.
	 */
	private void changeWord2images(String content, String images, TextView tv) {
		TypeToken<List<String>> token = new TypeToken<List<String>>() {
		};
		Gson gson = new Gson();
		List<String> list = gson.fromJson(images, token.getType());
		if (list != null) {
			replaceWord(list, content, tv);
		}
	}

	/**
	 * Only the path part of each URI is searched for, so content must contain the bare path; every
	 * occurrence is replaced, and tv receives the text once after all replacements.
	 */
	private void replaceWord(List<String> list, String oldTxt, TextView tv) {
		for (String image : list) {
			String newImage = "[图片]";
			Uri uri = Uri.parse(image);
			String path = uri.getPath();
			oldTxt = oldTxt.replace(path, newImage);
		}
		tv.setText(oldTxt);
	}

	/**
	 * List adapter for one day column: the constructor keeps the day as strings and fills datas
	 * from the unfinish table, and getView renders each entry's time range and title.
	 */
	class landscapeAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Entries shown for the day, filled only from the constructor, in the order initDatas runs
		 * its queries.
		 */
		private List<UnFinishBean> datas = new ArrayList<UnFinishBean>();
		private DBUtils dbUtils;
		/**
		 * The day's zero-padded yyyy-MM-dd key; compared by string equality with stored dates and
		 * used as the upper bound for repeating entries.
		 */
		private String time;
		private String month;
		private String day;
		private String weekday;
		private String year;

		public landscapeAdapter(Context context, String time, String month, String day, String weekday, String year) {
			super();
			this.context = context;
			this.time = time;
			this.month = month;
			this.day = day;
			this.weekday = weekday;
			this.year = year;
			// Created before initDatas, which needs it for every query.
			dbUtils = new DBUtils(context);
			initDatas();
		}

		/**
		 * True when the date given by year, month and day is on or before the yyyy-MM-dd date in
		 * times, compared year first, then month, then day: Y, 03, 05 against Y-03-06 or Y-03-05
		 * gives true, against Y-03-04 false, and any earlier year gives true. A part that is not a
		 * number gives false through the catch below.
		 */
		private boolean isOnOrBefore(String year, String month, String day, String times) {
			boolean result = false;
			try {
				int curYear = Integer.parseInt(year);
				int curMonth = Integer.parseInt(month);
				int curDay = Integer.parseInt(day);
				int curYear2 = Integer.parseInt(times.split("-")[0]);
				int curMonth2 = Integer.parseInt(times.split("-")[1]);
				int curDay2 = Integer.parseInt(times.split("-")[2]);
				calendar = Calendar.getInstance(Locale.CHINA);
				if (curYear < curYear2 || (curYear == curYear2 && curMonth < curMonth2)
						|| (curYear == curYear2 && curMonth == curMonth2 && curDay <= curDay2)) {
					result = true;
				} else {
					result = false;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Five queries in fixed order: first the dated entries that fall on this day, then the
		 * everyday, weekly, monthly and yearly repeats. The repeat queries skip ids already in
		 * datas.
		 */
		private void initDatas() {
			// args[0] is this day's key; the num 1 path ignores the table and filter and compares
			// each row's dates with it.
			getSchedule("unfinish", "clock_time = ?", new String[] { time }, 1);
			getSchedule("unfinish", "clock_repeat = ?",
					new String[] { context.getResources().getString(R.string.clock_repeat_everyday) }, 2);
			// Weekly repeats match clock_week against the same weekday label shown in this
			// column's header.
			getSchedule("unfinish",
					"clock_repeat = ? and clock_week = ?",
					new String[] { context.getResources().getString(R.string.clock_repeat_everyweek), weekday }, 2);
			// Monthly repeats match clock_day against this column's day string; yearly ones below
			// match both month and day.
			getSchedule("unfinish",
					"clock_repeat = ? and clock_day = ?",
					new String[] { context.getResources().getString(R.string.clock_repeat_everymonth), day }, 2);
			getSchedule("unfinish",
					"clock_repeat = ? and clock_month=? and clock_day = ? ",
					new String[] { context.getResources().getString(R.string.clock_repeat_everyyear), month, day }, 2);
		}

		/**
		 * Linear scan by _id; the repeat queries use it so a row already added, by an earlier
		 * query or earlier in the same query, is not added twice.
		 */
		private boolean isDatasContains(UnFinishBean bean) {
			boolean result = false;
			for (int i = 0; i < datas.size(); i++) {
				UnFinishBean uBean = datas.get(i);
				if (uBean.get_id() == bean.get_id()) {
					result = true;
					break;
				}
				;
			}
			return result;
		}
		
	    // 按格式把日期字符串转为毫秒，解析失败时返回0
	    public long date2Millis(String pattern,String date) {
	        // A new formatter per call; with the yyyy-MM-dd pattern its default lenient parsing
	        // also accepts unpadded parts such as month 3.
	        SimpleDateFormat sdf = new SimpleDateFormat(pattern);  
	        Date d;
	        long time=0;
			try {
				d = sdf.parse(date);
				time=d.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}  
	        return time;  
	    }  
	    
	    /**
	     * Converts to a Date and delegates, so a 0 from a failed date2Millis is read as the epoch
	     * instant in the default time zone.
	     */
	    public String getWeek(long milliseconds) {  
	        Date date = new Date(milliseconds);  
	        return getWeek(date); 
	    }   
	    
	    // 参数为Date时分决定了获取的是哪一年哪一月哪一日是星期几  
	    public String getWeek(Date date) { 
	        // Same labels, in the same Sunday-first order, as getDayOfWeek.
	        String[] weeks = {"周天", "周一", "周二", "周三", "周四", "周五", "周六"};  
	        Calendar cal = Calendar.getInstance();  
	        cal.setTime(date); 
	        // DAY_OF_WEEK is 1 to 7, so the index is 0 to 6 and the clamp only guards against an
	        // out-of-range value.
	        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;  
	        if (week_index < 0) {  
	            week_index = 0; 
	        }  
	        return weeks[week_index];  
	    }  

		/**
		 * Loads rows into datas. num 1 reads every row with a clock_time and keeps those whose
		 * dates fall on this day, args[0]; num 2 runs the given filter for one repeat rule and
		 * keeps rows dated on or before this day.
		 */
		private void getSchedule(String table, String whereCause, String[] args, int num) {
			Cursor cursor;
			if (num == 1) {
				String sql = "select * from unfinish where clock_time is not null";
				cursor = dbUtils.rawQuery(sql, null);
				boolean flag = true;
				if (cursor.getCount() == 0) {
					UnFinishBean bean = new UnFinishBean();
					bean.set_id(-1);
					bean.setTime_group(args[0]);
					bean.setClock_state(Constant.NO_CLOCK);
				} else {
					// From the initial position before the first row this leaves the cursor there,
					// so the loop starts at row zero.
					cursor.moveToPrevious();
					while (cursor.moveToNext()) {// 遍历游标
						String title = cursor.getString(cursor.getColumnIndex("title"));
						String time = cursor.getString(cursor.getColumnIndex("time"));
						String time_hour = cursor.getString(cursor.getColumnIndex("time_hour"));
						int clock_state = cursor.getInt(cursor.getColumnIndex("clock_state"));
						int star_state = cursor.getInt(cursor.getColumnIndex("star_state"));
						int light_state = cursor.getInt(cursor.getColumnIndex("light_state"));
						String label = cursor.getString(cursor.getColumnIndex("label"));
						int _id = cursor.getInt(cursor.getColumnIndex("_id"));
						int order = cursor.getInt(cursor.getColumnIndex("m_order"));
						String images = cursor.getString(cursor.getColumnIndex("images"));
						String records = cursor.getString(cursor.getColumnIndex("records"));
						String clock_repeat = cursor.getString(cursor.getColumnIndex("clock_repeat"));
						String clock_voice = cursor.getString(cursor.getColumnIndex("clock_voice"));
						int clock_month = cursor.getInt(cursor.getColumnIndex("clock_month"));
						int clock_day = cursor.getInt(cursor.getColumnIndex("clock_day"));
						int clock_hour = cursor.getInt(cursor.getColumnIndex("clock_hour"));
						int clock_minute = cursor.getInt(cursor.getColumnIndex("clock_minute"));
						String clock_week = cursor.getString(cursor.getColumnIndex("clock_week"));
						String clock_time = cursor.getString(cursor.getColumnIndex("clock_time"));
						int finish_state = cursor.getInt(cursor.getColumnIndex("finish_state"));
						String time_group = cursor.getString(cursor.getColumnIndex("time_group"));
						String clock_start = cursor.getString(cursor.getColumnIndex("clock_start"));
						String clock_finish = cursor.getString(cursor.getColumnIndex("clock_finish"));
						int noteid = cursor.getInt(cursor.getColumnIndex("noteid"));
						String clock_warn = cursor.getString(cursor.getColumnIndex("clock_warn"));
						// A clock_warn other than null, empty, "1970-01-01" or "(null)" overrides
						// the stored month, day, hour, minute, weekday and clock_time; its text
						// before the first comma must read date, space, time.
						if(clock_warn != null && !clock_warn.equals("") && !clock_warn.equals("1970-01-01") && !clock_warn.equals("(null)")){
							// For a warn of Y-3-5 8:30 the date part splits into Y, 3 and 5 and
							// the time part into 8 and 30, and clock_time is rebuilt padded as
							// Y-03-05.
							String[] clock_warn_parts = clock_warn.split(",")[0].split(" ");
							String[] clock_warn_ymd = clock_warn_parts[0].split("-");
							String[] clock_warn_hm = clock_warn_parts[1].split(":");
							clock_month = Integer.valueOf(clock_warn_ymd[1]);
							clock_day = Integer.valueOf(clock_warn_ymd[2]);
							clock_hour = Integer.valueOf(clock_warn_hm[0]);
							clock_minute = Integer.valueOf(clock_warn_hm[1]);
							clock_week = getWeek(date2Millis("yyyy-MM-dd", clock_warn_parts[0]));
							clock_time = setNumDouble(Integer.valueOf(clock_warn_ymd[0])) + "-"
									+ setNumDouble(Integer.valueOf(clock_warn_ymd[1])) + "-"
									+ setNumDouble(Integer.valueOf(clock_warn_ymd[2]));
							// An empty-like clock_time falls back to the start date, then to the
							// finish date.
							if(clock_time == null || clock_time.equals("") || clock_time.equals("(null)")  || clock_time.equals("1970-01-01")){
								 if(clock_start != null && !clock_start.equals("") && !clock_start.equals("1970-01-01") && !clock_start.equals("(null)")){
									 clock_time = clock_start.split(" ")[0];
								 }else if(clock_finish != null && !clock_finish.equals("") && !clock_finish.equals("1970-01-01") && !clock_finish.equals("(null)")){
									 clock_time = clock_finish.split(" ")[0];
								}
							}
							if (clock_time != null && !clock_time.equals("") && !clock_time.equals("(null)")  && !clock_time.equals("1970-01-01")) {
								 if(clock_start != null && !clock_start.equals("") && !clock_start.equals("1970-01-01") && !clock_start.equals("(null)")){
									 if(clock_finish != null && !clock_finish.equals("") && !clock_finish.equals("1970-01-01") && !clock_finish.equals("(null)")){
										 // An entry with both a start and a finish appears on
										 // every day from the start date to the finish date, each
										 // copy grouped under that day; Y-01-30 to Y-02-02 puts it
										 // in four columns.
										 List<String> timeList = timeList(clock_start.split(" ")[0], clock_finish.split(" ")[0]);
										 if(timeList != null && timeList.size() > 0){
											 for (int j = 0; j < timeList.size(); j++) {
												// String equality, so a stored date part must be in
												// the same padded yyyy-MM-dd form as this day's key.
												if(args[0].equals(timeList.get(j))){
													Log.e("#####", "有开始有结束");
													 UnFinishBean ufbean3 = new UnFinishBean(_id, title, time,
																time_hour, clock_state, star_state, light_state, label, order,
																images, records, clock_repeat, clock_voice, clock_month,
																clock_day, clock_hour, clock_minute, clock_week, clock_time,
																finish_state, timeList.get(j),noteid,clock_start,clock_finish);
													 datas.add(ufbean3);
													 flag = false;
												}
											}
										 }
									 }else{
										 // With only a start, the entry shows only on the start
										 // day and is grouped under it.
										 if(args[0].equals((clock_start.split(" ")[0]))){
											 Log.e("#####", "有开始没结束");
											 time_group = clock_start.split(" ")[0];
											 UnFinishBean ufbean1 = new UnFinishBean(_id, title, time,
														time_hour, clock_state, star_state, light_state, label, order,
														images, records, clock_repeat, clock_voice, clock_month,
														clock_day, clock_hour, clock_minute, clock_week, clock_time,
														finish_state, time_group,noteid,clock_start,clock_finish);
											 flag = false;
											 datas.add(ufbean1);
										 }
									}
								}else if(clock_finish != null && !clock_finish.equals("") && !clock_finish.equals("1970-01-01") && !clock_finish.equals("(null)")){
									// With only a finish, it shows only on the finish day.
									if(args[0].equals((clock_finish.split(" ")[0]))){
										Log.e("#####", "没开始有结束");
										time_group = clock_finish.split(" ")[0];
										UnFinishBean ufbean2 = new UnFinishBean(_id, title, time,
												time_hour, clock_state, star_state, light_state, label, order,
												images, records, clock_repeat, clock_voice, clock_month,
												clock_day, clock_hour, clock_minute, clock_week, clock_time,
												finish_state, time_group,noteid,clock_start,clock_finish);
										flag = false;
										datas.add(ufbean2);
									}
								}else{
									 // With neither, the warn-derived clock_time decides the day.
									 time_group = clock_time;
									 if(args[0].equals(clock_time)){
										 UnFinishBean ufbean = new UnFinishBean(_id, title, time,
														time_hour, clock_state, star_state, light_state, label, order,
														images, records, clock_repeat, clock_voice, clock_month,
														clock_day, clock_hour, clock_minute, clock_week, clock_time,
														finish_state, time_group,noteid,clock_start,clock_finish);
											 flag = false;
											 datas.add(ufbean);
									 }
								}
							}

						}else{
							// Rows without a warn use the stored clock_time, falling back to the
							// start or finish date in the same way; the start and finish rules
							// below match those of the warn branch.
							if (clock_time == null || clock_time.equals("") || clock_time.equals("(null)")  || clock_time.equals("1970-01-01")) {
								 if(clock_start != null && !clock_start.equals("") && !clock_start.equals("1970-01-01") && !clock_start.equals("(null)")){
									 clock_time = clock_start.split(" ")[0];
								 }else if(clock_finish != null && !clock_finish.equals("") && !clock_finish.equals("1970-01-01") && !clock_finish.equals("(null)")){
									 clock_time = clock_finish.split(" ")[0];
								}
							}
							if (clock_time != null && !clock_time.equals("") && !clock_time.equals("(null)")  && !clock_time.equals("1970-01-01")) {
								 if(clock_start != null && !clock_start.equals("") && !clock_start.equals("1970-01-01") && !clock_start.equals("(null)")){
									 if(clock_finish != null && !clock_finish.equals("") && !clock_finish.equals("1970-01-01") && !clock_finish.equals("(null)")){
										 List<String> timeList = timeList(clock_start.split(" ")[0], clock_finish.split(" ")[0]);
										 if(timeList != null && timeList.size() > 0){
											 for (int j = 0; j < timeList.size(); j++) {
												if(args[0].equals(timeList.get(j))){
													Log.e("#####", "有开始有结束");
													 UnFinishBean ufbean3 = new UnFinishBean(_id, title, time,
																time_hour, clock_state, star_state, light_state, label, order,
																images, records, clock_repeat, clock_voice, clock_month,
																clock_day, clock_hour, clock_minute, clock_week, clock_time,
																finish_state, timeList.get(j),noteid,clock_start,clock_finish);
													 datas.add(ufbean3);
													 flag = false;
												}
											}
										 }
									 }else{
										 if(args[0].equals((clock_start.split(" ")[0]))){
											 Log.e("#####", "有开始没结束");
											 time_group = clock_start.split(" ")[0];
											 UnFinishBean ufbean1 = new UnFinishBean(_id, title, time,
														time_hour, clock_state, star_state, light_state, label, order,
														images, records, clock_repeat, clock_voice, clock_month,
														clock_day, clock_hour, clock_minute, clock_week, clock_time,
														finish_state, time_group,noteid,clock_start,clock_finish);
											 flag = false;
											 datas.add(ufbean1);
										 }
									}
								}else if(clock_finish != null && !clock_finish.equals("") && !clock_finish.equals("1970-01-01") && !clock_finish.equals("(null)")){
									if(args[0].equals(clock_finish.split(" ")[0])){
										Log.e("#####", "没开始有结束");
										time_group = clock_finish.split(" ")[0];
										UnFinishBean ufbean2 = new UnFinishBean(_id, title, time,
												time_hour, clock_state, star_state, light_state, label, order,
												images, records, clock_repeat, clock_voice, clock_month,
												clock_day, clock_hour, clock_minute, clock_week, clock_time,
												finish_state, time_group,noteid,clock_start,clock_finish);
										flag = false;
										datas.add(ufbean2);
									}
								}
							}
						}
					}
				}
				if(flag){
					Log.e("#####", "空的");
					UnFinishBean bean = new UnFinishBean();
					bean.set_id(-1);
					bean.setTime_group(args[0]);
					bean.setClock_state(Constant.NO_CLOCK);
				}
				cursor.close();
			}
			
			if (num == 2) {
				// Rows come sorted by the stored clock_hour and then clock_minute, so within one
				// repeat rule that is the listing order even when a warn value changes an entry's
				// time.
				cursor = dbUtils.query(table, null, whereCause, args, "clock_hour asc,clock_minute asc");

				cursor.moveToPrevious();
				while (cursor.moveToNext()) {// 遍历游标
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String time_hour = cursor.getString(cursor.getColumnIndex("time_hour"));
					int clock_state = cursor.getInt(cursor.getColumnIndex("clock_state"));
					int star_state = cursor.getInt(cursor.getColumnIndex("star_state"));
					int light_state = cursor.getInt(cursor.getColumnIndex("light_state"));
					String label = cursor.getString(cursor.getColumnIndex("label"));
					int _id = cursor.getInt(cursor.getColumnIndex("_id"));
					int order = cursor.getInt(cursor.getColumnIndex("m_order"));
					String images = cursor.getString(cursor.getColumnIndex("images"));
					String records = cursor.getString(cursor.getColumnIndex("records"));
					String clock_repeat = cursor.getString(cursor.getColumnIndex("clock_repeat"));
					String clock_voice = cursor.getString(cursor.getColumnIndex("clock_voice"));
					String clock_start = cursor.getString(cursor.getColumnIndex("clock_start"));
					String clock_finish = cursor.getString(cursor.getColumnIndex("clock_finish"));
					int finish_state = cursor.getInt(cursor.getColumnIndex("finish_state"));
					String time_group = cursor.getString(cursor.getColumnIndex("time_group"));
					int noteid = cursor.getInt(cursor.getColumnIndex("noteid"));
					String clock_warn = cursor.getString(cursor.getColumnIndex("clock_warn"));
					// A valid warn supplies month, day, hour, minute, weekday and the padded
					// clock_time, as in the num 1 path.
					if(clock_warn != null && !clock_warn.equals("") && !clock_warn.equals("1970-01-01") && !clock_warn.equals("(null)")){
						String[] clock_warn_parts = clock_warn.split(",")[0].split(" ");
						String[] clock_warn_ymd = clock_warn_parts[0].split("-");
						String[] clock_warn_hm = clock_warn_parts[1].split(":");
						int clock_month = Integer.valueOf(clock_warn_ymd[1]);
						int clock_day = Integer.valueOf(clock_warn_ymd[2]);
						int clock_hour = Integer.valueOf(clock_warn_hm[0]);
						int clock_minute = Integer.valueOf(clock_warn_hm[1]);
						String clock_week = getWeek(date2Millis("yyyy-MM-dd", clock_warn_parts[0]));
						String clock_time = setNumDouble(Integer.valueOf(clock_warn_ymd[0])) + "-"
								+ setNumDouble(Integer.valueOf(clock_warn_ymd[1])) + "-"
								+ setNumDouble(Integer.valueOf(clock_warn_ymd[2]));
						UnFinishBean ufbean = new UnFinishBean(_id, title, time,
								time_hour, clock_state, star_state, light_state, label, order,
								images, records, clock_repeat, clock_voice, clock_month,
								clock_day, clock_hour, clock_minute, clock_week, clock_time,
								finish_state, time_group,noteid,clock_start,clock_finish);
						// A repeating entry is kept from its own date onwards: on or before this
						// column's day, not yet in datas by id, and with a clock; an everyday
						// entry dated Y-03-05 shows on Y-03-05 and every later column, never on
						// earlier ones.
						if (isOnOrBefore(setNumDouble(Integer.valueOf(clock_warn_ymd[0])), setNumDouble(clock_month),
								setNumDouble(clock_day), this.time) && !isDatasContains(ufbean) && clock_state != Constant.NO_CLOCK){
							datas.add(ufbean);
						}
					}else{
						// Without a warn the stored clock fields are used as read.
						int clock_month = cursor.getInt(cursor.getColumnIndex("clock_month"));
						int clock_day = cursor.getInt(cursor.getColumnIndex("clock_day"));
						int clock_hour = cursor.getInt(cursor.getColumnIndex("clock_hour"));
						int clock_minute = cursor.getInt(cursor.getColumnIndex("clock_minute"));
						String clock_week = cursor.getString(cursor.getColumnIndex("clock_week"));
						// A null clock_time becomes the string "null" in String.valueOf below,
						// whose year part fails to parse in isOnOrBefore, so such a row is not
						// kept.
						String clock_time = cursor.getString(cursor.getColumnIndex("clock_time"));
						UnFinishBean ufbean = new UnFinishBean(_id, title, time,
								time_hour, clock_state, star_state, light_state, label, order,
								images, records, clock_repeat, clock_voice, clock_month,
								clock_day, clock_hour, clock_minute, clock_week, clock_time,
								finish_state, time_group,noteid,clock_start,clock_finish);
						// The stored month and day are paired with the year of the row's own date.
						if (isOnOrBefore(String.valueOf(clock_time).split("-")[0], setNumDouble(clock_month),
								setNumDouble(clock_day), this.time) && !isDatasContains(ufbean) && clock_state != Constant.NO_CLOCK){
							datas.add(ufbean);
						}
					}
				}
				cursor.close();
			}
		}
		
		/**
		 * Lists every yyyy-MM-dd day from startDate to endDate inclusive, stepping by 24 hours
		 * through format; the string comparisons order days correctly only because both are
		 * zero-padded to the same width.
		 */
		private List<String> timeList(String startDate,String endDate){  
	        List<String> al = new ArrayList<String>();  
	        // Equal dates give one entry, and a start after the end also gives just the start.
	        if(startDate.equals(endDate)){  
	            al.add(startDate);  
	        }else if(startDate.compareTo(endDate) < 0){  
	            while(startDate.compareTo(endDate) <= 0 ){  
	                al.add(startDate);  
	                try {  
	                    Long l = format.parse(startDate).getTime();  
	                    // Parse to millis, add one day and format back, so Y-01-31 becomes
	                    // Y-02-01.
	                    startDate = format.format(l + 24 * 60 * 60 * 1000);  
	                } catch (Exception e) {  
	                    e.printStackTrace();  
	                }  
	            }  
	        }else{  
	            al.add(startDate);  
	        }  
	        return al;  
	   } 

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row inflates the layout and caches its two TextViews in the tag; a recycled
			// row reuses them.
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.landscape_adapter_item, null);
				vh.content = (TextView) convertView.findViewById(R.id.landscape_adapter_item_content);
				vh.time = (TextView) convertView.findViewById(R.id.landscape_adapter_item_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (datas != null) {
				final UnFinishBean bean = datas.get(position);
				String clock_start = bean.getClock_start();
				String clock_finish = bean.getClock_finish();
				// time_group is the day this copy of the entry was grouped under, used to choose
				// which end of a multi-day range to show.
				String date = bean.getTime_group();
			    if(clock_start != null && !clock_start.equals("") && !clock_start.equals("1970-01-01") && !clock_start.equals("(null)")){
			    	if(clock_finish != null && !clock_finish.equals("") && !clock_finish.equals("1970-01-01") && !clock_finish.equals("(null)")){
			    		// Start and finish on the same day show both clock times: 09:15:00 and
			    		// 10:45:00 give 09:15--10:45, since split(":") keeps only hour and minute.
			    		if(clock_start.split(" ")[0].equals((clock_finish.split(" ")[0]))){
			    			vh.time.setText(clock_start.split(" ")[1].split(":")[0] + ":" + clock_start.split(" ")[1].split(":")[1] + "--"
				    				+ clock_finish.split(" ")[1].split(":")[0] + ":" + clock_finish.split(" ")[1].split(":")[1]);
			    			if (bean.getTitle() != null && bean.get_id() != -1) {
								vh.content.setText(bean.getTitle());
							}
			    		}else{
				    		// On a multi-day range the start day shows HH:mm--, the finish day
				    		// --HH:mm and any day between just --.
				    		if(date.equals(clock_start.split(" ")[0])){
				    			vh.time.setText(clock_start.split(" ")[1].split(":")[0] + ":" + clock_start.split(" ")[1].split(":")[1] + "--");
				    			if (bean.getTitle() != null && bean.get_id() != -1) {
									vh.content.setText(bean.getTitle());
								}
				    		}else if(date.equals(clock_finish.split(" ")[0])){
				    			vh.time.setText("--" + clock_finish.split(" ")[1].split(":")[0] + ":" + clock_finish.split(" ")[1].split(":")[1]);
				    			if (bean.getTitle() != null && bean.get_id() != -1) {
									vh.content.setText(bean.getTitle());
								}
				    		}else{
				    			vh.time.setText("--");
		    					if (bean.getTitle() != null && bean.get_id() != -1) {
									vh.content.setText(bean.getTitle());
								}
				    		}
			    		}
			    	}else{
			    		// Only a start: the time reads HH:mm-- when the row is grouped under the
			    		// start day.
			    		if(date.equals(clock_start.split(" ")[0])){
			    			vh.time.setText(clock_start.split(" ")[1].split(":")[0] + ":" + clock_start.split(" ")[1].split(":")[1] + "--");
			    			if (bean.getTitle() != null && bean.get_id() != -1) {
								vh.content.setText(bean.getTitle());
							}
			    		}
			    	}
			    }else{
			    	// Only a finish: --HH:mm on the finish day.
			    	if(clock_finish != null && !clock_finish.equals("") && !clock_finish.equals("1970-01-01") && !clock_finish.equals("(null)")){
			    		if(date.equals(clock_finish.split(" ")[0])){
			    			vh.time.setText("--" + clock_finish.split(" ")[1].split(":")[0] + ":" + clock_finish.split(" ")[1].split(":")[1]);
			    			if (bean.getTitle() != null && bean.get_id() != -1) {
								vh.content.setText(bean.getTitle());
							}
			    		}
			    	}else{
			    		// No range at all: no time text, and the title is set without the null and
			    		// id checks used above.
			    		vh.time.setText("");
			    		vh.content.setText(bean.getTitle());
			    	}
			    }
				// Finished entries are greyed; a colour is set on every call so a recycled row
				// does not keep the previous entry's colour.
				if (bean.getFinish_state() == Constant.FINISH_STATE_FINISH) {
					vh.content.setTextColor(Color.GRAY);
				} else {
					vh.content.setTextColor(Color.BLACK);
				}
				// Opens the editor on this entry's _id; bean is final so the listener keeps the
				// entry of this position.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, EditActivity.class);
						intent.putExtra("_id", bean.get_id());
						context.startActivity(intent);
					}
				});
	
			}
			return convertView;
		}

		/**
		 * Holds a row's two TextViews so getView need not look them up again.
		 */
		class ViewHolder {
			public TextView content;
			public TextView time;
		}
		}

	/**
	 * 把10以内数字前面加0
	 */
	private String setNumDouble(int num) {
		String doubleNum = "";
		// Pads to two digits for yyyy-MM-dd strings: 5 becomes "05", while 12 stays "12".
		if (num <= 9) {
			doubleNum = "0" + num;
		} else {
			doubleNum = "" + num;
		}
		return doubleNum;
	}
}
