/*
 * Shows an about screen: the layout is inflated, the installed package's version name is written
 * into a text view, and the shared title bar gets a back button that finishes the activity, a
 * fixed heading and the saved background from App.setTitleBg. initView must run before
 * App.setTitleBg, because it is what fills titleLayout; with the order reversed the call would
 * receive null.
 */
package com.galvibex.my_note;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 关于我们界面
 * 
 *
 */
public class AboutActivity extends Activity {

	/*版本号*/
	private TextView app_number;
	/*返回键*/
	private TextView back;
	/*中间标题*/
	private TextView middle;
	
	private LinearLayout titleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		app_number=(TextView) findViewById(R.id.app_number);
		// A failed lookup only prints the stack trace and leaves the text view as the layout set
		// it.
		try {
			app_number.setText("版本号："+getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		App.setTitleBg(titleLayout);
		
	}

	private void initView(){
		titleLayout = (LinearLayout) findViewById(R.id.head_linear);
		
		back = (TextView) findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		middle = (TextView) findViewById(R.id.head_middle);
		middle.setVisibility(View.VISIBLE);
		middle.setText("关于我们");
	}
	/**
	 * 获取版本号名称
	 * @return 当前应用的版本名称
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}
}
