/*
 * Help screen listing fixed question titles. Tapping row n starts HelpImageActivity with n stored
 * under the HelpImageActivity.help extra key, and the back button finishes the activity.
 */
package com.galvibex.my_note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvibex.BaseActivity;

/**
 * 帮助界面
 * 
 *
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private TextView back;
	private TextView head_middle;
	private LinearLayout titleLayout;
	private ListView listView_help;
	/**
	 * The row position, not the text, is what gets sent, so inserting or reordering an entry
	 * shifts the index sent for every later topic.
	 */
	private String[] strs = new String[]{"事记简介","用户注册与登录","如何记录一件事或新建一个任务？","如何设置任务的轻重缓急？",
			"如何给任务设置提醒？","如何查看日程表？","如何标记已经完成的任务？",
			"如何给日常事项添加分类标签？","如果换手机了，数据是不是全部没了呢", 
			"如何设置方便快捷的悬浮按钮？","如何日常事项给朋友？","其它设置"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
	}
	private void initView(){
		
		titleLayout = (LinearLayout) findViewById(R.id.head_linear);
		
		head_middle = (TextView) findViewById(R.id.head_middle);
		head_middle.setVisibility(View.VISIBLE);
		// The title also gets this listener, but onClick ignores every id except head_left.
		head_middle.setOnClickListener(this);
		back = (TextView) findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// setTitleBg runs after titleLayout is looked up, because it styles that layout.
		App.setTitleBg(titleLayout);
		
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1,strs);
		
		listView_help =(ListView) findViewById(R.id.listView_help);
		listView_help.setAdapter(adapter);
		listView_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent helpIntent = new Intent(HelpActivity.this, HelpImageActivity.class);
				helpIntent.putExtra(HelpImageActivity.help, arg2);
				startActivity(helpIntent);
			}
		});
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

}
