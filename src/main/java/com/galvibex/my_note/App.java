/*
 * Application subclass that sets up process-wide static state once at start. That state is a disk
 * cache, the speech SDK, one Gson instance, one xUtils HttpUtils whose Apache client cookie store
 * is fed back into it, and a started clock service. Static helpers then read and write a clock
 * state string in the "my_note" preferences file and apply a saved title background to any title
 * bar. The static fields are valid only after onCreate has run, since getClock reads sp and
 * setTitleBg reads context without checking them.
 */
package com.galvibex.my_note;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.lidroid.xutils.HttpUtils;
import com.galvibex.service.ClockService;
import com.galvibex.utils.ACache;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 应用类
 * 
 *
 */
public class App extends Application {
	/**
	 * HttpUtils
	 */
	public static HttpUtils httpUtils;
	/**
	 * http客户端
	 */
	public static DefaultHttpClient httpClient;
	/**
	 * cookie存储容器
	 */
	public static CookieStore cookieStore;
	/** 上下文 */
	public static Context context;
	/**Gson**/
	public static Gson gson;
	/**用户是否登录*/
	public static boolean islogin;
	/**用户token*/
	public static String token;
	/**SharedPreferences*/
	public SharedPreferences sharedPreferences;
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	/*标题背景色*/
	private static String title_bg;
	/**AC缓存*/
	public static ACache aCache;
	/*SharedPreferences 名字*/
	public static String SHARE_PREFERENCES_NAME = "my_note";

	public static int SHARE_PREFERENCES = Context.MODE_PRIVATE;
	@Override
	public void onCreate() {
		aCache = ACache.get(this);
		/*获取设置保存的title_bg*/
		sharedPreferences = getSharedPreferences("title_bg", MODE_PRIVATE);
		// setTitleBg rereads this preference with its own default of "title_bg_04", so the value
		// loaded here is replaced whenever a title bar is styled.
		title_bg = sharedPreferences.getString("title_bg", "title_bg_08");
        // 应用程序入口处初始化语音服务
        SpeechUtility.createUtility(App.this, "appid=YOUR_APP_ID");
		
		context = getApplicationContext();
		gson = new Gson();
		httpUtils = new HttpUtils();
		// The cast to DefaultHttpClient is what exposes getCookieStore. The same store is then
		// configured on httpUtils, so requests made through either one share cookies.
		httpClient = (DefaultHttpClient) httpUtils.getHttpClient();
		cookieStore = httpClient.getCookieStore();
		httpUtils.configCookieStore(cookieStore);
		startService(new Intent(this,ClockService.class));
		sp = context.getSharedPreferences(SHARE_PREFERENCES_NAME, SHARE_PREFERENCES);
		
	}
	
	private static void createSp(){
	    // Builds sp and editor lazily. onCreate sets sp but never editor, so the first helper call
	    // creates the editor here.
	    if (sp == null || editor == null) {
	        sp = context.getSharedPreferences(SHARE_PREFERENCES_NAME, SHARE_PREFERENCES);
	        editor = sp.edit();
        }
	}
	
	public static void deleteClockData(){
	    createSp();
	    // Clearing stores an empty string instead of removing the key, and getClock returns the
	    // same empty string for a missing key, so callers cannot tell the two apart.
	    editor.putString("clock_voice_state", "");
	    editor.commit();
	}
	
	public static void setClock(String clock_voice_state){
		createSp();
		editor = sp.edit();
		editor.putString("clock_voice_state", clock_voice_state);
		editor.commit();
	}
	
	public static String getClock(){
		// Reads sp directly without createSp, so it depends on onCreate having already set sp.
		return sp.getString("clock_voice_state", "");
	}
	
	public static void setTitleBg (LinearLayout titleLayout){
		title_bg = 	context.getSharedPreferences("title_bg", MODE_PRIVATE).getString("title_bg", "title_bg_04");
		// Each of the ten keys maps to one drawable, for example "title_bg_10" to nav_bg010. Any
		// other stored value leaves the layout's background unchanged.
		if(title_bg.equals("title_bg_01")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg01);
		}else if (title_bg.equals("title_bg_02")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg02);
		}else if (title_bg.equals("title_bg_03")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg03);
		}else if (title_bg.equals("title_bg_04")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg04);
		}else if (title_bg.equals("title_bg_05")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg05);
		}else if (title_bg.equals("title_bg_06")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg06);
		}else if (title_bg.equals("title_bg_07")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg07);
		}else if (title_bg.equals("title_bg_08")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg08);
		}else if (title_bg.equals("title_bg_09")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg09);
		}else if (title_bg.equals("title_bg_10")){
			titleLayout.setBackgroundResource(R.drawable.nav_bg010);
		}
		
	}
}
