/*
 * Stand-in for com.tyczj.extendedcalendarview.ExtendedCalendarView (the ExtendedCalendarView library, in a
 * variant with a month-title listener and setCalendar), which no package registry serves. Written from
 * the calls in SearchActivity only: a plain month view, the month title over a grid of the days
 * (weekday row, blanks before the 1st). Tapping a day reports it; tapping the title reports the title;
 * with setGesture(1) a swipe left/right goes to the next/previous month.
 */
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvibex.my_note.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Unlike the library, there are no previous or next buttons, and no events are read or shown on
 * the days.
 */
public class ExtendedCalendarView extends LinearLayout {

	public interface OnDayClickListener {
		void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day);
	}

	public interface onMonthClickListener {
		void onClick(View v);
	}

	/** setGesture: swipe left/right changes the month */
	private static final int LEFT_RIGHT_GESTURE = 1;

	private static final int[] WEEK_DAYS = { R.string.sunday, R.string.monday, R.string.tuesday,
			R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday };

	private final Calendar calendar = Calendar.getInstance();
	private TextView title;
	private GridView grid;
	private MonthAdapter adapter;
	private int gesture = 0;
	private OnDayClickListener dayClickListener;
	private onMonthClickListener monthClickListener;
	private float downX, downY;

	public ExtendedCalendarView(Context context) {
		super(context);
		init(context);
	}

	public ExtendedCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setTextColor(Color.BLACK);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		title.setPadding(pad, pad, pad, pad);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (monthClickListener != null) {
					monthClickListener.onClick(v);
				}
			}
		});
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setSelector(android.R.color.transparent);
		adapter = new MonthAdapter(context);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Day day = (Day) adapter.getItem(position);
				if (day != null && dayClickListener != null) {
					dayClickListener.onDayClicked(parent, view, position, id, day);
				}
			}
		});
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		refresh();
	}

	/** 1 = swipe left/right goes to the next/previous month; anything else: no gesture */
	public void setGesture(int gesture) {
		this.gesture = gesture;
	}

	/** month: January = 1 */
	public void setCalendar(int year, int month) {
		calendar.set(year, month - 1, 1);
		refresh();
	}

	public void setOnDayClickListener(OnDayClickListener listener) {
		this.dayClickListener = listener;
	}

	public void setOnMonthClickListener(onMonthClickListener listener) {
		this.monthClickListener = listener;
	}

	private void refresh() {
		title.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
		adapter.setMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}

	/**
	 * A horizontal swipe changes the month; its ACTION_UP reaches the children as a cancel, so the
	 * day under the finger is not clicked.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gesture == LEFT_RIGHT_GESTURE) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
				if (Math.abs(dx) > min && Math.abs(dx) > Math.abs(dy)) {
					calendar.add(Calendar.MONTH, dx < 0 ? 1 : -1);
					refresh();
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					ev.setAction(MotionEvent.ACTION_UP);
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** The 7 weekday cells, then null for the blanks before the 1st, then the days */
	private class MonthAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private final List<Day> days = new ArrayList<Day>();

		MonthAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		void setMonth(int year, int month) {
			days.clear();
			Calendar first = Calendar.getInstance();
			first.clear();
			first.set(year, month, 1);
			int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			for (int i = 0; i < blanks; i++) {
				days.add(null);
			}
			int count = first.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int d = 1; d <= count; d++) {
				days.add(new Day(year, month, d));
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return WEEK_DAYS.length + days.size();
		}

		@Override
		public Object getItem(int position) {
			return position < WEEK_DAYS.length ? null : days.get(position - WEEK_DAYS.length);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < WEEK_DAYS.length ? 0 : 1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItem(position) != null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < WEEK_DAYS.length) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.day_of_week, parent, false);
				}
				((TextView) convertView.findViewById(R.id.textView1)).setText(WEEK_DAYS[position]);
				return convertView;
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.day_view, parent, false);
			}
			TextView number = (TextView) convertView.findViewById(R.id.textView1);
			Day day = (Day) getItem(position);
			if (day == null) {
				number.setText("");
				return convertView;
			}
			number.setText(String.valueOf(day.getDay()));
			Calendar today = Calendar.getInstance();
			boolean isToday = today.get(Calendar.YEAR) == day.getYear() && today.get(Calendar.MONTH) == day.getMonth()
					&& today.get(Calendar.DAY_OF_MONTH) == day.getDay();
			number.setTextColor(isToday ? Color.RED : getResources().getColor(R.color.date_number_text_color));
			return convertView;
		}
	}
}
