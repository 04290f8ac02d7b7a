/*
 * Uploads the notes stored in table unfinish to the server and writes the server's reply back onto
 * each row. detectionUnfinish reads the matching rows. A note with images goes through getimgid,
 * which uploads its images in parallel and calls savenote once every upload has answered; a note
 * without images goes straight to savenote. savenote posts the note as a JSON body and, on
 * success, stores the response as noteid with synchronous 2. In updata mode, a two-slot counter is
 * passed along the whole chain so that noteDone can message the handler after the last note
 * finishes.
 */
package com.galvibex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvibex.my_note.App;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.LableUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传离线笔记：先传图片，再按 synchronous 新建(0)或修改(1)笔记，写回服务器的笔记id并标为已同步(2)，
 * 全部传完后给 handler 发 arg1=8888 的消息（收到后获取笔记）
 */
public class UpAndDown {
	/**
	 * LableUtils needs this to turn a label name into its server bookmark id, both when filtering
	 * rows and when building the request.
	 */
	private Context context;
	/**
	 * May be null; upEnd then sends no message.
	 */
	private Handler handler;
	private DBUtils dbUtils;
	/**
	 * The shared client from App, so every request made here uses its settings.
	 */
	private HttpUtils httpUtils;
	private Gson gson;

	public UpAndDown(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		dbUtils = new DBUtils(context);
		httpUtils = App.httpUtils;
		gson = new Gson();
	}

	// 上传所有未同步的笔记，传完后通知handler
	public void updata() {
		// Rows with synchronous 0 are sent as new notes and rows with 1 as edits. Passing true
		// enables the counter and the end message, and rows are not filtered by label.
		detectionUnfinish("synchronous = ? or synchronous = ?",
				new String[] { "0", "1" }, true);
	}

	// 上传一条笔记（本地_id），不通知；标签还没有服务器id的不传
	public void saveid(int _id) {
		// Selects the one row by local _id, still limited to states 0 and 1, so a note already at
		// 2 sends nothing. Passing false means no counter and no message.
		detectionUnfinish("_id = ? and (synchronous = ? or synchronous = ?)",
				new String[] { _id + "", "0", "1" }, false);
	}

	// 如果本地笔记是同步状态返回true，否则返回false

	/***********************************************************************************离线笔记*/
	public boolean isUnfinish() {
		// Reads every row's synchronous in sorted order and stops at the first 0 or 1. An empty
		// table returns true.
		boolean isflag = true;
		Cursor cursor = dbUtils.query("unfinish", new String[] { "synchronous" },
				null, null, "synchronous");
		cursor.moveToPrevious();
		while (cursor.moveToNext()) {
			Integer synchronous = cursor.getInt(cursor
					.getColumnIndex("synchronous"));
			if (synchronous == 0 || synchronous == 1) {

				isflag = false;
				break;
			}
		}
		cursor.close();
		return isflag;
	}

	// 同步本地未完成
	private void detectionUnfinish(String selection, String[] selectionArgs,
			boolean isUpdata) {
		// Rows are ordered by _id, so uploads start oldest first, but their responses may arrive
		// in any order.
		Cursor cursor = dbUtils.query("unfinish", null, selection, selectionArgs, "_id");
		// 本次上传的计数 {已结束的条数, 总条数}，saveid 不计
		int[] upNum = isUpdata ? new int[] { 0, cursor.getCount() } : null;
		// With no matching rows nothing would ever reach noteDone, so the end message is sent here
		// directly; the loop below then does nothing.
		if (upNum != null && upNum[1] == 0) {
			upEnd();
		}
		cursor.moveToPrevious();
		while (cursor.moveToNext()) {
			String note = cursor.getString(cursor.getColumnIndex("title"));
			// The date and time_hour are joined with a space; savenote sends this string as
			// top_time.
			String time = cursor.getString(cursor.getColumnIndex("time"))
					+ " " + cursor.getString(cursor.getColumnIndex("time_hour"));
			Integer clock_state = cursor.getInt(cursor
					.getColumnIndex("clock_state"));
			Integer star_state = cursor.getInt(cursor
					.getColumnIndex("star_state"));
			Integer light_state = cursor.getInt(cursor
					.getColumnIndex("light_state"));
			String label = cursor.getString(cursor.getColumnIndex("label"));
			// Only applies in saveid mode. updata sends the note anyway, and bookmarkid then goes
			// out as -1.
			if (!isUpdata && LableUtils.getLable(context, label) == -1) {
				continue; // 标签还没有服务器id，留到下次同步（先同步标签）再传
			}
			// 主键id
			Integer integer = cursor.getInt(cursor.getColumnIndex("_id"));
			Integer top = cursor.getInt(cursor.getColumnIndex("m_order"));
			String images = cursor.getString(cursor.getColumnIndex("images"));
			String records = cursor.getString(cursor.getColumnIndex("records"));
			String repeatState = cursor.getString(cursor
					.getColumnIndex("clock_repeat"));
			String clock_voice_state = cursor.getString(cursor
					.getColumnIndex("clock_voice"));
			String week = cursor.getString(cursor
					.getColumnIndex("clock_week"));

			// 提醒时间参数

			String clock_time = cursor.getString(cursor
					.getColumnIndex("clock_time"));

			// 完成状态
			Integer finish_state = cursor.getInt(cursor
					.getColumnIndex("finish_state"));
			// 分组的时间
			String last_choose_time = cursor.getString(cursor
					.getColumnIndex("time_group"));
			// 开始时间
			String startTimeState1 = cursor.getString(cursor
					.getColumnIndex("clock_start"));
			// 结束时间
			String finishTimeState1 = cursor.getString(cursor
					.getColumnIndex("clock_finish"));
			String second = cursor.getString(cursor
					.getColumnIndex("second"));
			String add_time = cursor.getString(cursor
					.getColumnIndex("add_time"));
			// 当前笔记的id、同步字段
			Integer noteid = cursor.getInt(cursor.getColumnIndex("noteid"));
			Integer sync = cursor.getInt(cursor
					.getColumnIndex("sync_status"));
			Integer synchronous = cursor.getInt(cursor.getColumnIndex("synchronous"));
			// 提醒时间参数
			List<String> timeList = new ArrayList<String>();
			// clock_warn is kept whole as a single list entry, even when it holds several
			// comma-joined times, so savenote sends it unchanged.
			String clock_timeStr = cursor.getString(cursor.getColumnIndex("clock_warn"));
			if (clock_timeStr != null && clock_timeStr.length() > 0) {
				timeList.add(clock_timeStr);
			}
			// 获取本地图片地址
			List<String> imageUrls = new ArrayList<String>();
			// Keeps only the text before the first "/storage", so "shopping/storage/a.jpg" becomes
			// "shopping". A title without that text is unchanged.
			note = note.split("/storage")[0];
			if (images != null && images.length() > 0) {
				// 一个或多个正则表达式
				String regularStr1 = "file://";
				Pattern pattern1 = Pattern.compile(regularStr1);
				Matcher matcher1 = pattern1.matcher(images);
				String result1 = matcher1.replaceAll("");

				String regularStr2 = "%E4%BA%8B%E8%AE%B0";
				Pattern pattern2 = Pattern.compile(regularStr2);
				Matcher matcher2 = pattern2.matcher(result1);
				String result2 = matcher2.replaceAll("事记");
				TypeToken<List<String>> token = new TypeToken<List<String>>() {
				};
				// Gson returns null for a JSON null, and the check below treats that like an empty
				// list.
				imageUrls = gson.fromJson(result2, token.getType());
			}
			// A note with images must wait for its uploads before being saved; any other note is
			// saved at once with an empty ID list.
			if (imageUrls != null && imageUrls.size() > 0) {
				getimgid(note, star_state, light_state, clock_timeStr, label,
						startTimeState1, finishTimeState1, clock_state,
						repeatState, clock_voice_state, sync, timeList,
						noteid, top, synchronous, clock_time, time, second,
						add_time, integer, imageUrls, records, upNum, finish_state);
			} else {
				savenote(note, star_state, light_state, clock_timeStr, label,
						startTimeState1, finishTimeState1, clock_state,
						repeatState, clock_voice_state, sync, timeList,
						noteid, top, synchronous, clock_time, time, second,
						add_time, integer, new ArrayList<String>(), records, upNum, finish_state);
			}
		}
		cursor.close();
	}

	/**
	 * Starts one multipart POST to UPLOADIMG per path, all at once, under field imageFile. The
	 * note is saved a single time, when the count of answered uploads reaches the number of paths.
	 */
	public void getimgid(final String note, final int star_state,
			final int light_state, final String clock_timeStr,
			final String label, final String startTimeState1,
			final String finishTimeState1, final int clock_state,
			final String repeatState, final String clock_voice_state,
			final int sync, final List<String> timeList, final Integer noteid,
			final Integer top, final Integer synchronous,
			final String clock_time, final String time, final String second,
			final String add_time, final Integer integer,
			final List<String> imageUrls, final String records, final int[] upNum, final int finish_state) {
		// IDs are appended in the order responses arrive, which need not match the order of
		// imageUrls.
		final List<String> imgIdList = new ArrayList<String>();
		// One-slot arrays let the anonymous callbacks share and update a count, because captured
		// locals must be final.
		final int[] answered = { 0 }; // 已回应的图片数，全部回应后保存一次笔记
		if (imageUrls != null && imageUrls.size() > 0) {
			for (int i = 0; i < imageUrls.size(); i++) {
				RequestParams params = new RequestParams();
				File file = new File(imageUrls.get(i));
				params.addBodyParameter("imageFile", file);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						Constant.UPLOADIMG,
						params, new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// A failed upload still counts as answered, so the note is saved
								// without that image's ID. With 3 images and 1 failure, savenote
								// runs after the third answer with 2 IDs.
								if (++answered[0] == imageUrls.size()) {
								savenote(note, star_state, light_state,
										clock_timeStr, label, startTimeState1,
										finishTimeState1, clock_state,
										repeatState, clock_voice_state, sync,
										timeList, noteid, top, synchronous,
										clock_time, time, second, add_time,
										integer, imgIdList, records, upNum, finish_state);
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								if (arg0.result != null && arg0 != null) {
									try {
										JSONObject objec = new JSONObject(
												arg0.result);
										// The upload reply is a JSON object whose ID field holds
										// the server's image id.
										String ID = objec.getString("ID");
										imgIdList.add(ID);
										if (++answered[0] == imageUrls
												.size()) {
											savenote(note, star_state,
													light_state, clock_timeStr,
													label, startTimeState1,
													finishTimeState1,
													clock_state, repeatState,
													clock_voice_state, sync,
													timeList, noteid, top,
													synchronous, clock_time,
													time, second, add_time,
													integer, imgIdList, records, upNum, finish_state);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		}
	}

	/**
	 * Builds one note request. synchronous picks the endpoint: 0 posts to ADD_NOTE and 1 posts to
	 * EDIT_NOTE with the server id. Both success and failure end in noteDone, so the updata
	 * counter always advances once per note that gets here.
	 */
	private void savenote(final String note, final int star_state,
			final int light_state, final String clock_timeStr,
			final String label, final String startTimeState1,
			final String finishTimeState1, final int clock_state,
			final String repeatState, final String clock_voice_state,
			int sync, final List<String> timeList, final Integer noteid,
			final Integer top, final Integer synchronous,
			final String clock_time, String top_time, final String second,
			final String add_time, final Integer integer,
			List<String> imgIdList, String records, final int[] upNum, int finish_state) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date1 = simpleDateFormat.format(new Date());
		String[] db_time = date1.split(" ");
		Map<String, Object> map = new HashMap<String, Object>();
		// 提醒时间
		String sss = "";
		String url = "";
		// Comma-joins the list, so an empty list gives "" and ["a","b"] gives "a,b"; the image IDs
		// below are joined the same way.
		for (int i = 0; i < timeList.size(); i++) {
			if (i == timeList.size() - 1) {
				sss += timeList.get(i);
			} else {
				sss += timeList.get(i) + ",";
			}
		}
		String imgids = "";
		for (int i = 0; i < imgIdList.size(); i++) {
			if (i == imgIdList.size() - 1) {
				imgids += imgIdList.get(i);
			} else {
				imgids += imgIdList.get(i) + ",";
			}
		}

		RequestParams rp = new RequestParams();
		if (synchronous == 0) {
			url = Constant.ADD_NOTE;
			// The incoming sync column value is overwritten, so the server always receives sync
			// equal to synchronous.
			sync = 0;
		}
		if (synchronous == 1) {
			url = Constant.EDIT_NOTE;
			// Only edits send id; for an add, the server's reply supplies the id later.
			map.put("id", noteid);
			sync = 1;
		}
		map.put("note", note);
		map.put("qz", star_state + "");
		map.put("hj", light_state + "");
		map.put("remind_time", sss + "");
		// -1 when the label has no server id yet.
		int lableBookMark = LableUtils.getLable(context, label);
		map.put("bookmarkid", lableBookMark + "");
		map.put("imgidlist", imgids + "");
		map.put("audioidlist", records + "");
		// Appending "" turns a null column into the text "null" rather than leaving the entry out.
		map.put("start_time", startTimeState1 + "");
		map.put("end_time", finishTimeState1 + "");
		map.put("top_time", top_time + "");
		map.put("top", top + "");
		map.put("alarm_status", clock_state + "");
		map.put("alarm_category", repeatState + "");
		map.put("alarm_voice", clock_voice_state + "");
		map.put("add_time", add_time);
		map.put("isshow", second + "");
		// group_time carries the clock_time column, not time_group.
		map.put("group_time", clock_time);
		map.put("sync", sync + "");
		map.put("mark", finish_state + ""); // 完成状态
		Gson gson = new Gson();
		try {
			// The whole map becomes the UTF-8 JSON request body.
			StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
			rp.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, rp,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the row stays at 0 or 1, so the next sync retries it, but it
						// still counts toward the end message.
						noteDone(upNum);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null && arg0.result != null) {
							String result = arg0.result;
							ContentValues values = new ContentValues();
							// The whole response body is stored as noteid, which later edits send
							// back as id. Setting synchronous to 2 keeps the row out of both
							// queries above.
							values.put("noteid", result);
							values.put("synchronous", 2);
							dbUtils.update("unfinish", values, " _id = ?",
									new String[] { "" + String.valueOf(integer) });
						}
						noteDone(upNum);
					}
				});
	}

	// 一条笔记上传结束（成功或失败），updata 的全部结束后通知
	private void noteDone(int[] upNum) {
		// upNum[0] counts finished notes against the total in upNum[1]. With {0,3}, the third call
		// makes 3 == 3 and sends the message. saveid passes null, so nothing is sent.
		if (upNum != null && ++upNum[0] == upNum[1]) {
			upEnd();
		}
	}

	/**
	 * Messages the constructor's handler with arg1 8888; with no handler it does nothing.
	 */
	private void upEnd() {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.arg1 = 8888; // 获取笔记
			handler.sendMessage(msg);
		}
	}
}
