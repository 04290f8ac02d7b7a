/*
 * Entry screen that chooses between a first-run guide and a splash fade. It first loads saved
 * cookies into MyCookieStore and xUtils and starts JPush. If the "sp_guide_first" flag is still at
 * its default, five guide images are paged in a ViewPager, and tapping the last one opens
 * LoginActivity and marks the guide as seen. Otherwise a worker thread raises an image's alpha
 * step by step through the handler, then opens LoginActivity or MainActivity depending on whether
 * a stored cookie store was found.
 */
package com.galvibex.my_note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.galvibex.MyCookieStore;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.LoginUtils;
import com.galvibex.utils.ZQDUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;

/**
 * 引导界面
 * 
 *
 */
public class GuideActivity extends Activity {

	private DBUtils dbUtils;
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;

	private final String TABLE_LABEL = "label";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("sp_guide", MODE_PRIVATE);
		editor = sp.edit();
		MyCookieStore.cookieStore = ZQDUtils
				.getCookieStore(getApplicationContext());
		App.httpUtils.configCookieStore(MyCookieStore.cookieStore);

		// Only the exact default string means first run. Once the last guide page is tapped a
		// different value is stored, and every later launch takes the splash path.
		first_in_app = sp.getString("sp_guide_first", "is_first_in_app");

		// 调试时将次行打开，显示log日志
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		JPushInterface.getRegistrationID(this);
		
		if (first_in_app.equals("is_first_in_app")) {
			setContentView(R.layout.activity_guide_viewpager);
			dbUtils = new DBUtils(this);
			// The result is discarded here; the call runs for its side effects, and login is
			// checked again when the last page is tapped.
			isUserLogin();

			for (int i = 0; i < drawables.length; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundResource(drawables[i]);
				list.add(imageView);
			}
			// Only the last page gets a click listener. Both branches open LoginActivity and
			// differ only in the value set on App.islogin.
			list.get(drawables.length - 1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!isUserLogin()) {
						App.islogin = false;
						Intent intent = new Intent(GuideActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						App.islogin = true;
						Intent intent = new Intent(GuideActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					dbUtils.closeDb();
					finish();
					// finish() only requests closing, so the flag is still written and committed
					// within this same click.
					editor.putString("sp_guide_first", "is_not_first_in_app");
					editor.commit();
				}
			});

			viewPager = (ViewPager) findViewById(R.id.activity_guide_viewpager);
			viewPager.setAdapter(new guidePagerAdapter());
		} else {
			setContentView(R.layout.activity_guide);
			imageView = (ImageView) findViewById(R.id.guide);
			setGuideAnim();

		}
	}

	/**
	 * 判断用户是否登陆
	 * @return
	 */
	private boolean isUserLogin() {


		CookieStore cookieStore;
		cookieStore = ZQDUtils.getCookieStore(this); 
		LoginUtils.getUserInfo(GuideActivity.this);
				Log.e("#####cookieStore", "ucookieStore:"+cookieStore);



		// Any non-null stored cookie store counts as logged in; its contents are not inspected.
		if (cookieStore == null) {
			return false;
		} else {

			return true;
		}
	}

	/** viewPager */
	private ViewPager viewPager;

	/** 透明度 */
	private float alpha = 0.4f;
	/** imageView */
	private ImageView imageView;

	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// arg1 == 1 marks a fade step. The current alpha field is read on the UI thread when
			// the message is handled.
			if (msg.arg1 == 1) {
				imageView.setAlpha(alpha);
			}
		};
	};

	private String first_in_app = "";

	/**
	 * 设置引导动画
	 */
	private void setGuideAnim() {

		new Thread() {
			public void run() {
				while (true) {
					// Starting at 0.4 and adding 0.03 every 100 ms, alpha reaches 1.0 after about
					// 20 steps, roughly 2 s. The thread then waits 500 ms before navigating.
					alpha += 0.03;
					if (alpha >= 1.0f) {

						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						// This branch runs on the worker thread, so isUserLogin and startActivity
						// are called from there rather than from the UI thread.
						if (!isUserLogin()) {
							App.islogin = false;
							Intent intent = new Intent(GuideActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							App.islogin = true;
							Intent intent = new Intent(GuideActivity.this,
									MainActivity.class);
							startActivity(intent);
						}
						GuideActivity.this.finish();
						break;
					}
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	private List<ImageView> list = new ArrayList<ImageView>();
	/** 图片集合 */
	private int[] drawables = new int[] { R.drawable.guide_01,
			R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04,
			R.drawable.guide_05 };

	/**
	 * Serves the prebuilt ImageViews in list by position. instantiateItem returns the view itself,
	 * which is why isViewFromObject can compare by identity.
	 */
	class guidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = list.get(position);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {
			container.removeView(list.get(position));
		}

	}
}
