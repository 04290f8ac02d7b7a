/*
 * Shows unfinished entries as a sectioned list, one inner list per section, each row carrying a
 * date column and a time range worked out against the row's own day (time_group). Each row is a
 * SlidingItem whose menu holds delete and finish/undo buttons. Delete changes the in-memory list
 * and the database; finish changes only the database and then sends a "broadcast_schedule"
 * broadcast. The shared lastSlidingItem field tracks the open menu: opening another menu closes
 * it, and while it is set, taps close it instead of starting EditActivity. The shared calendar
 * field is moved to a row's date and then reset to now, both in getItemView and in isBeforeToday.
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

public class ScheduleAdapter extends SectionedBaseAdapter {

	/**
	 * The row whose menu is open, or null. Set by onDragOpen and cleared by onDragClose.
	 */
	private SlidingItem lastSlidingItem;
	private Calendar calendar;
	private DBUtils dbUtils;
	/**
	 * The caller's list is kept as is, so delete removes beans from the caller's inner lists too.
	 * A section emptied this way stays as a section with zero rows.
	 */
	private List<List<UnFinishBean>> datas;
	private Context context;
	/**
	 * Both load the clock icon. setCompoundDrawables draws with the bounds set below, so they are
	 * sized once here.
	 */
	private Drawable drawable1, drawable2;

	public ScheduleAdapter(Context context, List<List<UnFinishBean>> list) {

		super();
		this.context = context;
		this.datas = list;
		calendar = Calendar.getInstance(Locale.CHINA);
		dbUtils = new DBUtils(context);

		drawable1 = context.getResources().getDrawable(R.drawable.clock);
		drawable2 = context.getResources().getDrawable(R.drawable.clock);
		// 这一步必须要做,否则不会显示.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
	}

	@Override
	public Object getItem(int section, int position) {
		return datas.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids restart at 0 in each section, so the same id appears in different sections.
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

	@Override
	public View getItemView(final int section, final int position,
			View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.schedule_sliding_item, null);
			viewHolder.left_bottom = (TextView) convertView
					.findViewById(R.id.schedule_content_left_down);
			viewHolder.left_line = (TextView) convertView
					.findViewById(R.id.schedule_content_left_botton_line);
			viewHolder.left_middle = (TextView) convertView
					.findViewById(R.id.schedule_content_left_middle);
			viewHolder.left_top = (TextView) convertView
					.findViewById(R.id.schedule_content_left_up);
			viewHolder.right_line = (TextView) convertView
					.findViewById(R.id.schedule_content_right_botton_line);

			viewHolder.right_time = (TextView) convertView
					.findViewById(R.id.schedule_content_right_time);

			viewHolder.right_title = (TextView) convertView
					.findViewById(R.id.schedule_content_right_title);

			viewHolder.finish_line = (TextView) convertView
					.findViewById(R.id.schedule_content_right_title_finish_line);

			viewHolder.color_line = (TextView) convertView
					.findViewById(R.id.schedule_port_line);
			viewHolder.finish = (TextView) convertView
					.findViewById(R.id.schedule_button_finish);
			viewHolder.delete = (TextView) convertView
					.findViewById(R.id.schedule_button_delete);
			viewHolder.contentLinear_left = (LinearLayout) convertView
					.findViewById(R.id.schedule_content_left);
			viewHolder.contentLinear_right = (LinearLayout) convertView
					.findViewById(R.id.schedule_content_right);
			viewHolder.slidingItem = (SlidingItem) convertView
					.findViewById(R.id.schedule_slidingItem);
			viewHolder.schedule_content_right = (LinearLayout) convertView
					.findViewById(R.id.schedule_content_right);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		final View view = convertView;

		// Called on every bind, because a recycled row may come from another position.
		viewHolder.slidingItem.setIsIntercept(false);

		// In a section with several rows, only the first shows the weekday, date and label, and
		// only the last shows the left line. Middle rows hide all four. For three rows, position 0
		// shows text, position 1 shows nothing and position 2 shows the line.
		if (datas.get(section).size() > 1) {
			if (position == 0) {
				viewHolder.left_line.setVisibility(View.INVISIBLE);
				viewHolder.left_bottom.setVisibility(View.VISIBLE);
				viewHolder.left_middle.setVisibility(View.VISIBLE);
				viewHolder.left_top.setVisibility(View.VISIBLE);
			} else if (position == datas.get(section).size() - 1) {
				viewHolder.left_bottom.setVisibility(View.INVISIBLE);
				viewHolder.left_line.setVisibility(View.VISIBLE);
				viewHolder.left_middle.setVisibility(View.INVISIBLE);
				viewHolder.left_top.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.left_bottom.setVisibility(View.INVISIBLE);
				viewHolder.left_line.setVisibility(View.INVISIBLE);
				viewHolder.left_middle.setVisibility(View.INVISIBLE);
				viewHolder.left_top.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.left_line.setVisibility(View.VISIBLE);
			viewHolder.left_bottom.setVisibility(View.VISIBLE);
			viewHolder.left_middle.setVisibility(View.VISIBLE);
			viewHolder.left_top.setVisibility(View.VISIBLE);
		}

		// Cleared first, because several branches below set nothing, and a recycled row would
		// otherwise keep the previous row's text.
		viewHolder.right_title.setText("");
		viewHolder.right_time.setText("");
		final UnFinishBean unfinish = datas.get(section).get(position);
		// Times are read as "yyyy-MM-dd HH:mm…": split on the space for the day, then on ':' for
		// hour and minute. Null, "", "1970-01-01" and "(null)" all mean there is no time.
		String clock_start = unfinish.getClock_start();
		String clock_finish = unfinish.getClock_finish();
		String time_group = unfinish.getTime_group();

		if (clock_start == null || clock_start.equals("")
				|| clock_start.equals("1970-01-01")
				|| clock_start.equals("(null)")) {// 没有开始时间
			if (clock_finish == null || clock_finish.equals("")
					|| clock_finish.equals("1970-01-01")
					|| clock_finish.equals("(null)")) {// 没有结束时间

				viewHolder.right_title.setText(unfinish.getTitle());

			} else {// 有结束时间

				// With only a finish time, the row shows "--HH:mm" and its title only on the
				// finish day. On other days both texts stay empty.
				if (time_group.equals(clock_finish.split(" ")[0])) {

					viewHolder.right_time.setText("--"
							+ clock_finish.split(" ")[1].split(":")[0] + ":"
							+ clock_finish.split(" ")[1].split(":")[1]);

					// Rows with _id -1 never get a title. Clicking one starts EditActivity in
					// CREATE_EDIT mode with the day bundle instead of an _id.
					if (unfinish.getTitle() != null && unfinish.get_id() != -1) {
						viewHolder.right_title.setText(unfinish.getTitle());
					}
				}

			}
		} else {// 有开始时间

			if (clock_finish == null || clock_finish.equals("")
					|| clock_finish.equals("1970-01-01")
					|| clock_finish.equals("(null)")) {// 没有结束时间
				// With only a start time, "HH:mm--" shows on the start day and on any day whose
				// clock_repeat differs from the never-repeat string.
				if (time_group.equals(clock_start.split(" ")[0])
						|| !context.getString(R.string.clock_repeat_never).equals(unfinish.getClock_repeat())) {// 开始当天或重复的日子
					viewHolder.right_time.setText(clock_start.split(" ")[1]
							.split(":")[0]
							+ ":"
							+ clock_start.split(" ")[1].split(":")[1] + "--");

					if (unfinish.getTitle() != null && unfinish.get_id() != -1) {
						viewHolder.right_title.setText(unfinish.getTitle());
					}
				}
			} else {// 有结束时间
				// Start and finish on the same day give a full range, so "09:30" and "11:00" show
				// as "09:30--11:00".
				if (clock_start.split(" ")[0].equals(clock_finish.split(" ")[0])) {// 非跨天提醒

					viewHolder.right_time
							.setText(clock_start.split(" ")[1].split(":")[0]
									+ ":"
									+ clock_start.split(" ")[1].split(":")[1]
									+ "--"
									+ clock_finish.split(" ")[1].split(":")[0]
									+ ":"
									+ clock_finish.split(" ")[1].split(":")[1]);

					if (unfinish.getTitle() != null && unfinish.get_id() != -1) {
						viewHolder.right_title.setText(unfinish.getTitle());
					}
				} else {// 跨天提醒
					// For an entry spanning several days, the first day shows "HH:mm--", the last
					// day "--HH:mm", and every day between shows only "--".
					if (time_group.equals(clock_start.split(" ")[0])) {// 第一天

						viewHolder.right_time.setText(clock_start.split(" ")[1]
								.split(":")[0]
								+ ":"
								+ clock_start.split(" ")[1].split(":")[1]
								+ "--");

						if (unfinish.getTitle() != null
								&& unfinish.get_id() != -1) {
							viewHolder.right_title.setText(unfinish.getTitle());
						}
					} else if (time_group.equals(clock_finish.split(" ")[0])) {// 最后一天

						viewHolder.right_time.setText("--"
								+

						clock_finish.split(" ")[1].split(":")[0] + ":" +
								clock_finish.split(" ")[1].split(":")[1]);

						if (unfinish.getTitle() != null
								&& unfinish.get_id() != -1) {
							viewHolder.right_title.setText(unfinish.getTitle());
						}
					} else {
						viewHolder.right_time.setText("--");

						if (unfinish.getTitle() != null
								&& unfinish.get_id() != -1) {
							viewHolder.right_title.setText(unfinish.getTitle());
						}
					}
				}

			}
		}
		// 设置右侧时间颜色
		if (unfinish.getClock_state() != Constant.NO_CLOCK) {
			// clock_state 2 draws the time black and 1 draws it gray, both with the clock icon;
			// 0 draws it black without the icon, and any other value sets neither.
			if (unfinish.getClock_state() == Constant.CLOCK_BLACK) {
				viewHolder.right_time.setTextColor(Color.BLACK);
				viewHolder.right_time.setCompoundDrawables(drawable2, null,
						null, null);
			} else if (unfinish.getClock_state() == Constant.CLOCK_GRAY) {
				viewHolder.right_time.setTextColor(Color.GRAY);
				viewHolder.right_time.setCompoundDrawables(drawable2, null,
						null, null);
			}
		} else {// 没有闹钟：黑字，无图标
			viewHolder.right_time.setTextColor(Color.BLACK);
			viewHolder.right_time.setCompoundDrawables(null, null, null, null);
		}

		// time_group must be "year-month-day" in numbers. left_bottom shows the month and day
		// without padding, so month 3, day 5 gives "3-5".
		String[] date = time_group.split("-");
		int year = Integer.parseInt(date[0]);
		int month = Integer.parseInt(date[1]);
		int day = Integer.parseInt(date[2]);
		viewHolder.left_bottom.setText(month + "-" + day);
		// Calendar months count from 0, hence month - 1. Only the date moves, which is enough for
		// DAY_OF_WEEK.
		calendar.set(year, month - 1, day);
		String str = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
		viewHolder.left_top.setText(str);

		// Reset on every bind, because a recycled row may carry the red used for today.
		viewHolder.left_top.setTextColor(context.getResources().getColor(R.color.dark_gray));
		viewHolder.left_bottom.setTextColor(context.getResources().getColor(R.color.dark_gray));
		// 判断过去今天将来
		if (isBeforeToday(unfinish.getTime_group())) {
			// Past days are gray and later days black. Today's row is turned red below.
			viewHolder.left_middle.setTextColor(Color.GRAY);
		} else {
			viewHolder.left_middle.setTextColor(Color.BLACK);
		}

		// The calendar was moved to this row's date above; it must be reset to now before the
		// year check below.
		calendar = Calendar.getInstance(Locale.CHINA);

		// Today, yesterday and tomorrow get a word label. Any other day shows "month-day" in the
		// current year, or the raw time_group in other years, and left_bottom is hidden because it
		// would repeat that date.
		if (isDay(0, year, month, day)) {
			viewHolder.left_middle.setText("今天");
			viewHolder.left_top.setTextColor(Color.rgb(240, 76, 72));
			viewHolder.left_middle.setTextColor(Color.rgb(240, 76, 72));
			viewHolder.left_bottom.setTextColor(Color.rgb(240, 76, 72));

		} else if (isDay(-1, year, month, day)) {
			viewHolder.left_middle.setText("昨天");
		} else if (isDay(1, year, month, day)) {
			viewHolder.left_middle.setText("明天");
		} else {
			// calendar was reset to now just above, so this is the current year.
			if (year == calendar.get(Calendar.YEAR)) {
				viewHolder.left_middle.setText(month + "-" + day);
			} else {
				viewHolder.left_middle.setText(time_group);
			}
			viewHolder.left_bottom.setVisibility(View.INVISIBLE);
		}
		// 设置完成和待办
		if (unfinish.getFinish_state() == Constant.FINISH_STATE_FINISH) {
			viewHolder.finish_line.setVisibility(View.VISIBLE);
			viewHolder.finish.setText("待办");
			viewHolder.finish.setBackgroundColor(context.getResources()
					.getColor(R.color.blue_green));
		} else {
			viewHolder.finish_line.setVisibility(View.INVISIBLE);
			viewHolder.finish.setText("完成");
			viewHolder.finish.setBackgroundColor(context.getResources()
					.getColor(R.color.blue));
		}

		// itemview相关点击事件的设置
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the bean from its section and refreshes the list first, then deletes the
				// database row by _id, then closes this row's menu.
				datas.get(section).remove(unfinish);

				notifyDataSetChanged();

				dbUtils.delete("unfinish", "_id = ?",
						new String[] { unfinish.get_id() + "" });

				// view is the row captured at bind time, so this finds the SlidingItem of the row
				// whose button was pressed.
				SlidingItem slidingItem = (SlidingItem) view
						.findViewById(R.id.schedule_slidingItem);
				slidingItem.closeMenu();
			}

		});

		viewHolder.finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ContentValues values = new ContentValues();

				// Flips finish_state in the database only; the bean's own state is not changed in
				// this handler. A state that is neither finished nor unfinished leaves the
				// database untouched but still sends the broadcast.
				if (unfinish.getFinish_state() == Constant.FINISH_STATE_UNFINISH) {
					values.put("finish_state", Constant.FINISH_STATE_FINISH);
					dbUtils.update("unfinish", values, "_id = ?",
							new String[] { unfinish.get_id() + "" });
				} else if (unfinish.getFinish_state() == Constant.FINISH_STATE_FINISH) {
					values.put("finish_state", Constant.FINISH_STATE_UNFINISH);
					dbUtils.update("unfinish", values, "_id = ?",
							new String[] { unfinish.get_id() + "" });
				}

				Intent intent = new Intent();
				intent.setAction("broadcast_schedule");
				context.sendBroadcast(intent);

				SlidingItem slidingItem = (SlidingItem) view
						.findViewById(R.id.schedule_slidingItem);
				slidingItem.closeMenu();
			}
		});

		viewHolder.slidingItem
				.setOnDragOpenListener(new SlidingItem.OnDragOpenListener() {

					@Override
					public void onDragOpen(SlidingItem slidingItem) {
						// Closing the previous menu before storing the new one keeps a single menu
						// open through this listener.
						if (lastSlidingItem != null) {
							lastSlidingItem.closeMenu();
						}

						lastSlidingItem = slidingItem;
					}

					@Override
					public void onDragClose() {
						lastSlidingItem = null;
					}
				});
		viewHolder.contentLinear_right.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a press while a menu is open, a touch on the open row's own content is let
				// through. A touch on any other row closes the menu and returns true, which
				// consumes that gesture so its click does not start the editor.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (lastSlidingItem != null) {
						LinearLayout layout = (LinearLayout) lastSlidingItem
								.findViewById(R.id.schedule_content_right);
						// 跟踪的是onTouch事件源如果和当前打开的slidingItem的content内容是同一个那么就不拦截，否则拦截事件
						boolean b = layout != v;
						if (b) {
							lastSlidingItem.closeMenu();
						}
						return b;
					}
				}
				return false;
			}
		});
		// 设置内容条目的点击监听
		final Bundle bundle = new Bundle();

		// The row's date is packed once per bind and handed to EditActivity when a new entry is to
		// be created for that day.
		String[] nyr = unfinish.getTime_group().split("-");
		bundle.putInt("year", Integer.parseInt(nyr[0]));
		bundle.putInt("month", Integer.parseInt(nyr[1]));
		bundle.putInt("day", Integer.parseInt(nyr[2]));
		viewHolder.contentLinear_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a menu open, the first tap only closes it.
				if (lastSlidingItem != null) {
					lastSlidingItem.closeMenu();
				} else {
					Intent intent = new Intent(context, EditActivity.class);

					// Placeholder rows (_id -1) open the editor in create mode for their day. Real
					// rows open it by _id.
					if (unfinish.get_id() == -1) {

						intent.putExtra("create_type", Constant.CREATE_EDIT);

						intent.putExtra("bundle", bundle);
					} else {
						intent.putExtra("_id", unfinish.get_id());
					}

					context.startActivity(intent);
				}
			}
		});

		viewHolder.contentLinear_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lastSlidingItem != null) {
					lastSlidingItem.closeMenu();
				} else {

					// The date column always opens the editor in create mode for the row's day,
					// whatever the row's _id.
					Intent intent2 = new Intent(context, EditActivity.class);

					intent2.putExtra("create_type", Constant.CREATE_EDIT);

					intent2.putExtra("bundle", bundle);

					context.startActivity(intent2);
				}

			}
		});
		// setOnClickListener 把它设成了可点击：过去的日子仍不可点
		viewHolder.contentLinear_left.setClickable(!isBeforeToday(unfinish.getTime_group()));

		return convertView;
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated. contentLinear_right and
	 * schedule_content_right are found by the same id, so they are the same view.
	 */
	class ViewHolder {
		public TextView left_top;

		public TextView left_middle;

		public TextView left_bottom;
		public TextView left_line, right_line, right_time, right_title,
				finish_line;
		public TextView color_line, delete, finish;
		public SlidingItem slidingItem;
		public LinearLayout contentLinear_left;
		public LinearLayout contentLinear_right;

		public LinearLayout schedule_content_right;
	}

	/**
	 * Returns a zero-height TextView, so sections draw no visible header. A new view is built on
	 * each call, and convertView is ignored.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		TextView tv = new TextView(context);
		tv.setHeight(0);
		return tv;
	}

	/**
	 * Pads to two digits, so 7 gives "07" and 12 gives "12".
	 */
	private String setNumDouble(int data) {
		if (data <= 9) {
			return "0" + data;
		} else {
			return data + "";
		}
	}

	// year-month(1-12)-day是否为今天加offset天的那一天
	static boolean isDay(int offset, int year, int month, int day) {
		// add rolls over months and years, so an offset of -1 on the first of a month lands on the
		// last day of the previous month.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.add(Calendar.DATE, offset);
		return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month
				&& c.get(Calendar.DAY_OF_MONTH) == day;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a Chinese weekday label.
	 * Any other value gives "".
	 */
	private String getDayOfWeek(int n) {
		String str = "";
		switch (n) {
		case 1:
			str = "周天";
			break;
		case 2:
			str = "周一";
			break;
		case 3:
			str = "周二";
			break;
		case 4:
			str = "周三";
			break;
		case 5:
			str = "周四";
			break;
		case 6:
			str = "周五";
			break;
		case 7:
			str = "周六";
			break;
		}
		return str;
	}

	/**
	 * Parses images as a JSON array of strings. A null result leaves the view's text untouched.
	 */
	private void changeWord2images(String string, String images, TextView view) {

		TypeToken<List<String>> token;

		token = new TypeToken<List<String>>() {
		};

		Gson gson = new Gson();

		List<String> imagePaths = gson.fromJson(images, token.getType());

		if (imagePaths != null) {
			replaceWord(imagePaths, string, view);
		}

	}

	private void replaceWord(List<String> imagePaths, String string,
			TextView view) {

		// Each entry is parsed as a URI, and its path part is replaced in the text with the "[图片]"
		// marker. The text is set once after all replacements.
		for (String imgPath : imagePaths) {
			Uri uri = Uri.parse(imgPath);
			string = string.replace(uri.getPath(), "[图片]");
		}
		view.setText(string);
	}

	/**
	 * Also resets the shared calendar field to now. Dates are compared year, then month, then day,
	 * so today returns false. With today being day 10 of the current month, day 9 gives true and
	 * day 10 gives false.
	 */
	private boolean isBeforeToday(String string) {
		calendar = Calendar.getInstance(Locale.CHINA);

		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);

		String[] nyr = string.split("-");
		String year = nyr[0];
		String month = nyr[1];
		String day = nyr[2];

		if (Integer.parseInt(year) < curYear) {
			return true;
		} else if (Integer.parseInt(year) == curYear
				&& Integer.parseInt(month) < curMonth) {
			return true;
		} else if (Integer.parseInt(year) == curYear
				&& Integer.parseInt(month) == curMonth
				&& Integer.parseInt(day) < curDay) {
			return true;
		}
		return false;
	}

}
