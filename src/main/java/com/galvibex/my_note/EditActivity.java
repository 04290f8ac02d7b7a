/*
 * Edits one row of table unfinish, or creates one. onCreate either loads the row or sets defaults
 * from the intent, then may open a picker chosen by create_type. Text, priority, images and
 * records live in fields. Reminder edits go to a TemporaryBean copy, temp, and applyTimePick
 * copies it back. save writes ContentValues only for a new note, a reminder change, or a state()
 * snapshot that differs from loaded; it then returns _id through setResult and finishes. Recording
 * and playback share one Handler and are stopped in onPause and before saving.
 */
package com.galvibex.my_note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvibex.adapter.RepeatTimeAdapter;
import com.galvibex.bean.RepeatBean;
import com.galvibex.bean.TemporaryBean;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.SDCardUtils;
import com.galvibex.view.DrawCircleView;
import com.galvibex.view.WaveView;

import org.apache.http.entity.StringEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 编辑界面。
 * 新建：create_type 11文字 12图片 13语音(RecognizerIntent) 14录音，label为所在标签(无则"所有")，
 * bundle{year,month(1-12),day}为日程表所选的日子(写入开始时间，不开闹钟)。
 * 修改：_id为unfinish的_id，pinnedNum原样带回。
 * 保存后 setResult(2013, {_id, pinnedNum, isNew})：新建时pinnedNum=-1、isNew=1，主界面据此上传。
 */
public class EditActivity extends Activity implements View.OnClickListener {
	private static final String TABLE_UNFINISH = "unfinish";
	/**
	 * Request codes that onActivityResult matches to decide how to treat the returned data.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_SPEECH = 3;
	/**
	 * Values for choosing, set by chooseTime and read by confirmTime. CHOOSE_WARN adds a time,
	 * while the other two replace one.
	 */
	private static final int CHOOSE_START = 1;
	private static final int CHOOSE_FINISH = 2;
	private static final int CHOOSE_WARN = 3;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1; Calendar.SUNDAY is 1, so index 0 is Sunday.
	 */
	private static final String[] WEEKS = { "周天", "周一", "周二", "周三", "周四", "周五", "周六" };
	/**
	 * Parallel to REPEAT_MARKS and REPEAT_TEXTS: index i is one option in all three, and onClick
	 * and showPick rely on equal length and order. The stored clock_repeat is the option's text
	 * itself.
	 */
	private static final int[] REPEAT_ROWS = { R.id.time_pick_repeat_never_relative,
			R.id.time_pick_repeat_everyday_relative, R.id.time_pick_repeat_everyweek_relative,
			R.id.time_pick_repeat_everymonth_relative, R.id.time_pick_repeat_everyyear_relative };
	private static final int[] REPEAT_MARKS = { R.id.time_pick_repeat_never_mark,
			R.id.time_pick_repeat_everyday_mark, R.id.time_pick_repeat_everyweek_mark,
			R.id.time_pick_repeat_everymonth_mark, R.id.time_pick_repeat_everyyear_mark };
	private static final int[] REPEAT_TEXTS = { R.string.clock_repeat_never,
			R.string.clock_repeat_everyday, R.string.clock_repeat_everyweek,
			R.string.clock_repeat_everymonth, R.string.clock_repeat_everyyear };
	/**
	 * Parallel arrays for the ring-voice options, in the same layout as the repeat arrays;
	 * clock_voice stores the chosen text.
	 */
	private static final int[] VOICE_ROWS = { R.id.time_pick_voice_null_relative,
			R.id.time_pick_voice_shake_relative, R.id.time_pick_voice_ring01_relative,
			R.id.time_pick_voice_ring02_relative, R.id.time_pick_voice_ring03_relative,
			R.id.time_pick_voice_ring04_relative, R.id.time_pick_voice_ring06_relative };
	private static final int[] VOICE_MARKS = { R.id.time_pick_voice_null_mark,
			R.id.time_pick_voice_shake_mark, R.id.time_pick_voice_ring01_mark,
			R.id.time_pick_voice_ring02_mark, R.id.time_pick_voice_ring03_mark,
			R.id.time_pick_voice_ring04_mark, R.id.time_pick_voice_ring06_mark };
	private static final int[] VOICE_TEXTS = { R.string.clock_voice_null,
			R.string.clock_voice_shake, R.string.clock_voice_ring_01,
			R.string.clock_voice_ring_02, R.string.clock_voice_ring_03,
			R.string.clock_voice_ring_04, R.string.clock_voice_ring_06 };
	/**
	 * Index i stands for level i + 1 in star_state or light_state; 0 means no level is chosen.
	 */
	private static final int[] QZ_IDS = { R.id.qz_hj_linear_qz_blue,
			R.id.qz_hj_linear_qz_orange, R.id.qz_hj_linear_qz_red };
	private static final int[] HJ_IDS = { R.id.qz_hj_linear_hj_blue,
			R.id.qz_hj_linear_hj_orange, R.id.qz_hj_linear_hj_red };

	private SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	/**
	 * Used for all parsing. A value with seconds parses with the seconds dropped, because parse
	 * ignores the trailing text, so normalize always yields ":00".
	 */
	private SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

	private DBUtils dbUtils;
	private Gson gson = new Gson();
	/**
	 * Runs on the main thread and drives both recordTick and playTick.
	 */
	private Handler handler = new Handler();
	private EditText editText;
	private LinearLayout contentLinear, imgLinear, recordLinear;
	private View imgScroll;
	private TextView recordTime;
	private WaveView waveView;
	/**
	 * The record rows added into contentLinear, tracked so showRecords removes only these and not
	 * the editor's own children.
	 */
	private List<View> recordViews = new ArrayList<View>();

	// 笔记
	private int _id = -1;
	/**
	 * Passed back unchanged in the result so the caller can find its entry again.
	 */
	private int pinnedNum = -1;
	private boolean isNew;
	private String label = Constant.LABEL_ALL;
	private int star_state, light_state;
	private List<String> images = new ArrayList<String>();
	private List<String> records = new ArrayList<String>();
	/**
	 * 0 means never uploaded. save keeps 0 and otherwise writes 1, which marks the row as an edit
	 * for UpAndDown.
	 */
	private int synchronous;
	/**
	 * The server id; delnote runs only when it is above 0.
	 */
	private int noteid;
	/**
	 * Stays null for a new note, so the isNew check in save decides instead of this comparison.
	 */
	private String loaded;// 打开时的内容，未改动则不写库
	// 提醒
	private int clock_state;
	/**
	 * Always either "yyyy-MM-dd HH:mm:ss" or "", because loading, choosing and clearing all
	 * produce one of these forms.
	 */
	private String clock_start = "", clock_finish = "";
	private List<String> warnTimes = new ArrayList<String>();
	private String clock_repeat, clock_voice;
	/**
	 * state() leaves out every reminder field, so this flag is the only thing that makes save
	 * write them for an existing note.
	 */
	private boolean clockChanged;

	// 对话框
	private TemporaryBean temp;
	private int choosing;
	private AlertDialog timePickDialog, timeDialog, repeatDialog, voiceDialog,
			repeatListDialog, picDialog;
	private View timePickView, qzHjView;
	private DatePicker datePicker;
	private NumberPicker hourPicker, minutePicker;

	// 拍照、录音、播放
	private Uri cameraUri;
	private MediaRecorder mediaRecorder;
	private String recordPath;
	/**
	 * Start time in milliseconds, used by recordTick to show the elapsed time.
	 */
	private long recordStart;
	private MediaPlayer mediaPlayer;
	private DrawCircleView playingCircle;
	private TextView playingButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		dbUtils = new DBUtils(this);
		// These defaults may be replaced by loadNote when the row has non-empty values.
		clock_repeat = getString(R.string.clock_repeat_never);
		clock_voice = getString(R.string.clock_voice_ring_01);
		initViews();

		Intent intent = getIntent();
		_id = intent.getIntExtra("_id", -1);
		pinnedNum = intent.getIntExtra("pinnedNum", -1);
		isNew = _id == -1;
		if (!isNew) {
			// A missing row closes the screen before anything is shown or saved.
			if (!loadNote()) {
				finish();
				return;
			}
		} else {
			if (intent.getStringExtra("label") != null) {
				label = intent.getStringExtra("label");
			}
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				// 日程表上选的日子，时分取当前
				Calendar calendar = Calendar.getInstance();
				// Calendar months start at 0, hence month - 1. The time of day comes from now,
				// with seconds 0. No clock is switched on, so clock_state stays 0 when saved.
				calendar.set(bundle.getInt("year"), bundle.getInt("month") - 1,
						bundle.getInt("day"), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), 0);
				clock_start = fullFormat.format(calendar.getTime());
			}
		}
		showImages();
		showRecords();
		// Only on a first start, so recreating the screen does not open the picker again.
		if (isNew && savedInstanceState == null) {
			switch (intent.getIntExtra("create_type", Constant.CREATE_EDIT)) {
			case Constant.CREATE_IMAGE:
				showPicDialog();
				break;
			case Constant.CREATE_VOICE:
				startSpeech();
				break;
			case Constant.CREATE_RECORD:
				recordLinear.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	private void initViews() {
		App.setTitleBg((LinearLayout) findViewById(R.id.head_linear));
		TextView back = (TextView) findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.head_middle).setVisibility(View.VISIBLE);
		TextView saveView = (TextView) findViewById(R.id.head_right);
		saveView.setText("保存");
		saveView.setVisibility(View.VISIBLE);
		saveView.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.activity_edit_editText);
		contentLinear = (LinearLayout) findViewById(R.id.activity_edit_scrollview_linear);
		imgScroll = findViewById(R.id.activity_edit_bellow_edit_scrollview);
		imgLinear = (LinearLayout) findViewById(R.id.activity_edit_img_linear);
		recordLinear = (LinearLayout) findViewById(R.id.activity_edit_record_linear);
		recordTime = (TextView) findViewById(R.id.activity_edit_record_time);
		waveView = (WaveView) findViewById(R.id.activity_edit_record_waveview);
		// All of these click ids are handled by the one onClick switch.
		int[] ids = { R.id.activity_edit_record_start, R.id.activity_edit_record_finish,
				R.id.activity_edit_items_image_1, R.id.activity_edit_items_image_2,
				R.id.activity_edit_items_image_3, R.id.activity_edit_items_image_4,
				R.id.activity_edit_items_image_5, R.id.activity_edit_delete };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/** 按_id读出笔记，没有这一条时返回false */
	private boolean loadNote() {
		Cursor cursor = dbUtils.query(TABLE_UNFINISH, null, "_id = ?",
				new String[] { _id + "" }, null);
		// No row for this _id: close the cursor and report it so onCreate finishes.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return false;
		}
		String title = cursor.getString(cursor.getColumnIndex("title"));
		editText.setText(title == null ? "" : title);
		star_state = cursor.getInt(cursor.getColumnIndex("star_state"));
		light_state = cursor.getInt(cursor.getColumnIndex("light_state"));
		label = cursor.getString(cursor.getColumnIndex("label"));
		images = parseList(cursor.getString(cursor.getColumnIndex("images")));
		records = parseList(cursor.getString(cursor.getColumnIndex("records")));
		synchronous = cursor.getInt(cursor.getColumnIndex("synchronous"));
		noteid = cursor.getInt(cursor.getColumnIndex("noteid"));
		clock_state = cursor.getInt(cursor.getColumnIndex("clock_state"));
		// Stored start and finish times in any accepted form, including "(null)" and the 1970
		// value, become either full-format text or "".
		clock_start = normalize(cursor.getString(cursor.getColumnIndex("clock_start")));
		clock_finish = normalize(cursor.getString(cursor.getColumnIndex("clock_finish")));
		String warn = cursor.getString(cursor.getColumnIndex("clock_warn"));
		if (warn != null) {
			// Splits the comma-joined warnings, normalizes each one and drops those that end up
			// empty.
			for (String w : warn.split(",")) {
				if (normalize(w).length() > 0) {
					warnTimes.add(normalize(w));
				}
			}
		}
		String repeat = cursor.getString(cursor.getColumnIndex("clock_repeat"));
		if (repeat != null && repeat.length() > 0) {
			clock_repeat = repeat;
		}
		String voice = cursor.getString(cursor.getColumnIndex("clock_voice"));
		if (voice != null && voice.length() > 0) {
			clock_voice = voice;
		}
		cursor.close();
		// Taken last, after every field in state() is set, so an untouched note compares equal at
		// save time.
		loaded = state();
		return true;
	}

	private List<String> parseList(String json) {
		List<String> list = null;
		// "(null)" and empty text count as no list. Malformed JSON is logged and also gives an
		// empty list, so the result is never null.
		if (json != null && json.length() > 0 && !json.equals("(null)")) {
			try {
				list = gson.fromJson(json, new TypeToken<List<String>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return list == null ? new ArrayList<String>() : list;
	}

	private String state() {
		// Joins text, levels and both lists with "|". Label and reminder fields are not part of
		// it, so changing them alone is not caught here.
		return editText.getText().toString() + "|" + star_state + "|"
				+ light_state + "|" + gson.toJson(images) + "|" + gson.toJson(records);
	}

	/** 读时间："yyyy-MM-dd HH:mm[:ss]"，空、"(null)"、1970-01-01或读不出为null */
	private Date parseTime(String time) {
		// The 1970-01-01 prefix is treated like an unset time.
		if (time == null || time.length() == 0 || time.startsWith("1970-01-01")) {
			return null;
		}
		try {
			return parseFormat.parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 统一成"yyyy-MM-dd HH:mm:ss"，未设置为"" */
	private String normalize(String time) {
		Date date = parseTime(time);
		return date == null ? "" : fullFormat.format(date);
	}

	/** 显示用："yyyy-MM-dd HH:mm"，未设置为"未设置" */
	private String show(String time) {
		Date date = parseTime(time);
		return date == null ? "未设置" : parseFormat.format(date);
	}

	// ---------------------------------------------------------------- 保存、删除

	private void save() {
		// Stops first so that a recording in progress joins records before the emptiness check.
		stopRecord();
		// A new note with no text, images or records finishes without setResult, so the caller
		// gets no 2013 result.
		if (isNew && editText.getText().toString().trim().length() == 0
				&& images.isEmpty() && records.isEmpty()) {
			finish();// 空白的新笔记不保存
			return;
		}
		if (isNew || clockChanged || !state().equals(loaded)) {
			ContentValues values = new ContentValues();
			values.put("title", editText.getText().toString());
			values.put("star_state", star_state);
			values.put("light_state", light_state);
			values.put("images", gson.toJson(images));
			values.put("records", gson.toJson(records));
			// A new note always writes the clock columns, so a start day passed in from the
			// schedule is stored.
			if (isNew || clockChanged) {
				putClock(values);
			}
			if (isNew) {
				Date now = new Date();
				values.put("time", dayFormat.format(now));
				values.put("time_hour", hourFormat.format(now));
				// add_time holds whole seconds since the epoch, as text.
				values.put("add_time", now.getTime() / 1000 + "");
				values.put("label", label);
				values.put("m_order", 0);
				values.put("finish_state", 0);
				// A new note takes is_lock from its label's row.
				values.put("is_lock", isLabelLocked(label) ? 1 : 0);
				values.put("second", 0);
				values.put("noteid", 0);
				values.put("synchronous", 0);
				_id = dbUtils.insertId(TABLE_UNFINISH, null, values).intValue();
			} else {
				// 还没上传过的(0)仍按新建上传
				values.put("synchronous", synchronous == 0 ? 0 : 1);
				dbUtils.update(TABLE_UNFINISH, values, "_id = ?",
						new String[] { _id + "" });
			}
		}
		Intent data = new Intent();
		data.putExtra("_id", _id);
		data.putExtra("pinnedNum", pinnedNum);
		// 1 marks a new note and -1 an existing one; the caller uploads by this flag.
		data.putExtra("isNew", isNew ? 1 : -1);
		setResult(2013, data);
		finish();
	}

	/** 提醒各列，格式见ClockService与日程表 */
	private void putClock(ContentValues values) {
		// A single rule table: day is used for grouping, ring fills the week, month, day, hour and
		// minute columns.
		Date start = parseTime(clock_start);
		Date finish = parseTime(clock_finish);
		Date warn = warnTimes.isEmpty() ? null : parseTime(warnTimes.get(0));
		// 分组日子：开始，否则结束，否则第一个提醒；闹钟时刻：第一个提醒，否则开始，否则结束
		Date day = start != null ? start : (finish != null ? finish : warn);
		// Both choices draw on the same three times, so day is null exactly when ring is, and the
		// else branch always has a ring. With only finish and one warning set, day comes from
		// finish and ring from the warning.
		Date ring = warn != null ? warn : (start != null ? start : finish);
		values.put("clock_start", clock_start);
		values.put("clock_finish", clock_finish);
		values.put("clock_warn", join(warnTimes));
		values.put("clock_repeat", clock_repeat);
		values.put("clock_voice", clock_voice);
		// With no time at all, the clock columns are cleared and clock_state is forced to 0.
		if (day == null) {
			values.put("clock_state", 0);
			values.putNull("clock_time");
			values.putNull("time_group");
			values.putNull("clock_week");
			values.put("clock_month", 0);
			values.put("clock_day", 0);
			values.put("clock_hour", 0);
			values.put("clock_minute", 0);
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(ring);
			values.put("clock_state", clock_state);
			values.put("clock_time", dayFormat.format(day));
			values.put("time_group", dayFormat.format(day));
			// Week, month, day, hour and minute all come from ring, while clock_time and
			// time_group come from day.
			values.put("clock_week", WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
			values.put("clock_month", calendar.get(Calendar.MONTH) + 1);
			values.put("clock_day", calendar.get(Calendar.DAY_OF_MONTH));
			values.put("clock_hour", calendar.get(Calendar.HOUR_OF_DAY));
			values.put("clock_minute", calendar.get(Calendar.MINUTE));
		}
	}

	/**
	 * Comma-joins the list, so an empty list gives "".
	 */
	private String join(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	private boolean isLabelLocked(String name) {
		Cursor cursor = dbUtils.query(Constant.TABLE_LABEL, new String[] { "is_lock" },
				"name = ?", new String[] { name }, null);
		// A label with no row counts as unlocked.
		boolean locked = cursor.moveToFirst() && cursor.getInt(0) == 1;
		cursor.close();
		return locked;
	}

	private void deleteNote() {
		// A new note has no row yet, so deleting just leaves without saving.
		if (isNew) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setMessage("确定删除这条笔记？")
				.setNegativeButton("取消", null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a note that was uploaded, with noteid above 0, is deleted on the
						// server.
						if (noteid > 0) {
							delnote(noteid);
						}
						// Image files are deleted from disk, unlike in confirmRemove; record files
						// are left alone.
						for (String image : images) {
							File file = new File(image);
							if (file.exists()) {
								file.delete();
							}
						}
						// The local row is deleted and the screen finishes without setResult.
						dbUtils.delete(TABLE_UNFINISH, "_id = ?", new String[] { _id + "" });
						finish();
					}
				}).show();
	}

	/** 服务器上删除，同PinnedAdapter：{"id": noteid} */
	private void delnote(int noteid) {
		// Sends the request and does not wait; both callbacks are empty, so the local delete goes
		// ahead whatever the server answers.
		RequestParams params = new RequestParams();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("id", noteid);
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		App.httpUtils.send(HttpRequest.HttpMethod.POST, Constant.DELECTEVIEW, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back goes through save, so leaving by back stores edits the same way the header buttons
		// do.
		save();
	}

	// ---------------------------------------------------------------- 点击

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
		case R.id.head_right:
			save();
			break;
		case R.id.activity_edit_items_image_1:
			showTimePick();
			break;
		case R.id.activity_edit_items_image_2:
			showQzHj();
			break;
		case R.id.activity_edit_items_image_3:
			showPicDialog();
			break;
		case R.id.activity_edit_items_image_4:
			startSpeech();
			break;
		case R.id.activity_edit_items_image_5:
			recordLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_edit_delete:
			deleteNote();
			break;
		case R.id.activity_edit_record_start:
			startRecord();
			break;
		case R.id.activity_edit_record_finish:
			stopRecord();
			recordLinear.setVisibility(View.GONE);
			break;
		case R.id.dialog_pic_take_photo:
			picDialog.dismiss();
			takePhoto();
			break;
		case R.id.dialog_pic_album:
			picDialog.dismiss();
			Intent album = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startForResult(album, REQUEST_ALBUM);
			break;
		case R.id.dialog_pic_cancel:
			picDialog.dismiss();
			break;
		// 提醒
		case R.id.time_pick_start:
			chooseTime(CHOOSE_START);
			break;
		case R.id.time_pick_finish:
			chooseTime(CHOOSE_FINISH);
			break;
		case R.id.time_pick_warn_new:
			chooseTime(CHOOSE_WARN);
			break;
		case R.id.time_pick_start_delect:
			temp.setStartTimeState("");
			refreshTimePick();
			break;
		case R.id.time_pick_finish_delect:
			temp.setFinishTimeState("");
			refreshTimePick();
			break;
		case R.id.time_pick_warn_delect:
			// The tag holds the row index set in refreshTimePick. The cast to int calls remove(int
			// index), not remove(Object).
			temp.getWarnTimeList().remove((int) (Integer) v.getTag());
			refreshTimePick();
			break;
		case R.id.time_pick_repeat_relative:
			repeatDialog = showPick(R.layout.time_pick_repeat, R.id.time_pick_repeat_back,
					REPEAT_ROWS, REPEAT_MARKS, REPEAT_TEXTS, temp.getRepeatState());
			break;
		case R.id.time_pick_remain_voice_relative:
			voiceDialog = showPick(R.layout.time_pick_voice, R.id.time_pick_voice_back,
					VOICE_ROWS, VOICE_MARKS, VOICE_TEXTS, temp.getClock_voice_state());
			break;
		case R.id.time_pick_repeat_back:
			repeatDialog.dismiss();
			break;
		case R.id.time_pick_voice_back:
			voiceDialog.dismiss();
			break;
		case R.id.time_pick_time_back:
			timeDialog.dismiss();
			break;
		case R.id.time_pick_time_confirm:
			confirmTime();
			break;
		case R.id.time_pick_no:
			timePickDialog.dismiss();
			break;
		case R.id.time_pick_delete:
			// Clears every time and resets repeat, keeps the voice, and applies at once without
			// the overlap check.
			temp.setStartTimeState("");
			temp.setFinishTimeState("");
			temp.getWarnTimeList().clear();
			temp.setRepeatState(getString(R.string.clock_repeat_never));
			applyTimePick();
			break;
		case R.id.time_pick_yes:
			confirmTimePick();
			break;
		// The user accepts the listed overlaps, so the reminder is applied as chosen.
		case R.id.repeat_yes:
			repeatListDialog.dismiss();
			applyTimePick();
			break;
		case R.id.repeat_no:
			repeatListDialog.dismiss();
			break;
		default:
			// Rows of the repeat and voice dialogs, and the priority buttons, have no case labels
			// of their own; they are matched against the id arrays here.
			for (int i = 0; i < REPEAT_ROWS.length; i++) {
				if (v.getId() == REPEAT_ROWS[i]) {
					temp.setRepeatState(getString(REPEAT_TEXTS[i]));
					repeatDialog.dismiss();
					refreshTimePick();
				}
			}
			for (int i = 0; i < VOICE_ROWS.length; i++) {
				if (v.getId() == VOICE_ROWS[i]) {
					temp.setClock_voice_state(getString(VOICE_TEXTS[i]));
					voiceDialog.dismiss();
					refreshTimePick();
				}
			}
			for (int i = 0; i < 3; i++) {
				if (v.getId() == QZ_IDS[i]) {
					// Clicking the chosen level clears it, and any other click selects that level:
					// with star_state 2, QZ_IDS[1] gives 0 and QZ_IDS[2] gives 3.
					star_state = star_state == i + 1 ? 0 : i + 1;
					refreshQzHj();
				} else if (v.getId() == HJ_IDS[i]) {
					light_state = light_state == i + 1 ? 0 : i + 1;
					refreshQzHj();
				}
			}
			break;
		}
	}

	private AlertDialog showDialog(View view) {
		// All of this screen's dialogs use theme dialog_theme2; the caller keeps the returned
		// dialog so it can dismiss it.
		AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog_theme2)
				.setView(view).create();
		dialog.show();
		return dialog;
	}

	// ---------------------------------------------------------------- 提醒

	private void showTimePick() {
		temp = new TemporaryBean();
		temp.setStartTimeState(clock_start);
		temp.setFinishTimeState(clock_finish);
		// The warning list is copied so that removing or adding warnings in the dialog leaves
		// warnTimes untouched until applied.
		temp.setWarnTimeList(new ArrayList<String>(warnTimes));
		temp.setRepeatState(clock_repeat);
		temp.setClock_voice_state(clock_voice);
		// A new view each time, so listeners and texts are set up again from temp.
		timePickView = LayoutInflater.from(this).inflate(R.layout.time_pick_layout, null);
		int[] ids = { R.id.time_pick_start, R.id.time_pick_start_delect,
				R.id.time_pick_finish, R.id.time_pick_finish_delect,
				R.id.time_pick_warn_new, R.id.time_pick_repeat_relative,
				R.id.time_pick_remain_voice_relative, R.id.time_pick_no,
				R.id.time_pick_delete, R.id.time_pick_yes };
		for (int id : ids) {
			timePickView.findViewById(id).setOnClickListener(this);
		}
		refreshTimePick();
		timePickDialog = showDialog(timePickView);
	}

	private void refreshTimePick() {
		((TextView) timePickView.findViewById(R.id.time_pick_start_right))
				.setText(show(temp.getStartTimeState()));
		((TextView) timePickView.findViewById(R.id.time_pick_finish_right))
				.setText(show(temp.getFinishTimeState()));
		((TextView) timePickView.findViewById(R.id.time_pick_repeat_right))
				.setText(temp.getRepeatState());
		((TextView) timePickView.findViewById(R.id.time_pick_remain_voice_right))
				.setText(temp.getClock_voice_state());
		LinearLayout warnLv = (LinearLayout) timePickView.findViewById(R.id.time_pick_warn_lv);
		// Warning rows are rebuilt on every refresh, so each tag matches its current index after a
		// removal.
		warnLv.removeAllViews();
		List<String> warns = temp.getWarnTimeList();
		for (int i = 0; i < warns.size(); i++) {
			View item = LayoutInflater.from(this).inflate(R.layout.time_pick_warn_item,
					warnLv, false);
			((TextView) item.findViewById(R.id.time_pick_warn)).setText(show(warns.get(i)));
			View delect = item.findViewById(R.id.time_pick_warn_delect);
			delect.setTag(i);
			delect.setOnClickListener(this);
			warnLv.addView(item);
		}
	}

	/** 选日期和时分(time_pick_time) */
	private void chooseTime(int which) {
		choosing = which;
		// Warnings start from the start time; an unset time starts the pickers at now.
		String initial = which == CHOOSE_FINISH ? temp.getFinishTimeState() : temp
				.getStartTimeState();
		Calendar calendar = Calendar.getInstance();
		Date date = parseTime(initial);
		if (date != null) {
			calendar.setTime(date);
		}
		View view = LayoutInflater.from(this).inflate(R.layout.time_pick_time, null);
		datePicker = (DatePicker) view.findViewById(R.id.time_pick_date_wheelview);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		hourPicker = (NumberPicker) view.findViewById(R.id.time_pick_hour_wheelview);
		minutePicker = (NumberPicker) view.findViewById(R.id.time_pick_minute_wheelview);
		// Shows the picker numbers with two digits, so 7 appears as "07".
		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.CHINA, "%02d", value);
			}
		};
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		hourPicker.setFormatter(twoDigits);
		hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setFormatter(twoDigits);
		minutePicker.setValue(calendar.get(Calendar.MINUTE));
		view.findViewById(R.id.time_pick_time_back).setOnClickListener(this);
		view.findViewById(R.id.time_pick_time_confirm).setOnClickListener(this);
		timeDialog = showDialog(view);
	}

	private void confirmTime() {
		// Clearing focus first takes any value still being typed into a picker before reading it.
		datePicker.clearFocus();
		hourPicker.clearFocus();
		minutePicker.clearFocus();
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				hourPicker.getValue(), minutePicker.getValue(), 0);
		String time = fullFormat.format(calendar.getTime());
		if (choosing == CHOOSE_START) {
			temp.setStartTimeState(time);
		} else if (choosing == CHOOSE_FINISH) {
			temp.setFinishTimeState(time);
		} else if (!temp.getWarnTimeList().contains(time)) {
			temp.getWarnTimeList().add(time);
		}
		timeDialog.dismiss();
		refreshTimePick();
	}

	/** 单选列表(重复或铃声)，当前值打勾 */
	private AlertDialog showPick(int layout, int back, int[] rows, int[] marks, int[] texts,
			String current) {
		View view = LayoutInflater.from(this).inflate(layout, null);
		view.findViewById(back).setOnClickListener(this);
		for (int i = 0; i < rows.length; i++) {
			view.findViewById(rows[i]).setOnClickListener(this);
			// Ticks the row whose text equals the current value; if nothing matches, no row is
			// ticked.
			view.findViewById(marks[i]).setVisibility(
					getString(texts[i]).equals(current) ? View.VISIBLE : View.INVISIBLE);
		}
		return showDialog(view);
	}

	/** 确定：开始不能晚于结束；与别的待办时间重叠时先列出(repeat_layout) */
	private void confirmTimePick() {
		Date start = parseTime(temp.getStartTimeState());
		Date finish = parseTime(temp.getFinishTimeState());
		// An equal start and finish is allowed. A finish before the start shows a toast and keeps
		// the dialog open.
		if (start != null && finish != null && finish.before(start)) {
			Toast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
			return;
		}
		List<RepeatBean> beans = getOverlaps(start, finish);
		if (beans.isEmpty()) {
			applyTimePick();
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.repeat_layout, null);
		((ListView) view.findViewById(R.id.repeat_lv)).setAdapter(new RepeatTimeAdapter(
				beans, this));
		view.findViewById(R.id.repeat_yes).setOnClickListener(this);
		view.findViewById(R.id.repeat_no).setOnClickListener(this);
		repeatListDialog = showDialog(view);
	}

	/** 未完成的其他待办中，开始~结束与所选时间段有交叠的 */
	private List<RepeatBean> getOverlaps(Date start, Date finish) {
		List<RepeatBean> beans = new ArrayList<RepeatBean>();
		if (start == null && finish == null) {
			return beans;
		}
		Date from = start != null ? start : finish;
		Date to = finish != null ? finish : start;
		Cursor cursor = dbUtils.query(TABLE_UNFINISH, null, "finish_state = ? and _id != ?",
				new String[] { "0", _id + "" }, "clock_start asc");
		while (cursor.moveToNext()) {
			Date s = parseTime(cursor.getString(cursor.getColumnIndex("clock_start")));
			Date f = parseTime(cursor.getString(cursor.getColumnIndex("clock_finish")));
			if (s == null && f == null) {
				continue;
			}
			Date from2 = s != null ? s : f;
			Date to2 = f != null ? f : s;
			if (!from.after(to2) && !from2.after(to)) {
				beans.add(new RepeatBean(cursor.getString(cursor.getColumnIndex("title")),
						s == null ? "" : fullFormat.format(s), f == null ? ""
								: fullFormat.format(f), cursor.getInt(cursor
								.getColumnIndex("clock_state"))));
			}
		}
		cursor.close();
		return beans;
	}

	private void applyTimePick() {
		clock_start = temp.getStartTimeState();
		clock_finish = temp.getFinishTimeState();
		warnTimes = temp.getWarnTimeList();
		clock_repeat = temp.getRepeatState();
		clock_voice = temp.getClock_voice_state();
		// Any chosen time sets clock_state to CLOCK_BLACK and none sets NO_CLOCK. clockChanged is
		// set even when nothing changed.
		boolean set = clock_start.length() > 0 || clock_finish.length() > 0
				|| !warnTimes.isEmpty();
		clock_state = set ? Constant.CLOCK_BLACK : Constant.NO_CLOCK;
		clockChanged = true;
		timePickDialog.dismiss();
	}

	// ---------------------------------------------------------------- 轻重缓急

	private void showQzHj() {
		qzHjView = LayoutInflater.from(this).inflate(R.layout.qzhj_pop_view, null);
		for (int i = 0; i < 3; i++) {
			qzHjView.findViewById(QZ_IDS[i]).setOnClickListener(this);
			qzHjView.findViewById(HJ_IDS[i]).setOnClickListener(this);
		}
		refreshQzHj();
		showDialog(qzHjView);
	}

	/** 选中的级别前加勾 */
	private void refreshQzHj() {
		// Shows a tick before the chosen level of each row.
		String[] qz = { "轻", "中", "重" };
		String[] hj = { "缓", "中", "急" };
		for (int i = 0; i < 3; i++) {
			((TextView) qzHjView.findViewById(QZ_IDS[i])).setText((star_state == i + 1 ? "✓"
					: "") + qz[i]);
			((TextView) qzHjView.findViewById(HJ_IDS[i])).setText((light_state == i + 1 ? "✓"
					: "") + hj[i]);
		}
	}

	// ---------------------------------------------------------------- 图片、语音

	private void startForResult(Intent intent, int requestCode) {
		// When no app handles the intent, a toast appears instead of a crash.
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
	}

	private void showPicDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pick_pic, null);
		view.findViewById(R.id.dialog_pic_take_photo).setOnClickListener(this);
		view.findViewById(R.id.dialog_pic_album).setOnClickListener(this);
		view.findViewById(R.id.dialog_pic_cancel).setOnClickListener(this);
		picDialog = showDialog(view);
	}

	private File imageDir() {
		return SDCardUtils.createDir(Environment.getExternalStorageDirectory() + "/"
				+ getString(R.string.app_name) + "/images");
	}

	/** 相机存到相册里新建的一条，回来后复制到images目录 */
	private void takePhoto() {
		// Inserting an empty MediaStore row gives the camera a place to write. The photo is copied
		// out of it later.
		cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new ContentValues());
		if (cameraUri == null) {
			Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startForResult(intent, REQUEST_CAMERA);
	}

	private void startSpeech() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		startForResult(intent, REQUEST_SPEECH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && cameraUri != null) {
			addImage(copyImage(cameraUri));
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			addImage(copyImage(data.getData()));
		} else if (requestCode == REQUEST_SPEECH && data != null) {
			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null && !results.isEmpty()) {
				// With no cursor the selection start is -1, so the text goes at the beginning.
				int index = Math.max(editText.getSelectionStart(), 0);
				editText.getText().insert(index, results.get(0));
			}
		}
	}

	private void addImage(String path) {
		// Skips a failed copy, and also the empty file left behind when copyImage could not open
		// the input.
		if (path != null && new File(path).length() > 0) {
			images.add(path);
			showImages();
		}
	}

	/** 图片复制到images目录，返回路径 */
	private String copyImage(Uri uri) {
		// The file is named by the current milliseconds. try-with-resources closes both streams on
		// every path, and a failure returns null.
		File file = new File(imageDir(), System.currentTimeMillis() + ".jpg");
		try (InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			if (in == null) {
				return null;
			}
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showImages() {
		imgLinear.removeAllViews();
		// 80dp converted to pixels for this screen; each image is a square of that size with a
		// tenth of it as a gap.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		for (final String path : images) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = size / 10;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(decode(path, size));
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					confirmRemove(images, path);
					return true;
				}
			});
			imgLinear.addView(imageView);
		}
		imgScroll.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Sample size is the shorter side divided by the target, at least 1. A 1200x900 image with
		// a 240px target gives 900/240 = 3.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 长按图片或录音：从笔记中移除(文件保留) */
	private void confirmRemove(final List<String> list, final String path) {
		new AlertDialog.Builder(this).setMessage("从笔记中移除？")
				.setNegativeButton("取消", null)
				.setPositiveButton("移除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the entry from the list only; the file stays. Both lists are
						// redrawn because the list may be either one.
						list.remove(path);
						showImages();
						showRecords();
					}
				}).show();
	}

	// ---------------------------------------------------------------- 录音

	private void startRecord() {
		// A second start while recording does nothing.
		if (mediaRecorder != null) {
			return;
		}
		File dir = SDCardUtils.createDir(Environment.getExternalStorageDirectory() + "/"
				+ getString(R.string.app_name) + "/records");
		recordPath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(recordPath);
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// On failure the recorder is released and cleared, so a later try starts clean.
			mediaRecorder.release();
			mediaRecorder = null;
			Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		recordStart = System.currentTimeMillis();
		waveView.start();
		handler.post(recordTick);
	}

	private Runnable recordTick = new Runnable() {
		@Override
		public void run() {
			// Elapsed whole seconds shown as mm:ss, so 75 s shows "01:15". It reposts itself every
			// second until stopRecord removes it.
			long second = (System.currentTimeMillis() - recordStart) / 1000;
			recordTime.setText(String.format(Locale.CHINA, "%02d:%02d", second / 60,
					second % 60));
			handler.postDelayed(this, 1000);
		}
	};

	/** 停止录音，录好的文件加到笔记 */
	private void stopRecord() {
		if (mediaRecorder == null) {
			return;
		}
		handler.removeCallbacks(recordTick);
		waveView.stop();
		boolean ok = true;
		try {
			// stop throws when nothing was captured; the file is then deleted instead of being
			// added.
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			ok = false;// 录得太短
		}
		mediaRecorder.release();
		mediaRecorder = null;
		recordTime.setText("00:00");
		// The new record joins the in-memory list only; it is written to the row when save runs.
		if (ok && new File(recordPath).exists()) {
			records.add(recordPath);
			showRecords();
		} else {
			new File(recordPath).delete();
		}
	}

	private void showRecords() {
		// Playback stops first because the views it updates are about to be removed.
		stopPlay();
		for (View view : recordViews) {
			contentLinear.removeView(view);
		}
		recordViews.clear();
		for (final String path : records) {
			View view = LayoutInflater.from(this).inflate(R.layout.record_list_item,
					contentLinear, false);
			File file = new File(path);
			((TextView) view.findViewById(R.id.record_list_item_filename)).setText(file
					.getName());
			((TextView) view.findViewById(R.id.record_list_item_time_linear_time_size))
					.setText(file.length() / 1024 + "KB");
			final DrawCircleView circle = (DrawCircleView) view
					.findViewById(R.id.record_list_item_play_progress);
			final TextView button = (TextView) view
					.findViewById(R.id.record_list_item_play_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the playing row's button stops it. Clicking any other row stops the
					// current playback and starts that row.
					boolean same = button == playingButton;
					stopPlay();
					if (!same) {
						play(path, circle, button);
					}
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					confirmRemove(records, path);
					return true;
				}
			});
			contentLinear.addView(view);
			recordViews.add(view);
		}
	}

	private void play(String path, DrawCircleView circle, TextView button) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			// If prepare fails, the player is released and nothing is shown as playing.
			mediaPlayer.prepare();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		mediaPlayer.start();
		playingCircle = circle;
		playingButton = button;
		// At least 1, so a zero duration never reaches the circle.
		circle.setDuration(Math.max(mediaPlayer.getDuration(), 1));
		button.setText("停止");
		handler.post(playTick);
	}

	private Runnable playTick = new Runnable() {
		@Override
		public void run() {
			// Updates progress every 100 ms and stops on its own once mediaPlayer is null.
			if (mediaPlayer != null) {
				playingCircle.setRate(mediaPlayer.getCurrentPosition());
				handler.postDelayed(this, 100);
			}
		}
	};

	private void stopPlay() {
		handler.removeCallbacks(playTick);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Resets the circle and the button text of the row that was playing, then forgets both.
		if (playingButton != null) {
			playingCircle.setRate(0);
			playingCircle.setSweep();
			playingButton.setText("播放");
			playingButton = null;
			playingCircle = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends recording and playback. A finished recording joins records but
		// is stored only if save runs later.
		stopRecord();
		stopPlay();
	}
}
