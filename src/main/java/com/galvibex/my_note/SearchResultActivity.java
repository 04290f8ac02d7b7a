/*
 * Shows local notes that match a search, split into an unfinished section and a finished section
 * in a pinned-header list. The key and search_type come from SearchActivity. Type 0 matches the
 * key against titles, 1 against the time column and 2 against clock_time. Each search calls
 * getData twice on the unfinish table, once per finish_state. The two lists become sections 0 and
 * 1 of datas, and the list is hidden when nothing is shown.
 */
package com.galvibex.my_note;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvibex.adapter.SearchResultPinnedAdapter;
import com.galvibex.bean.UnFinishBean;
import com.galvibex.utils.DBUtils;
import com.galvibex.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends Activity implements View.OnClickListener {
	private LinearLayout titleLayout;
	private TextView back;
	private PinnedHeaderListView headerListView;
	private SearchResultPinnedAdapter adapter;//适配器

	/**
	 * Holds the sections for the adapter: index 0 is unfinished notes and index 1 is finished
	 * notes. It holds references to unFinishData and finishData, so changes to those lists show in
	 * the sections.
	 */
	private List<List<UnFinishBean>> datas;
	private List<UnFinishBean> unFinishData,finishData;
	private DBUtils dbUtils;//数据库工具
	private String key;
	private int search_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_main);

		init();
	}

	/**
	 * @description 一些初始化
	 */
	private void init(){
		// Must run before either search, since both searches use headerListView.
		initView();
		titleLayout = (LinearLayout)findViewById(R.id.head_linear);
		App.setTitleBg(titleLayout);
		dbUtils = new DBUtils(this);
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		// Any value other than 0 goes to searchWithTime. That method queries nothing for values
		// other than 1 and 2, so the list is hidden.
		search_type = intent.getIntExtra("search_type", 0);
		datas = new ArrayList<List<UnFinishBean>>();
		unFinishData = new ArrayList<UnFinishBean>();
		finishData = new ArrayList<UnFinishBean>();
		if(search_type==0){
			searchWithKey(key);
		}else{
			searchWithTime(key);
		}
	}

	/**
	 * @description UI初始化
	 */
	private void initView(){
		back = (TextView) findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		headerListView = (PinnedHeaderListView) findViewById(R.id.search_result_headerListView);
		headerListView.setPullLoadEnable(false);
		headerListView.setPullRefreshEnable(false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * @param key:搜索关键词
	 * @description：根据关键词进行搜素得到列表
	 */
	private void searchWithKey(String key){
		// Clearing first keeps a repeated call from stacking rows or adding extra sections.
		datas.clear();
		unFinishData.clear();
		finishData.clear();
		getData(key, "unfinish", unFinishData,"finish_state = ? and title like ?",0);
		getData(key, "unfinish", finishData,"finish_state = ? and title like ?",1);
		datas.add(unFinishData);
		datas.add(finishData);
		// An empty key is rejected here because LIKE with %% matches every title.
		if((unFinishData.size() == 0 && finishData.size() == 0) || key.equals("")){
			headerListView.setVisibility(View.GONE);
		}else{
			adapter = new SearchResultPinnedAdapter(SearchResultActivity.this,datas);
			headerListView.setAdapter(adapter);
		}
	}
	
	private void searchWithTime(String time){
		
		datas.clear();
		unFinishData.clear();
		finishData.clear();
		
		if(search_type == 1){//根据创建时间搜索
			getData(time, "unfinish", unFinishData,"finish_state = ? and time like ?",0);
			getData(time, "unfinish", finishData,"finish_state = ? and time like ?",1);
		}else if(search_type == 2){//根据提醒时间搜索
			getData(time, "unfinish", unFinishData,"finish_state = ? and clock_time like ?",0);
			getData(time, "unfinish", finishData,"finish_state = ? and clock_time like ?",1);
		}
		
		datas.add(unFinishData);
		datas.add(finishData);
		if(unFinishData.size() == 0 && finishData.size() == 0){
			headerListView.setVisibility(View.GONE);
		}else{
			adapter = new SearchResultPinnedAdapter(SearchResultActivity.this,datas);
			headerListView.setAdapter(adapter);
		}
	}
	
	/**
	 *
	 * @param key：关键字
	 * @param tableName：数据库的表名
	 * @param list：表中要修改的数据源（作为要增加的内容）
	 * @param whereClause:查询条件
	 */
	private void getData(String key,String tableName,List<UnFinishBean> list,String whereClause,int finish_state){
		// Binds finish_state and the key wrapped in % to the two placeholders in whereClause, in
		// that order, so the key matches as a substring anywhere in the column. For example, key
		// 09-05 finds any value containing it.
		Cursor cursor = dbUtils.query(tableName, null,whereClause, new String[]{finish_state+"","%"+key+"%"}, null);
		cursor.moveToPrevious();
		// Each row's columns are read by name into an UnFinishBean and appended to list, so the
		// caller's list grows in cursor order.
		while(cursor.moveToNext()){
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String time_hour = cursor.getString(cursor.getColumnIndex("time_hour"));
			int clock_state = cursor.getInt(cursor.getColumnIndex("clock_state"));
			int star_state = cursor.getInt(cursor.getColumnIndex("star_state"));
			int light_state = cursor.getInt(cursor.getColumnIndex("light_state"));
			String label = cursor.getString(cursor.getColumnIndex("label"));
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			int m_order = cursor.getInt(cursor.getColumnIndex("m_order"));//order是排序时所用的顺序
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
			int mfinish_state = cursor.getInt(cursor.getColumnIndex("finish_state"));
			String time_group = cursor.getString(cursor.getColumnIndex("time_group"));
			int noteid = cursor.getInt(cursor.getColumnIndex("noteid"));
			String clock_start = cursor.getString(cursor.getColumnIndex("clock_start"));//闹钟开始和结束的时间  建立提醒所需要的时间
			String clock_finish = cursor.getString(cursor.getColumnIndex("clock_finish"));//闹钟开始和结束的时间  建立提醒所需要的时间

			UnFinishBean item = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, m_order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, clock_week, clock_time, mfinish_state, time_group,noteid,clock_start,clock_finish);
			list.add(item);
		}
		cursor.close();
	}
}
