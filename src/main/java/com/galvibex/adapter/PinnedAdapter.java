/*
 * Shows to-do notes in a sectioned list with pinned headers, where each row is a sliding item
 * whose swipe menu offers pin/unpin, finish/unfinish and delete. setDatas must run before the list
 * asks for counts, because datasList stays null until then. Each bind re-reads the row's record
 * from the "unfinish" table to get the countdown start and the image and recording paths, which
 * are stored as JSON string arrays. Menu actions write to that table and send a broadcast. Delete
 * also removes the note's image files and POSTs its id to a server. lastSlidingItem is shared by
 * every row's listeners, so opening one menu closes the one that was open before.
 */
package com.galvibex.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvibex.bean.UnFinishBean;
import com.galvibex.my_note.App;
import com.galvibex.my_note.EditActivity;
import com.galvibex.my_note.MainActivity;
import com.galvibex.my_note.R;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.SDCardUtils;
import com.galvibex.view.AllListView;
import com.galvibex.view.CustomDigitalClock;
import com.galvibex.view.HorizontalListView;
import com.galvibex.view.SectionedBaseAdapter;
import com.galvibex.view.SlidingItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class PinnedAdapter extends SectionedBaseAdapter {
	/**
	 * Table used by every query, update and delete in this adapter; rows are matched on "_id".
	 */
	private static final String TABLE_UNFINISH = "unfinish";
	private Context context;
	/**
	 * The outer list holds sections and each inner list holds that section's rows. Section 0's
	 * header is hidden; any other non-empty section gets the "已完成" header.
	 */
	private List<List<UnFinishBean>> datasList;
	private Drawable drawable1;
	/**
	 * The row whose swipe menu is open, shared across all rows; null while no menu is open.
	 */
	private SlidingItem lastSlidingItem;
	private Gson gson;
	private DBUtils dbUtils;
	/**
	 * Reassigned by getImgRecord to the parsed list of paths to delete.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * When true, rows show the bean's label; otherwise the label text is always blank.
	 */
	private boolean isAllLabel = false;
	private int w, h;

	/**
	 * The context is cast to Activity here, and rows cast it to MainActivity when they open the
	 * editor, so another kind of Context fails with ClassCastException.
	 */
	public PinnedAdapter(Context context, boolean isAllLabel) {
		super();
		this.context = context;
		this.isAllLabel = isAllLabel;
		dbUtils = new DBUtils(context);
		drawable1 = context.getResources().getDrawable(R.drawable.clock);
		gson = new Gson();
		WindowManager wm1 = ((Activity) context).getWindowManager();
		w = wm1.getDefaultDisplay().getWidth();
		h = wm1.getDefaultDisplay().getWidth();
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
	}

	@Override
	public Object getItem(int section, int position) {
		// Valid only after setDatas; an index out of range throws from List.get.
		return datasList.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getSectionCount() {
		// datasList is null until setDatas runs, so the list must not query counts before then.
		return datasList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return datasList.get(section).size();
	}

	/**
	 * Recycled views keep whatever the last row set on them, so every state below is set, or
	 * reset, on each bind rather than only when the view is inflated.
	 */
	@Override
	public View getItemView(final int section, final int position, View convertView,
			ViewGroup parent) {

		ViewHolder vh = null;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sliding_item_done, null);
			vh.clock = (ImageView) convertView
					.findViewById(R.id.sliding_item_clock_image);
			vh.light = (ImageView) convertView
					.findViewById(R.id.sliding_item_huanji_image);
			vh.star = (ImageView) convertView
					.findViewById(R.id.sliding_item_qingzhong_image);

			vh.time = (TextView) convertView
					.findViewById(R.id.sliding_item_time_text);

			vh.title = (TextView) convertView
					.findViewById(R.id.sliding_item_title_text);
			vh.delete = (TextView) convertView.findViewById(R.id.button_delete);
			vh.finish = (TextView) convertView.findViewById(R.id.button_finish);

			vh.toTop = (TextView) convertView.findViewById(R.id.button_to_top);
			vh.slidingItem = (SlidingItem) convertView
					.findViewById(R.id.slidingitem);
			vh.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.sliding_item_content_linear);
			vh.titleLine = (TextView) convertView
					.findViewById(R.id.sliding_item_title_line);
			vh.label = (TextView) convertView
					.findViewById(R.id.sliding_item_label_text);
			vh.sliding_item_record = (AllListView) convertView
					.findViewById(R.id.sliding_item_record);
			vh.horizon_listview = (HorizontalListView) convertView
					.findViewById(R.id.horizon_listview);
			vh.horizon_listview_img = (ImageView) convertView
					.findViewById(R.id.horizon_listview_img);
			vh.activity_edit_img_linear = (LinearLayout) convertView
					.findViewById(R.id.activity_edit_img_linear);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.sliding_item_second_text = (CustomDigitalClock) convertView
				.findViewById(R.id.sliding_item_second_text);
		final View slidingView = convertView;
		final UnFinishBean bean = datasList.get(section).get(position);
		// finish_state 0 means pending: the strike line is hidden and the button offers "完成". 1
		// means done: the line is shown and the button offers "待办". Any other value leaves
		// whatever the recycled view showed last.
		if (bean.getFinish_state() == 0) {
			vh.titleLine.setVisibility(View.INVISIBLE);
			vh.finish.setText("完成");
		} else if (bean.getFinish_state() == 1) {
			vh.titleLine.setVisibility(View.VISIBLE);
			vh.finish.setText("待办");
		}
		// Media views are hidden first so a recycled view does not keep the last row's images or
		// recordings when this row has none or its record is missing.
		vh.sliding_item_record.setVisibility(View.GONE);
		vh.horizon_listview.setVisibility(View.GONE);
		vh.activity_edit_img_linear.setVisibility(View.GONE);

		// The bean does not carry the countdown or media columns, so they are read fresh from the
		// table on each bind.
		Cursor query = dbUtils.query(TABLE_UNFINISH, null, "_id = ?",
				new String[] { bean.get_id() + "" }, null);

		// 查询重要数据
		if (query.moveToFirst()) {
			int second = query.getInt(query.getColumnIndex("second"));
			String startTimeState1 = query.getString(query
					.getColumnIndex("clock_start"));
			vh.sliding_item_second_text.setTag(startTimeState1);
			// A second flag of 0 hides the countdown. A flag of 1 shows it, with clock_start
			// parsed as "yyyy-MM-dd HH:mm:ss" as the end time. A parse failure is swallowed,
			// leaving the clock visible with no new end time set.
			if (second == 0) {
				vh.sliding_item_second_text.setVisibility(View.GONE);
			} else if (second == 1) {
				vh.sliding_item_second_text.setVisibility(View.VISIBLE);
				try {
					DateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date d1 = df.parse(startTimeState1);
					vh.sliding_item_second_text.setEndTime(d1.getTime());
					vh.sliding_item_second_text
							.setClockListener(new CustomDigitalClock.ClockListener() {

								@Override
								public void timeEnd() {
								}

								@Override
								public void remainFiveMinutes() {
								}

							});
				} catch (Exception e) {
				}
			}

			String images = query.getString(query.getColumnIndex("images"));
			String records = query.getString(query.getColumnIndex("records"));
			List<String> imageUrl = new ArrayList<String>();

			List<File> recordFiles = new ArrayList<File>();
			// 调整图片
			if (images != null && !images.equals("") && !images.equals("[]")
					&& !images.equals("(null)")) {
				if (images != null&&images.length()>0) {
					TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
					};
					imageUrl = gson.fromJson(images, typeToken.getType());
				}

				// The strip is a quarter of the screen width per image, and the division comes
				// first. For example, on a 1080-wide screen with 2 images: 1080/4 = 270, times 2 =
				// 540. With fewer than three images, tapping one does nothing extra; the null
				// listener also clears any listener left on a recycled view.
				if (imageUrl.size() < 3) {
					WindowManager wm1 = ((Activity) context)
							.getWindowManager();
					ViewGroup.LayoutParams params = vh.activity_edit_img_linear
							.getLayoutParams();
					params.width = wm1.getDefaultDisplay().getWidth() / 4
							* imageUrl.size();
					vh.activity_edit_img_linear.setLayoutParams(params);
					vh.activity_edit_img_linear.setVisibility(View.VISIBLE);
					vh.horizon_listview.setVisibility(View.VISIBLE);
					HorizontalListViewAdapter2 horizontalListViewAdapter2 = new HorizontalListViewAdapter2(
							context, imageUrl);
					vh.horizon_listview.setAdapter(horizontalListViewAdapter2);
					vh.horizon_listview.setOnItemClickListener(null);
				} else {
					WindowManager wm1 = ((Activity) context)
							.getWindowManager();
					ViewGroup.LayoutParams params = vh.activity_edit_img_linear
							.getLayoutParams();
					params.width = wm1.getDefaultDisplay().getWidth() / 4
							* 3;
					vh.activity_edit_img_linear.setLayoutParams(params);
					vh.activity_edit_img_linear.setVisibility(View.VISIBLE);
					vh.horizon_listview.setVisibility(View.VISIBLE);
					HorizontalListViewAdapter2 horizontalListViewAdapter2 = new HorizontalListViewAdapter2(
							context, imageUrl.subList(0, 3));

					vh.horizon_listview.setAdapter(horizontalListViewAdapter2);
					vh.horizon_listview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> adapterView, View view,
										int index, long id) {
									// Request code 2013 and the "_id" and "pinnedNum" extras match
									// the row click below. pinnedNum is the row's position in the
									// whole list, headers included, as setSelection takes it.
									Intent intent = new Intent(context, EditActivity.class);
									intent.putExtra("_id", bean.get_id());
									intent.putExtra("pinnedNum", ((AdapterView<?>) parent).getPositionForView(slidingView));
									((MainActivity) context)
											.startActivityForResult(intent,
													2013);
								}
							});
				}
			} else {
				vh.horizon_listview.setVisibility(View.GONE);
				vh.activity_edit_img_linear.setVisibility(View.GONE);

			}
			// Each recording name goes through SDCardUtils.createFile, and the resulting File list
			// feeds a fresh RecordAdapter for this row.
			if (records != null && !records.equals("") && !records.equals("[]")
					&& !records.equals("(null)")) {
				TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
				};
				List<String> arrayList = gson.fromJson(records,
						typeToken.getType());
				File file;
				for (String record : arrayList) {
					file = SDCardUtils.createFile(record);
					recordFiles.add(file);
				}
				vh.sliding_item_record.setVisibility(View.VISIBLE);
				vh.sliding_item_record.setAdapter(new RecordAdapter(context,
						recordFiles));
			} else {
				vh.sliding_item_record.setVisibility(View.GONE);
			}
		}
		// Closed whether or not a matching record was found.
		query.close();

		if (isAllLabel) {
			if (bean.getLabel() == null || bean.getLabel().length() == 0) {
				vh.label.setText("");
			} else {
				vh.label.setText(bean.getLabel());
			}
		} else {
			vh.label.setText("");
		}

		if (bean.getTitle() != null) {
			vh.title.setText(bean.getTitle());
		}
		if (bean.getTime() != null) {
			vh.time.setText(bean.getTime());
		}
		if (!vh.title.getText().equals("")) {
			vh.title.getText();
		}

		// clock_state 1 and 2 both show the same clock icon; any other value hides it.
		if (Integer.valueOf(bean.getClock_state()) != null) {
			if (bean.getClock_state() == 1) {
				vh.clock.setImageDrawable(drawable1);
				vh.clock.setVisibility(View.VISIBLE);
			} else if (bean.getClock_state() == 2) {
				vh.clock.setImageDrawable(drawable1);
				vh.clock.setVisibility(View.VISIBLE);
			} else {
				vh.clock.setVisibility(View.INVISIBLE);
			}
		}

		// star_state 1 to 3 picks the matching icon and 0 hides it; other values keep the recycled
		// view's icon. light_state below follows the same rule.
		if (Integer.valueOf(bean.getStar_state()) != null) {
			if (bean.getStar_state() == 1) {
				vh.star.setImageResource(R.drawable.star_select_1);
				vh.star.setVisibility(View.VISIBLE);
			} else if (bean.getStar_state() == 2) {
				vh.star.setImageResource(R.drawable.star_select_2);
				vh.star.setVisibility(View.VISIBLE);
			} else if (bean.getStar_state() == 3) {
				vh.star.setImageResource(R.drawable.star_select_3);
				vh.star.setVisibility(View.VISIBLE);
			} else if (bean.getStar_state() == 0) {
				vh.star.setVisibility(View.INVISIBLE);
			}

		}

		if (Integer.valueOf(bean.getLight_state()) != null) {
			if (bean.getLight_state() == 1) {
				vh.light.setImageResource(R.drawable.light_select_1);
				vh.light.setVisibility(View.VISIBLE);
			} else if (bean.getLight_state() == 2) {
				vh.light.setImageResource(R.drawable.light_select_2);
				vh.light.setVisibility(View.VISIBLE);
			} else if (bean.getLight_state() == 3) {
				vh.light.setImageResource(R.drawable.light_select_3);
				vh.light.setVisibility(View.VISIBLE);
			} else if (bean.getLight_state() == 0) {
				vh.light.setVisibility(View.INVISIBLE);
			}

		}
		// m_order 0 means not pinned, so the button offers "置顶". Any other value offers "取消".
		if (Integer.valueOf(bean.getOrder()) != null) {
			if (bean.getOrder() == 0) {
				vh.toTop.setText("置顶");
			} else {
				vh.toTop.setText("取消");
			}
		} else {
			vh.toTop.setText("取消");
		}

		// Opening a row's menu first closes the menu that was open before, then records the new
		// row. Closing a menu clears the record.
		vh.slidingItem
				.setOnDragOpenListener(new SlidingItem.OnDragOpenListener() {
					@Override
					public void onDragOpen(SlidingItem slidingItem) {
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
		// On ACTION_DOWN while another row's menu is open, that menu is closed and the touch is
		// consumed (true), so the tap does not also count as a click. A touch on the open row's
		// own content passes through.
		vh.contentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (lastSlidingItem != null) {
						LinearLayout linearLayout = (LinearLayout) lastSlidingItem
								.findViewById(R.id.sliding_item_content_linear);
						if (linearLayout == v) {
							return false;
						} else {
							lastSlidingItem.closeMenu();
							return true;
						}
					}
				}
				return false;
			}
		});
		// While any menu is open, a click only closes it. Otherwise the editor opens with request
		// code 2013, this row's "_id", and "pinnedNum", which is the row's position in the whole
		// list with headers included.
		vh.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开编辑界面
				if (lastSlidingItem != null) {
					lastSlidingItem.closeMenu();
				} else {
					Intent intent = new Intent(context, EditActivity.class);
					intent.putExtra("_id", bean.get_id());
					intent.putExtra("pinnedNum", ((AdapterView<?>) parent).getPositionForView(slidingView));
					((MainActivity) context).startActivityForResult(intent,
							2013);
				}
			}
		});
		// Toggles m_order: 0 becomes 0+1 = 1, and any non-zero value becomes 0. Only the table
		// changes and a broadcast is sent; this adapter's list and bean are left as they were.
		vh.toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentValues cv = new ContentValues();
				if (bean.getOrder() == 0) {
					cv.put("m_order", bean.getOrder() + 1);
					dbUtils.update(TABLE_UNFINISH, cv, "_id = ?",
							new String[] { bean.get_id() + "" });
				} else {
					cv.put("m_order", 0);
					dbUtils.update(TABLE_UNFINISH, cv, "_id = ?",
							new String[] { bean.get_id() + "" });
				}
				Intent intent = new Intent();
				intent.setAction("BROADCAST_DOING_CANCEL_TOP");
				context.sendBroadcast(intent);
				SlidingItem item = (SlidingItem) slidingView
						.findViewById(R.id.slidingitem);
				item.closeMenu();
			}
		});
		// The steps run in this order: POST the note id to the server, delete the image files
		// named in the bean's images JSON, remove the bean from its section and refresh, delete
		// the table row, then close the menu.
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delectnoteview(bean.getNoteid());
				if (bean.getImages() != null && !bean.getImages().equals("")) {
					getImgRecord(bean.getImages());
				}
				// setDatas copies only the outer list, so this inner list is the same object the
				// caller passed in, and the removal shows there too.
				datasList.get(section).remove(bean);
				notifyDataSetChanged();
				dbUtils.delete(TABLE_UNFINISH, "_id = ?",
						new String[] { bean.get_id() + "" });
				SlidingItem item = (SlidingItem) slidingView
						.findViewById(R.id.slidingitem);
				item.closeMenu();
			}
		});
		// Flips finish_state between 0 and 1 and sets synchronous to 1. Any other state writes
		// nothing, but the broadcast still goes out with the bean's label as an extra.
		vh.finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentValues cv = new ContentValues();
				if (bean.getFinish_state() == 0) {
					cv.put("finish_state", 1);
					cv.put("synchronous", 1);
					dbUtils.update(TABLE_UNFINISH, cv, "_id = ?",
							new String[] { bean.get_id() + "" });
				} else if (bean.getFinish_state() == 1) {
					cv.put("finish_state", 0);
					cv.put("synchronous", 1);
					dbUtils.update(TABLE_UNFINISH, cv, "_id = ?",
							new String[] { bean.get_id() + "" });
				}
				Intent intent = new Intent();
				intent.putExtra("label", bean.getLabel());
				intent.setAction("BROADCAST_NOTICE_FINISH");
				context.sendBroadcast(intent);
				SlidingItem item = (SlidingItem) slidingView
						.findViewById(R.id.slidingitem);
				item.closeMenu();
			}
		});
		return convertView;

	}

	/**
	 * Caches the row's view lookups; it is stored as the row view's tag and fetched again on
	 * reuse.
	 */
	class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView delete;
		public TextView finish;
		public TextView toTop;
		public ImageView clock;
		public ImageView star;
		public ImageView light;
		public SlidingItem slidingItem;
		public LinearLayout contentLayout;
		public TextView titleLine;
		public TextView label;
		public AllListView sliding_item_record;
		public HorizontalListView horizon_listview;
		public ImageView horizon_listview_img;
		public LinearLayout activity_edit_img_linear;
		public CustomDigitalClock sliding_item_second_text;
	}

	/**
	 * A new TextView is built on each call and convertView is ignored. Section 0, and any empty
	 * section, gets a blank header of height 0.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView,
			final ViewGroup parent) {

		TextView tv = new TextView(context);
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setTextColor(Color.GRAY);
		tv.setPadding(20, 0, 0, 0);
		if (section == 0) {
			tv.setText("");
			tv.setHeight(0);
		} else {
			if (datasList.get(section).size() == 0) {
				tv.setText("");
				tv.setHeight(0);
			} else {
				tv.setText("已完成");
			}
		}
		return tv;
	}

	/**
	 * Parses images as a JSON string list and, when the list is non-null, hands it to replaceWord
	 * to rewrite text into tv.
	 */
	private void changeWord2images(String text, String images, TextView tv) {
		TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
		};
		if (images != null && !images.equals("")) {
			List<String> imageurls = gson
					.fromJson(images, typeToken.getType());
			if (imageurls != null) {
				Log.i("info", "list != null");
				replaceWord(imageurls, text, tv);
			}
		}
	}

	private void replaceWord(List<String> imageurls, String text, TextView tv) {
		Uri imageUri;
		for (String string : imageurls) {
			imageUri = Uri.parse(string);
			text = text.replace(imageUri.getPath(), "[图片]");
		}
		tv.setText(text);
		Log.i("info", "replaceWord=" + text);
	}

	/**
	 * The outer list is always replaced with a new list holding the caller's section lists. A null
	 * argument leaves it empty and sends no change notification.
	 */
	public void setDatas(List<List<UnFinishBean>> datasList) {
		this.datasList = new ArrayList<List<UnFinishBean>>();
		if (datasList != null) {
			this.datasList.addAll(datasList);
			notifyDataSetChanged();
		}

	}

	/**
	 * Lists one row's recordings with their sizes. Each adapter keeps a single MediaPlayer field,
	 * with lastView and img tracking the row and icon last started.
	 */
	class RecordAdapter extends BaseAdapter {
		private List<File> files;
		private RecordViewHolder recordViewHolder;
		private LayoutInflater inflater;
		private MediaPlayer mediaPlayer;
		private AnimationDrawable animationDrawable;
		private View lastView;
		private ImageView img;

		public RecordAdapter(Context context, List<File> files) {
			this.inflater = LayoutInflater.from(context);
			this.files = files;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private int[] playerFrames = { R.drawable.cell_player1,

		R.drawable.cell_player2,

		R.drawable.cell_player3 };

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.sliding_item_record_item, null);

				recordViewHolder = new RecordViewHolder();
				recordViewHolder.textView_record = (TextView) convertView
						.findViewById(R.id.textView_record);
				recordViewHolder.imageView_record = (ImageView) convertView
						.findViewById(R.id.imageView_record);
				convertView.setTag(recordViewHolder);
			} else {
				recordViewHolder = (RecordViewHolder) convertView.getTag();
			}
			final View convert = convertView;
			final File file = files.get(position);
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView_record);
			// For a missing file, no size text or click listener is set, so a recycled view keeps
			// its previous ones.
			if (file.exists() && file.isFile()) {
				try {
					FileInputStream fis = new FileInputStream(file);
					int available = fis.available();
					fis.close();
					String size = "0B";
					// The size comes from available() on a freshly opened stream and uses integer
					// division. For example, 1536 bytes gives 1536/1024 = 1, shown as "1KB";
					// 3000000 bytes gives 2929 KB, which is at least 1024, so 2929/1024 = 2, shown
					// as "2M".
					if (available < 1024) {// 1024B
						size = available + "B";
					} else if (available / 1024 < 1024) {// 1024KB
						size = available / 1024 + "KB";
					} else {// M
						size = available / 1024 / 1024 + "M";
					}
					recordViewHolder.textView_record.setText(size);

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On every tap after the first, the previous player is stopped and its
							// icon reset before the tapped file starts.
							if (lastView != null) {
								lastView = convert;
								recordStop(img);
								img = imageView;
								recordPlay(file, imageView);
							} else {
								lastView = convert;
								img = imageView;
								recordPlay(file, imageView);
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

		/**
		 * Resets the given icon to the idle image, then stops and releases the current player if
		 * one exists.
		 */
		private void recordStop(ImageView imageView) {
			imageView.setImageResource(R.drawable.cell_player);
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		}

		class RecordViewHolder {
			private TextView textView_record;
			private ImageView imageView_record;
		}

		/**
		 * A new player is created on each call and prepared asynchronously. Playback and the frame
		 * animation start only in onPrepared, and completion resets the icon. A setDataSource
		 * failure is only logged, and nothing plays.
		 */
		private void recordPlay(final File file, final ImageView imageView) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer.setDataSource(context, Uri.fromFile(file));
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
						imageView.setImageResource(R.drawable.framelist);
						animationDrawable = (AnimationDrawable) imageView
								.getDrawable();
						animationDrawable.start();
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						imageView.setImageResource(R.drawable.cell_player);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses imgs as a JSON path list and deletes each existing file. Null or empty input leaves
	 * imageUrls cleared, so nothing is deleted.
	 */
	private void getImgRecord(String imgs) {
		imageUrls.clear();
		Gson gson = new Gson();
		if (imgs != null&&imgs.length()>0) {
			TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
			};
			imageUrls = gson.fromJson(imgs, typeToken.getType());
		}
		for (int j = 0; j < imageUrls.size(); j++) {
			delectFile(imageUrls.get(j));
		}
	}

	// 删除文件
	private void delectFile(String fileName) {
		// Paths that do not exist are skipped, and the result of delete() is ignored.
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Sends {"id": noteid} as a UTF-8 JSON body, by POST to Constant.DELECTEVIEW, through the
	 * shared App.httpUtils. Both callbacks are empty, so the local delete goes ahead whatever the
	 * server answers.
	 */
	private void delectnoteview(int noteid){
		RequestParams params = new RequestParams();
		String url = Constant.DELECTEVIEW;
		Map<String, Integer> map = new HashMap<String,Integer>();
		map.put("id", noteid);
		//设置请求体
		Gson gson = new Gson();
		String string = gson.toJson(map);
		try {
			StringEntity entity = new StringEntity(string, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		App.httpUtils.send(HttpRequest.HttpMethod.POST,url , params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
			}
		});
	}

}
