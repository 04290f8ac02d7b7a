/*
 * Base activity that gives each screen a shared HTTP client and JSON library, a full-screen
 * loading dialog, and a set of GET and POST helpers whose results come back through overridable
 * hooks. Each helper builds RequestParams in one of three shapes: plain form or query fields, the
 * whole parameter set as a JSON body entity, or that JSON text inside one field named by
 * KEY_JSON_STR. The helper then sends the request with httpUtils and turns the library's start,
 * success and failure callbacks into Messages for baseHandler. baseHandler calls onHttpStart,
 * onHttpSuccess or onHttpFailure with the request URL. onCreate must run before any helper,
 * because it assigns httpUtils and gson.
 */
package com.galvibex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.galvibex.my_note.App;
import com.galvibex.my_note.BuildConfig;
import com.galvibex.my_note.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Subclasses issue requests through the protected final helpers and react by overriding the onHttp
 * hooks. All helpers share debugTag, httpUtils, gson and baseHandler, so a change to any of these
 * affects every request made from the activity. Each helper exists in four forms: with or without
 * a loading view, and with varargs NameValuePair or a HashMap.
 */
public class BaseActivity extends Activity {

	/**
	 * Message.what values that baseHandler switches on. They must stay distinct; two equal codes
	 * would send one event to the wrong hook, since the switch takes the first matching case.
	 */
	private static final int MSG_CODE_SUCCESS = 1;
	private static final int MSG_CODE_FAILURE = 2;
	private static final int MSG_CODE_START = 3;
	private static final int MSG_CODE_STOP = 4;
	/**
	 * Bundle keys written by every request callback and read back in baseHandler. Renaming a key
	 * on only one side makes the hook receive null for that value.
	 */
	private static final String BUNDLE_KEY_OBJ = "obj";
	private static final String BUNDLE_KEY_URL = "url";
	private static final String BUNDLE_KEY_ERR = "err";
	/**
	 * Field name that carries the whole serialized parameter set in the ForJsonStr helpers. POST
	 * sends it as a form body field and GET sends it as a query parameter.
	 */
	private static final String KEY_JSON_STR = "json";

	/** 安卓数据请求工具 */
	protected HttpUtils httpUtils;
	/** json处理库 */
	protected Gson gson;

	/**
	 * Default for debugTag: on in debug builds only. When it is on, the URL, every parameter, the
	 * JSON payload and the full response text are written at error level.
	 */
	private static final boolean TAG_DEBUG_DEFAULT = BuildConfig.DEBUG;
	/**
	 * Read inside each callback at the moment it fires, not when the request is sent. Calling
	 * setHttpDebugTag therefore changes logging even for a request that is already in flight.
	 */
	private boolean debugTag = TAG_DEBUG_DEFAULT;

	/**
	 * Null until onCreate builds it. showDialog toggles it, and dismissAllDialog can take it like
	 * any other dialog.
	 */
	protected Dialog loadingDialog;

	/**
	 * Sets up the activity before any subclass code that issues a request. A subclass must call
	 * super.onCreate before any helper; otherwise httpUtils and gson are still null and the first
	 * send or toJson throws NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copied from App on each onCreate, so every activity uses the same client and Gson
		// instances that App holds, rather than building its own.
		httpUtils = App.httpUtils;
		gson = App.gson;

        //加载dialog
        loadingDialog = new Dialog(this, R.style.FullHeightDialog);
        View view = View.inflate(this, R.layout.loading,null);
        // Touches outside the dialog do not close it. setCancelable is not called, so Dialog's
        // default still lets the back key cancel it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
	}

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves every other window flag alone. For
     * example, with flags A|B, passing true gives A|B|T and passing false gives A|B, even if T was
     * never set. The annotation marks the API level the flag needs; the caller checks the level
     * itself.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changing winParams alone does nothing visible. The flags apply only once the attributes
        // are written back to the window.
        win.setAttributes(winParams);
    }

    /**
     * On API 19 and above, the window's status bar is made translucent first and then the tint
     * manager paints the status bar drawable. Below 19 the translucent step is skipped and only
     * the tint manager calls run.
     */
    private void setStatusStyle(){
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //顶部状态栏,设置bg
        tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.index_top_bg));
    }

	/**
	 * Toggles rather than only showing: a call while the dialog is visible dismisses it, so two
	 * calls in a row end with it hidden. Callers pair calls around a request. Any exception is
	 * swallowed and the call does nothing, including the NullPointerException when loadingDialog
	 * is still null before onCreate.
	 */
	public void showDialog(){
		try {
            if (loadingDialog.isShowing()) {
                // These log at error level on every toggle, whatever debugTag says.
                Log.e("#####消失","消失");
                loadingDialog.dismiss();
            } else {
                Log.e("#####显示","显示");
                loadingDialog.show();
            }
        } catch (Exception e) {
            return ;
        }

	}

	/**
	 * 短时间的吐司弹窗
	 * 
	 * @param str
	 *            显示内容
	 */
	public void alertToast(String str) {
		// Uses the activity as context and LENGTH_SHORT. Toast.makeText needs a thread with a
		// Looper, so callers on a plain worker thread must post to the main thread first.
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}


	/**
	 * 短时间的吐司弹窗
	 * 
	 * @param resId
	 *            显示内容的Id
	 */
	public void alertToast(int resId) {
		// resId must name a string resource. makeText looks the text up through the resources, so
		// an id that isn't a string throws Resources.NotFoundException.
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * http请求成功后回调方法
	 * @param url 请求的URL
	 * @param jsonResult 请求获取的json数据
	 */
	protected void onHttpSuccess(String url,String jsonResult){}
	/**
	 * http请求失败后回调方法
	 * @param url 请求的URL
	 * @param err 异常对象
	 */
	protected void onHttpFailure(String url,Exception err){}
	/**
	 * http请求开始前回调方法
	 * @param url 请求的URL
	 */
	protected void onHttpStart(String url){}
	/**
	 * http请求结束后回调方法
	 * @param url 请求的URL
	 */
	protected void onHttpStop(String url){}
	/**
	 * 设置http请求Log信息打印Tag
	 * @param tag
	 */
	protected void setHttpDebugTag(boolean tag){ debugTag = tag; }
	
	/**
	 * Built with the no-argument Handler constructor during field initialization, so it is bound
	 * to the Looper of the thread that constructs the activity. Every hook therefore runs on that
	 * thread, whichever thread the request callbacks ran on. Every sender in this class uses
	 * obtainMessage and sets a bundle with the URL.
	 */
	protected final Handler baseHandler = new Handler(){
		/*
		 * (non-Javadoc)
		 * @see android.os.Handler#dispatchMessage(android.os.Message)
		 */
		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage runs first, so a Runnable posted to baseHandler still
			// executes. The hook for msg.what is called after that.
			super.dispatchMessage(msg);
			// getData never returns null on Android, because it creates an empty Bundle when none
			// was set. A message without data still reaches the switch, and its hook gets null
			// values.
			Bundle bundle = msg.getData();
			if(bundle!=null){
				// A what code that matches none of the four constants falls through and calls no
				// hook.
				switch (msg.what) {
				case MSG_CODE_START:
					onHttpStart( bundle.getString(BUNDLE_KEY_URL) );
					break;
				case MSG_CODE_FAILURE:
					// The cast relies on every FAILURE sender storing an Exception under
					// BUNDLE_KEY_ERR. Here that is either the library's HttpException or the
					// Exception built when the result is null; anything else would throw
					// ClassCastException here.
					onHttpFailure( bundle.getString(BUNDLE_KEY_URL), (Exception)bundle.getSerializable(BUNDLE_KEY_ERR) );
					break;
				case MSG_CODE_SUCCESS:
					// Passes the raw response text unparsed. Turning it into objects with gson is
					// left to the subclass.
					onHttpSuccess(bundle.getString(BUNDLE_KEY_URL), bundle.getString(BUNDLE_KEY_OBJ));
					break;
				case MSG_CODE_STOP:
					// Like START, STOP carries only the URL.
					onHttpStop(bundle.getString(BUNDLE_KEY_URL));
					break;
				}
			}
		}
	};
	
	/**
     * post形式http网络请求(配合loadingView)
     * @param loadingView
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对)
     */
	protected final void postRequest(final View loadingView,final String url,NameValuePair... valuePairs){
		// With a non-null loadingView, onStart makes the view visible and both onSuccess and
		// onFailure hide it, before the message is posted. With a null view the call goes to the
		// overload without a view, which sends the same messages and touches no view.
		if(loadingView!=null){
			RequestParams params = new RequestParams();
			// Each pair becomes a form body field, added in argument order. An empty argument list
			// sends a POST with no fields. A null array throws NullPointerException at length
			// before anything is sent.
			for(int i=0;i<valuePairs.length;i++){
				params.addBodyParameter(valuePairs[i]);
			}
			// Each callback below turns one library event into one Message for baseHandler.
			// onStart posts START, an error posts FAILURE, and a success posts SUCCESS or, when
			// the result is null, FAILURE.
			httpUtils.send(HttpMethod.POST, url,params,new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException error, String str) {
					// Hidden before the FAILURE message is posted, so any visibility that
					// onHttpFailure sets later wins.
					loadingView.setVisibility(View.GONE);
					if(debugTag){
						// Logs run only while debugTag is on. The log line joins the URL and the
						// library's error text with a newline.
						error.printStackTrace();
						Log.e("httpError===========>", "url="+url+"\nstr="+str);
					}
					// obtainMessage takes a pooled Message whose target is already baseHandler.
					// The bundle holds the HttpException object itself, which dispatchMessage
					// casts back to Exception.
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_FAILURE;
					Bundle bundle = new Bundle();
					// The null entries keep all three keys present in every bundle, so each
					// message has the same shape whichever hook reads it.
					bundle.putString(BUNDLE_KEY_OBJ, null);
					bundle.putSerializable(BUNDLE_KEY_ERR, error);
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					loadingView.setVisibility(View.GONE);
					if(debugTag){ Log.e("httpSuccess===========>", url); }
					// A missing ResponseInfo or a null result counts as a failure, reported with a
					// new Exception whose message is RESULT IS NULL. onHttpSuccess on this path
					// therefore always receives non-null text, although it may be empty.
					if(arg0!=null && arg0.result!=null){
						// Logs the full response body under the tag result. Large bodies can be
						// truncated by the log system.
						if(debugTag){ Log.e("result", arg0.result); }
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_SUCCESS;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}else{
						// The null-result case is logged separately from library errors, so the
						// two can be told apart in the log.
						if(debugTag){ Log.e("http===result====Null====>", url); }
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						// This Exception carries no HttpException details such as a status code.
						// Hooks that inspect the error must allow for a plain Exception.
						bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				}
				@Override
				public void onStart() {
					super.onStart();
					// Shown in the library's onStart rather than before send, so the view appears
					// when the library reports the start.
					loadingView.setVisibility(View.VISIBLE);
					if(debugTag){ 
						Log.e("http===========>", "---------------------------------");
						Log.e("httpStart===========>", url);
						// Each pair is logged with its name as the log tag and its value as the
						// message. The loop reads the same varargs array the caller passed, so
						// changes to the array after the call would show up here.
						for(NameValuePair item:valuePairs){
							Log.e(item.getName(), item.getValue());
						}
					}
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_START;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, null);
					bundle.putSerializable(BUNDLE_KEY_ERR, null);
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}
			});
		}else{
			// valuePairs is passed on as the same array, and the request is built exactly as in
			// the overload without a view.
			postRequest(url, valuePairs);
		}
	}
	
	/**
     * post形式http网络请求
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对)
     */
    protected final void postRequest(String url, NameValuePair... valuePairs) {
		// Same request and same messages as the loadingView overload, with no view changes. That
		// overload calls this one when it is given a null view. A null varargs array throws
		// NullPointerException at length.
		RequestParams params = new RequestParams();
		for (int i = 0; i < valuePairs.length; i++) {
			params.addBodyParameter(valuePairs[i]);
		}
		// The anonymous callback captures url and valuePairs. They are not declared final but are
		// never reassigned, so the compiler treats them as effectively final.
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String str) {
						if (debugTag) {
							// printStackTrace writes the HttpException trace to standard error, in
							// addition to the Log line below.
							error.printStackTrace();
							Log.e("httpError===========>", "url=" + url + "\nstr="
									+ str);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, error);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (debugTag) {
							Log.e("httpSuccess===========>", url);
						}
						// Both null checks are needed: the ResponseInfo itself and its result
						// field. Either being null sends FAILURE instead of SUCCESS.
						if (arg0 != null && arg0.result != null) {
							if (debugTag) {
								Log.e("result", arg0.result);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						} else {
							if (debugTag) {
								Log.e("http===result====Null====>", url);
							}
							// The null-result branch posts FAILURE with BUNDLE_KEY_OBJ null.
							// onHttpFailure sees the URL and an Exception, never partial text.
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR,
									new Exception("RESULT IS NULL"));
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						// The separator line marks the start of each request's block in the log,
						// which helps when several requests overlap.
						if (debugTag) {
							Log.e("http===========>",
									"---------------------------------");
							Log.e("httpStart===========>", url);
							for (NameValuePair item : valuePairs) {
								Log.e(item.getName(), item.getValue());
							}
						}
						// START is posted after the debug logging, so the logged parameters appear
						// before onHttpStart's effects.
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_START;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				});
	}
    
    /**
     * get形式http网络请求（配合loadingView）
     * @param loadingView
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对)
     */
	protected final void getRequest(final View loadingView,final String url,NameValuePair... valuePairs){
		// GET counterpart of the view-aware postRequest. The pairs go into the query string
		// instead of the body. The loading view is shown in onStart and hidden on success or
		// failure, and a null view delegates to the overload without a view.
		if(loadingView!=null){
			RequestParams params = new RequestParams();
			for(int i=0;i<valuePairs.length;i++){
				// addQueryStringParameter puts each pair in the URL rather than the body, so
				// values travel in the request line.
				params.addQueryStringParameter(valuePairs[i]);
			}
			httpUtils.send(HttpMethod.GET, url,params,new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException error, String str) {
					// As in the POST version, the view is hidden on the failure path too, so the
					// spinner never stays up after an error.
					loadingView.setVisibility(View.GONE);
					if(debugTag){
						error.printStackTrace();
						Log.e("httpError===========>", "url="+url+"\nstr="+str);
					}
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_FAILURE;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, null);
					bundle.putSerializable(BUNDLE_KEY_ERR, error);
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Hidden before the null-result check, so the spinner goes away whether the
					// outcome is SUCCESS or the RESULT IS NULL failure.
					loadingView.setVisibility(View.GONE);
					if(debugTag){ Log.e("httpSuccess===========>", url); }
					if(arg0!=null && arg0.result!=null){
						if(debugTag){ Log.e("result", arg0.result); }
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_SUCCESS;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}else{
						if(debugTag){ Log.e("http===result====Null====>", url); }
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						// Same synthetic failure as the POST helpers. Hooks cannot tell from the
						// message whether a GET or a POST produced it, only from the URL.
						bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				}
				@Override
				public void onStart() {
					super.onStart();
					// The view becomes visible before START is posted, so onHttpStart already sees
					// it shown.
					loadingView.setVisibility(View.VISIBLE);
					if(debugTag){ 
						Log.e("http===========>", "---------------------------------");
						Log.e("httpStart===========>", url);
						for(NameValuePair item:valuePairs){
							Log.e(item.getName(), item.getValue());
						}
					}
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_START;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, null);
					bundle.putSerializable(BUNDLE_KEY_ERR, null);
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}
			});
		}else{
			// Falls back to the overload without a view, which builds the same query parameters.
			getRequest(url, valuePairs);
		}
	}
	
	/**
     * get形式http网络请求
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对)
     */
	protected final void getRequest(String url,NameValuePair... valuePairs){
		// Same query-string GET as the view overload, with no view changes. An empty argument list
		// requests url with no added parameters.
		RequestParams params = new RequestParams();
		for(int i=0;i<valuePairs.length;i++){
			// The pairs are appended in argument order, so repeated names produce repeated query
			// parameters rather than overwriting each other.
			params.addQueryStringParameter(valuePairs[i]);
		}
		httpUtils.send(HttpMethod.GET, url,params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String str) {
				if(debugTag){
					error.printStackTrace();
					Log.e("httpError===========>", "url="+url+"\nstr="+str);
				}
				Message msg = baseHandler.obtainMessage();
				msg.what = MSG_CODE_FAILURE;
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_OBJ, null);
				bundle.putSerializable(BUNDLE_KEY_ERR, error);
				bundle.putString(BUNDLE_KEY_URL, url);
				msg.setData(bundle);
				baseHandler.sendMessage(msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The success log goes before the result check, so a null result produces both
				// this line and the null-result line.
				if(debugTag){ Log.e("httpSuccess===========>", url); }
				if(arg0!=null && arg0.result!=null){
					if(debugTag){ Log.e("result", arg0.result); }
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
					bundle.putSerializable(BUNDLE_KEY_ERR, null);
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}else{
					if(debugTag){ Log.e("http===result====Null====>", url); }
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_FAILURE;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, null);
					bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				if(debugTag){ 
					Log.e("http===========>", "---------------------------------");
					Log.e("httpStart===========>", url);
					for(NameValuePair item:valuePairs){
						Log.e(item.getName(), item.getValue());
					}
				}
				// START goes out from onStart whatever debugTag is, so onHttpStart always runs
				// before the outcome hook for this request.
				Message msg = baseHandler.obtainMessage();
				msg.what = MSG_CODE_START;
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_OBJ, null);
				bundle.putSerializable(BUNDLE_KEY_ERR, null);
				bundle.putString(BUNDLE_KEY_URL, url);
				msg.setData(bundle);
				baseHandler.sendMessage(msg);
			}
		});
	}
	
	/**
     * post形式http网络请求(将后台需要的对象数据转化成json，通过网络数据流的形式进行传输)<br/>
     * 注意：因该部分使用JSON进行数据传输，后台接收请使用注解@RequestBody进行对象或集合接收
     * @param loadingView
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对) 
     */
    protected final void postRequestForJson(final View loadingView,final String url,NameValuePair... valuePairs){
    	// A null view delegates to the overload without a view. In the branch with a view, the
    	// callbacks never change the view's visibility: loadingView only chooses the branch. Any
    	// spinner handling has to happen in the hooks.
    	if(loadingView==null){
    		postRequestForJson(url, valuePairs);
    	}else{
    		RequestParams params = new RequestParams();
    		// gson.toJson on the NameValuePair array writes a JSON array with one object per pair,
    		// built from that pair's own fields. It is not one object keyed by the pair names; the
    		// HashMap overload produces that shape.
    		String paramString = gson.toJson(valuePairs);
    		StringEntity se = null;
			try {
				// UTF-8 is a charset every Java platform must support, so the catch is not
				// expected to run. If it did, se would stay null and that null would be set as the
				// body.
				se = new StringEntity(paramString, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		// The entity becomes the whole body, so no form fields are sent alongside it. The
    		// receiving side must read the raw body as JSON.
    		params.setBodyEntity(se);
    		httpUtils.send(HttpMethod.POST, url,params,new RequestCallBack<String>(){
 				@Override
 				public void onFailure(HttpException error, String str) {
 					// Unlike postRequest, this failure path hides no view. The loadingView passed
 					// in keeps whatever visibility it had.
 					if(debugTag){
 						error.printStackTrace();
 						Log.e("httpError===========>", "url="+url+"\nstr="+str);
 					}
 					Message msg = baseHandler.obtainMessage();
 					msg.what = MSG_CODE_FAILURE;
 					Bundle bundle = new Bundle();
 					bundle.putString(BUNDLE_KEY_OBJ, null);
 					bundle.putSerializable(BUNDLE_KEY_ERR, error);
 					bundle.putString(BUNDLE_KEY_URL, url);
 					msg.setData(bundle);
 					baseHandler.sendMessage(msg);
 				}
 				@Override
 				public void onSuccess(ResponseInfo<String> arg0) {
 					if(debugTag){ Log.e("httpSuccess===========>", url); }
 					// The same null-result rule as the form helpers applies: the body is sent as
 					// JSON, but the reply is still handed over as raw text.
 					if(arg0!=null && arg0.result!=null){
 						if(debugTag){ Log.e("result", arg0.result); }
 						Message msg = baseHandler.obtainMessage();
 						msg.what = MSG_CODE_SUCCESS;
 						Bundle bundle = new Bundle();
 						bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
 						bundle.putSerializable(BUNDLE_KEY_ERR, null);
 						bundle.putString(BUNDLE_KEY_URL, url);
 						msg.setData(bundle);
 						baseHandler.sendMessage(msg);
 					}else{
 						if(debugTag){ Log.e("http===result====Null====>", url); }
 						Message msg = baseHandler.obtainMessage();
 						msg.what = MSG_CODE_FAILURE;
 						Bundle bundle = new Bundle();
 						bundle.putString(BUNDLE_KEY_OBJ, null);
 						bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
 						bundle.putString(BUNDLE_KEY_URL, url);
 						msg.setData(bundle);
 						baseHandler.sendMessage(msg);
 					}
 				}
 				@Override
 				public void onStart() {
 					super.onStart();
 					// The view branch logs the pairs but not the serialized JSON, while the
 					// overload without a view also logs paramString.
 					if(debugTag){ 
 						Log.e("http===========>", "---------------------------------");
 						Log.e("httpStart===========>", url);
 						for(NameValuePair item:valuePairs){
 							Log.e(item.getName(), item.getValue());
 						}
 					}
 					Message msg = baseHandler.obtainMessage();
 					msg.what = MSG_CODE_START;
 					Bundle bundle = new Bundle();
 					bundle.putString(BUNDLE_KEY_OBJ, null);
 					bundle.putSerializable(BUNDLE_KEY_ERR, null);
 					bundle.putString(BUNDLE_KEY_URL, url);
 					msg.setData(bundle);
 					baseHandler.sendMessage(msg);
 				}
 			});
    	}
		
	}
    
    /**
     * post形式http网络请求(将后台需要的对象数据转化成json，通过网络数据流的形式进行传输)<br/>
     * 注意：因该部分使用JSON进行数据传输，后台接收请使用注解@RequestBody进行对象或集合接收
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对)
     */
	protected final void postRequestForJson(final String url,NameValuePair... valuePairs){
		// JSON-body POST with no view. It is also the target when the view overload is given a
		// null view. A null varargs array gives the Gson text null as the body rather than
		// throwing at length, because no length loop runs here.
		RequestParams params = new RequestParams();
		// Declared final because onStart below captures it to log the exact JSON that was sent.
		final String paramString = gson.toJson(valuePairs);
		StringEntity se = null;
		try {
			se = new StringEntity(paramString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty argument list serializes to an empty JSON array, so the body is [] rather than
		// empty.
		params.setBodyEntity(se);
		httpUtils.send(HttpMethod.POST, url,params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String str) {
						if (debugTag) {
							error.printStackTrace();
							Log.e("httpError===========>", "url=" + url + "\nstr="
									+ str);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, error);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (debugTag) {
							Log.e("httpSuccess===========>", url);
						}
						// On success the hook gets the reply text only. The JSON that was sent is
						// not passed back, so a hook that needs it must keep its own copy.
						if (arg0 != null && arg0.result != null) {
							if (debugTag) {
								Log.e("result", arg0.result);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						} else {
							if (debugTag) {
								Log.e("http===result====Null====>", url);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR,
									new Exception("RESULT IS NULL"));
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (debugTag) {
							Log.e("http===========>",
									"---------------------------------");
							Log.e("httpStart===========>", url);
							for (NameValuePair item : valuePairs) {
								Log.e(item.getName(), item.getValue());
							}
							// Only the JSON helpers log the serialized text, after the individual
							// pairs, so the log shows both the input and what went over the wire.
							Log.e("JSON===========>", paramString);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_START;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				});
	}
    
    /**
     * get形式http网络请求(将后台需要的对象数据转化成json，通过网络数据流的形式进行传输)(配合loadingView)<br/>
     * 注意：因该部分使用JSON进行数据传输，后台接收请使用注解@RequestBody进行对象或集合接收
     * @param loadingView
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对) 
     */
    protected final void getRequestForJson(final View loadingView,final String url,NameValuePair... valuePairs){
    	// Same JSON body entity as postRequestForJson, sent with GET. As in that overload, the
    	// branch with a view never touches the view, and a null view delegates to the overload
    	// without a view.
    	if(loadingView==null){
    		getRequestForJson(url, valuePairs);
    	}else{
    		RequestParams params = new RequestParams();
    		// Same array shape as the POST JSON helpers: one JSON object per pair, in argument
    		// order.
    		String paramString = gson.toJson(valuePairs);
    		StringEntity se = null;
			try {
				se = new StringEntity(paramString, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		// The JSON goes into the body entity, not the query string, even though the method is
    		// GET. Nothing from valuePairs is added to the URL.
    		params.setBodyEntity(se);
    		httpUtils.send(HttpMethod.GET, url,params,new RequestCallBack<String>(){
 				@Override
 				public void onFailure(HttpException error, String str) {
 					// Failure handling matches every other helper: log when debugTag is on, then
 					// post FAILURE with the HttpException.
 					if(debugTag){
 						error.printStackTrace();
 						Log.e("httpError===========>", "url="+url+"\nstr="+str);
 					}
 					Message msg = baseHandler.obtainMessage();
 					msg.what = MSG_CODE_FAILURE;
 					Bundle bundle = new Bundle();
 					bundle.putString(BUNDLE_KEY_OBJ, null);
 					bundle.putSerializable(BUNDLE_KEY_ERR, error);
 					bundle.putString(BUNDLE_KEY_URL, url);
 					msg.setData(bundle);
 					baseHandler.sendMessage(msg);
 				}
 				@Override
 				public void onSuccess(ResponseInfo<String> arg0) {
 					if(debugTag){ Log.e("httpSuccess===========>", url); }
 					// A null result becomes FAILURE here too, so onHttpSuccess only sees non-null
 					// text.
 					if(arg0!=null && arg0.result!=null){
 						if(debugTag){ Log.e("result", arg0.result); }
 						Message msg = baseHandler.obtainMessage();
 						msg.what = MSG_CODE_SUCCESS;
 						Bundle bundle = new Bundle();
 						bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
 						bundle.putSerializable(BUNDLE_KEY_ERR, null);
 						bundle.putString(BUNDLE_KEY_URL, url);
 						msg.setData(bundle);
 						baseHandler.sendMessage(msg);
 					}else{
 						if(debugTag){ Log.e("http===result====Null====>", url); }
 						Message msg = baseHandler.obtainMessage();
 						msg.what = MSG_CODE_FAILURE;
 						Bundle bundle = new Bundle();
 						bundle.putString(BUNDLE_KEY_OBJ, null);
 						bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
 						bundle.putString(BUNDLE_KEY_URL, url);
 						msg.setData(bundle);
 						baseHandler.sendMessage(msg);
 					}
 				}
 				@Override
 				public void onStart() {
 					super.onStart();
 					if(debugTag){ 
 						Log.e("http===========>", "---------------------------------");
 						Log.e("httpStart===========>", url);
 						for(NameValuePair item:valuePairs){
 							Log.e(item.getName(), item.getValue());
 						}
 						// The serialized JSON is logged last, after the per-pair lines.
 						Log.e("JSON===========>", paramString);
 					}
 					Message msg = baseHandler.obtainMessage();
 					msg.what = MSG_CODE_START;
 					Bundle bundle = new Bundle();
 					bundle.putString(BUNDLE_KEY_OBJ, null);
 					bundle.putSerializable(BUNDLE_KEY_ERR, null);
 					bundle.putString(BUNDLE_KEY_URL, url);
 					msg.setData(bundle);
 					baseHandler.sendMessage(msg);
 				}
 			});
    	}
	}
    
    /**
     * get形式http网络请求 (将后台需要的对象数据转化成json，通过网络数据流的形式进行传输)<br/>
     * 注意：因该部分使用JSON进行数据传输，后台接收请使用注解@RequestBody进行对象或集合接收
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对)
     */
	protected final void getRequestForJson(final String url,NameValuePair... valuePairs){
		// GET with a JSON body entity and no view. It is also the delegate for the view overload
		// when its view is null.
		RequestParams params = new RequestParams();
		// Kept final so the onStart callback can log it. It is computed once before send, so the
		// log matches the body exactly.
		final String paramString = gson.toJson(valuePairs);
		StringEntity se = null;
		try {
			se = new StringEntity(paramString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// As in the view overload, the body entity replaces any query parameters built from
		// valuePairs, and the URL is sent as given.
		params.setBodyEntity(se);
		httpUtils.send(HttpMethod.GET, url,params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String str) {
				if(debugTag){
					error.printStackTrace();
					Log.e("httpError===========>", "url="+url+"\nstr="+str);
				}
				Message msg = baseHandler.obtainMessage();
				msg.what = MSG_CODE_FAILURE;
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_OBJ, null);
				bundle.putSerializable(BUNDLE_KEY_ERR, error);
				bundle.putString(BUNDLE_KEY_URL, url);
				msg.setData(bundle);
				baseHandler.sendMessage(msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(debugTag){ Log.e("httpSuccess===========>", url); }
				// The same two-level null check as every helper. onSuccess with a null
				// ResponseInfo is treated as a failure instead of throwing NullPointerException.
				if(arg0!=null && arg0.result!=null){
					if(debugTag){ Log.e("result", arg0.result); }
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
					bundle.putSerializable(BUNDLE_KEY_ERR, null);
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}else{
					if(debugTag){ Log.e("http===result====Null====>", url); }
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_FAILURE;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, null);
					bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				if(debugTag){ 
					Log.e("http===========>", "---------------------------------");
					Log.e("httpStart===========>", url);
					for(NameValuePair item:valuePairs){
						Log.e(item.getName(), item.getValue());
					}
					// debugTag gates this log too, so the JSON text only appears in the log while
					// logging is on.
					Log.e("JSON===========>", paramString);
				}
				Message msg = baseHandler.obtainMessage();
				msg.what = MSG_CODE_START;
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_OBJ, null);
				bundle.putSerializable(BUNDLE_KEY_ERR, null);
				bundle.putString(BUNDLE_KEY_URL, url);
				msg.setData(bundle);
				baseHandler.sendMessage(msg);
			}
		});
	}
    
    /**
     * post形式http网络请求(将后台需要的对象数据转化成json，通过简单字符串的形式进行传输)<br/>
     * 注意：因该部分使用json字符串进行数据传输，后台接收请使用注解@RequestParam("json") String json 进行对象接收
     * @param loadingView
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对) 
     */
    protected final void postRequestForJsonStr(final View loadingView,final String url,NameValuePair... valuePairs){
    	// Sends the serialized pairs as one form field named by KEY_JSON_STR instead of one field
    	// per pair. For example, pairs (a,1) and (b,2) become a single field json holding a
    	// two-element JSON array, not fields a and b. The view is shown and hidden as in
    	// postRequest, and a null view delegates.
    	if(loadingView==null){
    		postRequestForJsonStr(url, valuePairs);
    	}else{
    		RequestParams params = new RequestParams();
    		String paramString = gson.toJson(valuePairs);
    		// The JSON text is form-encoded like any other field value, so it is escaped rather
    		// than sent raw as in the ForJson helpers.
    		params.addBodyParameter(new BasicNameValuePair(KEY_JSON_STR, paramString));
    		httpUtils.send(HttpMethod.POST, url,params,new RequestCallBack<String>(){
 				@Override
 				public void onFailure(HttpException error, String str) {
 					// This helper hides the view on failure, matching postRequest and unlike
 					// postRequestForJson.
 					loadingView.setVisibility(View.GONE);
 					if(debugTag){
 						error.printStackTrace();
 						Log.e("httpError===========>", "url="+url+"\nstr="+str);
 					}
 					Message msg = baseHandler.obtainMessage();
 					msg.what = MSG_CODE_FAILURE;
 					Bundle bundle = new Bundle();
 					bundle.putString(BUNDLE_KEY_OBJ, null);
 					bundle.putSerializable(BUNDLE_KEY_ERR, error);
 					bundle.putString(BUNDLE_KEY_URL, url);
 					msg.setData(bundle);
 					baseHandler.sendMessage(msg);
 				}
 				@Override
 				public void onSuccess(ResponseInfo<String> arg0) {
 					// Hidden before the outcome is decided, so success and the null-result failure
 					// both clear the spinner.
 					loadingView.setVisibility(View.GONE);
 					if(debugTag){ Log.e("httpSuccess===========>", url); }
 					if(arg0!=null && arg0.result!=null){
 						if(debugTag){ Log.e("result", arg0.result); }
 						Message msg = baseHandler.obtainMessage();
 						msg.what = MSG_CODE_SUCCESS;
 						Bundle bundle = new Bundle();
 						bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
 						bundle.putSerializable(BUNDLE_KEY_ERR, null);
 						bundle.putString(BUNDLE_KEY_URL, url);
 						msg.setData(bundle);
 						baseHandler.sendMessage(msg);
 					}else{
 						if(debugTag){ Log.e("http===result====Null====>", url); }
 						Message msg = baseHandler.obtainMessage();
 						msg.what = MSG_CODE_FAILURE;
 						Bundle bundle = new Bundle();
 						bundle.putString(BUNDLE_KEY_OBJ, null);
 						bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
 						bundle.putString(BUNDLE_KEY_URL, url);
 						msg.setData(bundle);
 						baseHandler.sendMessage(msg);
 					}
 				}
 				@Override
 				public void onStart() {
 					super.onStart();
 					// Shown before logging and before START, so onHttpStart sees the view visible.
 					loadingView.setVisibility(View.VISIBLE);
 					if(debugTag){ 
 						Log.e("http===========>", "---------------------------------");
 						Log.e("httpStart===========>", url);
 						for(NameValuePair item:valuePairs){
 							Log.e(item.getName(), item.getValue());
 						}
 						// Logs the exact text placed in the json field, which is what the server
 						// receives once decoded.
 						Log.e("JSON===========>", paramString);
 					}
 					Message msg = baseHandler.obtainMessage();
 					msg.what = MSG_CODE_START;
 					Bundle bundle = new Bundle();
 					bundle.putString(BUNDLE_KEY_OBJ, null);
 					bundle.putSerializable(BUNDLE_KEY_ERR, null);
 					bundle.putString(BUNDLE_KEY_URL, url);
 					msg.setData(bundle);
 					baseHandler.sendMessage(msg);
 				}
 			});
    	}
	}
    
    /**
     * post形式http网络请求(将后台需要的对象数据转化成json，通过简单字符串的形式进行传输)<br/>
     * 注意：因该部分使用json字符串进行数据传输，后台接收请使用注解@RequestParam("json") String json 进行对象接收
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对) 
     */
	protected final void postRequestForJsonStr(final String url,NameValuePair... valuePairs){
		// POST with the JSON array in one form field and no view. An empty argument list still
		// sends the field, with [] as its value.
		RequestParams params = new RequestParams();
		// Final because onStart captures it for logging.
		final String paramString = gson.toJson(valuePairs);
		// Only this single field is added. The pairs themselves are not sent as separate fields,
		// so a server reading field a directly finds nothing.
		params.addBodyParameter(new BasicNameValuePair(KEY_JSON_STR, paramString));
		httpUtils.send(HttpMethod.POST, url,params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String str) {
				if(debugTag){
					error.printStackTrace();
					Log.e("httpError===========>", "url="+url+"\nstr="+str);
				}
				Message msg = baseHandler.obtainMessage();
				msg.what = MSG_CODE_FAILURE;
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_OBJ, null);
				bundle.putSerializable(BUNDLE_KEY_ERR, error);
				bundle.putString(BUNDLE_KEY_URL, url);
				msg.setData(bundle);
				baseHandler.sendMessage(msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(debugTag){ Log.e("httpSuccess===========>", url); }
				// The reply handling is independent of how the request was encoded: raw text to
				// onHttpSuccess, or FAILURE when the text is null.
				if(arg0!=null && arg0.result!=null){
					if(debugTag){ Log.e("result", arg0.result); }
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
					bundle.putSerializable(BUNDLE_KEY_ERR, null);
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}else{
					if(debugTag){ Log.e("http===result====Null====>", url); }
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_FAILURE;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, null);
					bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				if(debugTag){ 
					Log.e("http===========>", "---------------------------------");
					Log.e("httpStart===========>", url);
					for(NameValuePair item:valuePairs){
						Log.e(item.getName(), item.getValue());
					}
					// Logged after the pairs, so each request's log block ends with the JSON that
					// was sent.
					Log.e("JSON===========>", paramString);
				}
				Message msg = baseHandler.obtainMessage();
				msg.what = MSG_CODE_START;
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_OBJ, null);
				bundle.putSerializable(BUNDLE_KEY_ERR, null);
				bundle.putString(BUNDLE_KEY_URL, url);
				msg.setData(bundle);
				baseHandler.sendMessage(msg);
			}
		});
	}
    
    /**
     * get形式http网络请求(将后台需要的对象数据转化成json，通过简单字符串的形式进行传输)(配合loadingView)<br/>
     * 注意：因该部分使用json字符串进行数据传输，后台接收请使用注解@RequestParam("json") String json 进行对象接收
     * @param loadingView
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对) 
     */
    protected final void getRequestForJsonStr(final View loadingView,final String url,NameValuePair... valuePairs){
    	// GET with the JSON array as one query parameter named by KEY_JSON_STR. The view is
    	// handled like getRequest, and a null view delegates. The whole serialized text goes into
    	// the URL, so its length grows with the number and size of the pairs.
    	if(loadingView==null){
    		getRequestForJsonStr(url, valuePairs);
    	}else{
    		RequestParams params = new RequestParams();
    		String paramString = gson.toJson(valuePairs);
    		// The library URL-encodes the JSON as a query value, so characters such as braces and
    		// quotes reach the server encoded.
    		params.addQueryStringParameter(new BasicNameValuePair(KEY_JSON_STR, paramString));
    		httpUtils.send(HttpMethod.GET, url,params,new RequestCallBack<String>(){
 				@Override
 				public void onFailure(HttpException error, String str) {
 					loadingView.setVisibility(View.GONE);
 					if(debugTag){
 						error.printStackTrace();
 						Log.e("httpError===========>", "url="+url+"\nstr="+str);
 					}
 					Message msg = baseHandler.obtainMessage();
 					msg.what = MSG_CODE_FAILURE;
 					Bundle bundle = new Bundle();
 					bundle.putString(BUNDLE_KEY_OBJ, null);
 					bundle.putSerializable(BUNDLE_KEY_ERR, error);
 					bundle.putString(BUNDLE_KEY_URL, url);
 					msg.setData(bundle);
 					baseHandler.sendMessage(msg);
 				}
 				@Override
 				public void onSuccess(ResponseInfo<String> arg0) {
 					// The view is hidden on both success paths, matching the failure path above.
 					loadingView.setVisibility(View.GONE);
 					if(debugTag){ Log.e("httpSuccess===========>", url); }
 					if(arg0!=null && arg0.result!=null){
 						if(debugTag){ Log.e("result", arg0.result); }
 						Message msg = baseHandler.obtainMessage();
 						msg.what = MSG_CODE_SUCCESS;
 						Bundle bundle = new Bundle();
 						bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
 						bundle.putSerializable(BUNDLE_KEY_ERR, null);
 						bundle.putString(BUNDLE_KEY_URL, url);
 						msg.setData(bundle);
 						baseHandler.sendMessage(msg);
 					}else{
 						if(debugTag){ Log.e("http===result====Null====>", url); }
 						Message msg = baseHandler.obtainMessage();
 						msg.what = MSG_CODE_FAILURE;
 						Bundle bundle = new Bundle();
 						bundle.putString(BUNDLE_KEY_OBJ, null);
 						bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
 						bundle.putString(BUNDLE_KEY_URL, url);
 						msg.setData(bundle);
 						baseHandler.sendMessage(msg);
 					}
 				}
 				@Override
 				public void onStart() {
 					super.onStart();
 					// Shown before START is posted, so onHttpStart sees it visible.
 					loadingView.setVisibility(View.VISIBLE);
 					if(debugTag){ 
 						Log.e("http===========>", "---------------------------------");
 						Log.e("httpStart===========>", url);
 						for(NameValuePair item:valuePairs){
 							Log.e(item.getName(), item.getValue());
 						}
 						Log.e("JSON===========>", paramString);
 					}
 					Message msg = baseHandler.obtainMessage();
 					msg.what = MSG_CODE_START;
 					Bundle bundle = new Bundle();
 					bundle.putString(BUNDLE_KEY_OBJ, null);
 					bundle.putSerializable(BUNDLE_KEY_ERR, null);
 					bundle.putString(BUNDLE_KEY_URL, url);
 					msg.setData(bundle);
 					baseHandler.sendMessage(msg);
 				}
 			});
    	}
	}
    
    /**
     * get形式http网络请求(将后台需要的对象数据转化成json，通过简单字符串的形式进行传输)<br/>
     * 注意：因该部分使用json字符串进行数据传输，后台接收请使用注解@RequestParam("json") String json 进行对象接收
     * @param url
     * @param valuePairs 可变参数列(NameValuePair：散装的键值对) 
     */
	protected final void getRequestForJsonStr(final String url,NameValuePair... valuePairs){
		// Query-string JSON GET with no view. It is also what the view overload calls when given a
		// null view.
		RequestParams params = new RequestParams();
		// Not declared final but never reassigned, so the onStart callback can still capture it.
		String paramString = gson.toJson(valuePairs);
		// A single query parameter carries everything. An empty argument list sends json=[] rather
		// than no parameter.
		params.addQueryStringParameter(new BasicNameValuePair(KEY_JSON_STR, paramString));
		httpUtils.send(HttpMethod.GET, url,params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String str) {
				if(debugTag){
					error.printStackTrace();
					Log.e("httpError===========>", "url="+url+"\nstr="+str);
				}
				Message msg = baseHandler.obtainMessage();
				msg.what = MSG_CODE_FAILURE;
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_OBJ, null);
				bundle.putSerializable(BUNDLE_KEY_ERR, error);
				bundle.putString(BUNDLE_KEY_URL, url);
				msg.setData(bundle);
				baseHandler.sendMessage(msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(debugTag){ Log.e("httpSuccess===========>", url); }
				// The same result rule as the other helpers: text to the success hook, null to the
				// failure hook with the RESULT IS NULL exception.
				if(arg0!=null && arg0.result!=null){
					if(debugTag){ Log.e("result", arg0.result); }
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
					bundle.putSerializable(BUNDLE_KEY_ERR, null);
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}else{
					if(debugTag){ Log.e("http===result====Null====>", url); }
					Message msg = baseHandler.obtainMessage();
					msg.what = MSG_CODE_FAILURE;
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_OBJ, null);
					bundle.putSerializable(BUNDLE_KEY_ERR, new Exception("RESULT IS NULL"));
					bundle.putString(BUNDLE_KEY_URL, url);
					msg.setData(bundle);
					baseHandler.sendMessage(msg);
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				if(debugTag){ 
					Log.e("http===========>", "---------------------------------");
					Log.e("httpStart===========>", url);
					for(NameValuePair item:valuePairs){
						Log.e(item.getName(), item.getValue());
					}
					// debugTag gates this log like the others; with it off, nothing about the
					// request is logged.
					Log.e("JSON===========>", paramString);
				}
				Message msg = baseHandler.obtainMessage();
				msg.what = MSG_CODE_START;
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_OBJ, null);
				bundle.putSerializable(BUNDLE_KEY_ERR, null);
				bundle.putString(BUNDLE_KEY_URL, url);
				msg.setData(bundle);
				baseHandler.sendMessage(msg);
			}
		});
	}
	
	/**
     * post形式http网络请求(配合loadingView)
     * @param loadingView
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void postRequest(final View loadingView, final String url,
			HashMap<String, String> valuePairs) {
		// Map overload of the view-aware POST. Unlike the varargs form, a null map sends no fields
		// instead of throwing. Fields follow HashMap iteration order, which is not insertion
		// order, so the field order can differ from the order the caller put them in.
		if (loadingView != null) {
			RequestParams params = new RequestParams();
			if (valuePairs != null) {
				// Each key appears once, because the map cannot hold duplicates; a second put for
				// a key replaced the first before this call.
				Set<String> keys = valuePairs.keySet();
				for (String key : keys) {
					// Each value is looked up again by key. A key mapped to null becomes a pair
					// with a null value.
					params.addBodyParameter(new BasicNameValuePair(key, valuePairs.get(key)));
				}
			}
			httpUtils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String str) {
							// The view is hidden on failure, as in the varargs postRequest.
							loadingView.setVisibility(View.GONE);
							if (debugTag) {
								error.printStackTrace();
								Log.e("httpError===========>", "url=" + url + "\nstr="
										+ str);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, error);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Hidden before the result check, so the spinner clears for both
							// outcomes.
							loadingView.setVisibility(View.GONE);
							if (debugTag) {
								Log.e("httpSuccess===========>", url);
							}
							if (arg0 != null && arg0.result != null) {
								if (debugTag) {
									Log.e("result", arg0.result);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_SUCCESS;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
								bundle.putSerializable(BUNDLE_KEY_ERR, null);
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							} else {
								if (debugTag) {
									Log.e("http===result====Null====>", url);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_FAILURE;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, null);
								bundle.putSerializable(BUNDLE_KEY_ERR,
										new Exception("RESULT IS NULL"));
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							// Shown before logging and before START, like the varargs form.
							loadingView.setVisibility(View.VISIBLE);
							if (debugTag) {
								Log.e("http===========>",
										"---------------------------------");
								Log.e("httpStart===========>", url);
								// The null check is repeated because the map reference may be null
								// here as well, and iterating it would throw.
								if (valuePairs != null) {
									Set<String> keys = valuePairs.keySet();
									for (String key : keys) {
										// Each entry is logged with its key as the tag, in the
										// same iteration order used to build the fields, as long
										// as the map is unchanged in between.
										Log.e(key, valuePairs.get(key));
									}
								}
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_START;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					});
		} else {
			// Delegates with the same map reference. The request is built from the map's contents
			// at call time, but the onStart log reads the map again later.
			postRequest(url, valuePairs);
		}
	}
    
    /**
     * post形式http网络请求
     * @param url
     * @param valuePairs 键值对集合
     */
    protected final void postRequest(final String url, HashMap<String, String> valuePairs) {
		// Map POST with no view. A null map gives a POST with no body fields.
		RequestParams params = new RequestParams();
		if (valuePairs != null) {
			Set<String> keys = valuePairs.keySet();
			for (String key : keys) {
				// Builds a BasicNameValuePair per entry, so the library sees the same pair type as
				// the varargs helpers.
				params.addBodyParameter(new BasicNameValuePair(key, valuePairs.get(key)));
			}
		}
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String str) {
						if (debugTag) {
							error.printStackTrace();
							Log.e("httpError===========>", "url=" + url + "\nstr="
									+ str);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, error);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (debugTag) {
							Log.e("httpSuccess===========>", url);
						}
						// Success and failure reporting is identical to the varargs overload, so
						// hooks need not know which overload sent the request.
						if (arg0 != null && arg0.result != null) {
							if (debugTag) {
								Log.e("result", arg0.result);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						} else {
							if (debugTag) {
								Log.e("http===result====Null====>", url);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR,
									new Exception("RESULT IS NULL"));
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (debugTag) {
							Log.e("http===========>",
									"---------------------------------");
							Log.e("httpStart===========>", url);
							// The onStart log reads the live map. Entries the caller changes after
							// the call but before onStart are logged as they are then, not as they
							// were sent.
							if (valuePairs != null) {
								Set<String> keys = valuePairs.keySet();
								for (String key : keys) {
									Log.e(key, valuePairs.get(key));
								}
							}
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_START;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				});
	}
    
    /**
     * get形式http网络请求（配合loadingView）
     * @param loadingView
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void getRequest(final View loadingView, final String url,
			HashMap<String, String> valuePairs) {
		// Map overload of the view-aware GET: entries become query parameters in HashMap order,
		// the view is toggled as in getRequest, and a null view delegates.
		if (loadingView != null) {
			RequestParams params = new RequestParams();
			if (valuePairs != null) {
				// With a null map no parameters are added and url is requested unchanged.
				Set<String> keys = valuePairs.keySet();
				for (String key : keys) {
					// Each entry is appended as its own query parameter; a null value produces a
					// parameter with a null value.
					params.addQueryStringParameter(new BasicNameValuePair(key, valuePairs.get(key)));
				}
			}
			httpUtils.send(HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String str) {
							// Hidden on failure, as in the varargs getRequest.
							loadingView.setVisibility(View.GONE);
							if (debugTag) {
								error.printStackTrace();
								Log.e("httpError===========>", "url=" + url + "\nstr="
										+ str);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, error);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Hidden before the outcome message, whichever branch follows.
							loadingView.setVisibility(View.GONE);
							if (debugTag) {
								Log.e("httpSuccess===========>", url);
							}
							if (arg0 != null && arg0.result != null) {
								if (debugTag) {
									Log.e("result", arg0.result);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_SUCCESS;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
								bundle.putSerializable(BUNDLE_KEY_ERR, null);
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							} else {
								if (debugTag) {
									Log.e("http===result====Null====>", url);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_FAILURE;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, null);
								bundle.putSerializable(BUNDLE_KEY_ERR,
										new Exception("RESULT IS NULL"));
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							// Made visible before START so onHttpStart sees it shown.
							loadingView.setVisibility(View.VISIBLE);
							if (debugTag) {
								Log.e("http===========>",
										"---------------------------------");
								Log.e("httpStart===========>", url);
								// A guard like the one used when building the params, so logging a
								// null map does not throw.
								if (valuePairs != null) {
									Set<String> keys = valuePairs.keySet();
									for (String key : keys) {
										Log.e(key, valuePairs.get(key));
									}
								}
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_START;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					});
		} else {
			// The overload without a view builds the same query parameters from the same map.
			getRequest(url, valuePairs);
		}
	}
    
    /**
     * get形式http网络请求
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void getRequest(final String url,
			HashMap<String, String> valuePairs) {
		// Map GET with no view. It is also the delegate when the view overload gets a null view.
		RequestParams params = new RequestParams();
		if (valuePairs != null) {
			Set<String> keys = valuePairs.keySet();
			for (String key : keys) {
				// Parameters go into the URL in HashMap iteration order.
				params.addQueryStringParameter(new BasicNameValuePair(key, valuePairs.get(key)));
			}
		}
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String str) {
						if (debugTag) {
							error.printStackTrace();
							Log.e("httpError===========>", "url=" + url + "\nstr="
									+ str);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, error);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (debugTag) {
							Log.e("httpSuccess===========>", url);
						}
						// The same null-result rule as every helper.
						if (arg0 != null && arg0.result != null) {
							if (debugTag) {
								Log.e("result", arg0.result);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						} else {
							if (debugTag) {
								Log.e("http===result====Null====>", url);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR,
									new Exception("RESULT IS NULL"));
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (debugTag) {
							Log.e("http===========>",
									"---------------------------------");
							Log.e("httpStart===========>", url);
							// The same null guard as the parameter loop above.
							if (valuePairs != null) {
								Set<String> keys = valuePairs.keySet();
								for (String key : keys) {
									Log.e(key, valuePairs.get(key));
								}
							}
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_START;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				});
	}
    
    /**
     * post形式http网络请求(将后台需要的对象数据转化成json，通过网络数据流的形式进行传输)<br/>
     * 注意：因该部分使用JSON进行数据传输，后台接收请使用注解@RequestBody进行对象或集合接收
     * @param loadingView
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void postRequestForJson(final View loadingView,
			final String url, HashMap<String, String> valuePairs) {
		// The map is serialized as one JSON object body. A null view delegates. The view branch
		// never changes the view's visibility, so loadingView only picks the branch.
		if (loadingView == null) {
			postRequestForJson(url, valuePairs);
		} else {
			RequestParams params = new RequestParams();
			// gson.toJson on a map writes one JSON object keyed by the map's keys. For example,
			// {a=1, b=2} becomes {"a":"1","b":"2"}, with key order following the HashMap. A null
			// map serializes to the text null, so the body is the four characters null rather than
			// empty.
			String paramString = gson.toJson(valuePairs);
			StringEntity se = null;
			try {
				// UTF-8 is always available on Java, so this catch is not expected to run; a
				// failure would leave se null and set a null body.
				se = new StringEntity(paramString, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The JSON object replaces any form fields as the body.
			params.setBodyEntity(se);
			httpUtils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String str) {
							// No view is hidden on this failure path, unlike the map postRequest.
							if (debugTag) {
								error.printStackTrace();
								Log.e("httpError===========>", "url=" + url + "\nstr="
										+ str);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, error);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (debugTag) {
								Log.e("httpSuccess===========>", url);
							}
							if (arg0 != null && arg0.result != null) {
								if (debugTag) {
									Log.e("result", arg0.result);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_SUCCESS;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
								bundle.putSerializable(BUNDLE_KEY_ERR, null);
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							} else {
								if (debugTag) {
									Log.e("http===result====Null====>", url);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_FAILURE;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, null);
								bundle.putSerializable(BUNDLE_KEY_ERR,
										new Exception("RESULT IS NULL"));
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							if (debugTag) {
								Log.e("http===========>",
										"---------------------------------");
								Log.e("httpStart===========>", url);
								if (valuePairs != null) {
									Set<String> keys = valuePairs.keySet();
									for (String key : keys) {
										Log.e(key, valuePairs.get(key));
									}
								}
								// Logs the serialized object after the individual entries.
								Log.e("JSON===========>", paramString);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_START;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					});
		}

	}
    
    /**
     * post形式http网络请求(将后台需要的对象数据转化成json，通过网络数据流的形式进行传输)<br/>
     * 注意：因该部分使用JSON进行数据传输，后台接收请使用注解@RequestBody进行对象或集合接收
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void postRequestForJson(final String url,
			HashMap<String, String> valuePairs) {
		// Map POST with a JSON object body and no view. It is also the target when the view
		// overload is given a null view.
		RequestParams params = new RequestParams();
		// Final so onStart can log the exact body. It is computed once here, before any later
		// change to the map.
		final String paramString = gson.toJson(valuePairs);
		StringEntity se = null;
		try {
			se = new StringEntity(paramString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty map serializes to {}, which becomes the whole body.
		params.setBodyEntity(se);
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String str) {
						if (debugTag) {
							error.printStackTrace();
							Log.e("httpError===========>", "url=" + url + "\nstr="
									+ str);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, error);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (debugTag) {
							Log.e("httpSuccess===========>", url);
						}
						// The reply handling is the same as in every other helper.
						if (arg0 != null && arg0.result != null) {
							if (debugTag) {
								Log.e("result", arg0.result);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						} else {
							if (debugTag) {
								Log.e("http===result====Null====>", url);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR,
									new Exception("RESULT IS NULL"));
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (debugTag) {
							Log.e("http===========>",
									"---------------------------------");
							Log.e("httpStart===========>", url);
							// Logs the live map entries, which can differ from paramString if the
							// caller changed the map after the call.
							if (valuePairs != null) {
								Set<String> keys = valuePairs.keySet();
								for (String key : keys) {
									Log.e(key, valuePairs.get(key));
								}
							}
							Log.e("JSON===========>", paramString);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_START;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				});
	}
    
    /**
     * get形式http网络请求(将后台需要的对象数据转化成json，通过网络数据流的形式进行传输)(配合loadingView)<br/>
     * 注意：因该部分使用JSON进行数据传输，后台接收请使用注解@RequestBody进行对象或集合接收
     * @param loadingView
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void getRequestForJson(final View loadingView, final String url,
			HashMap<String, String> valuePairs) {
		// Map GET with a JSON object body entity. A null view delegates, and the branch with a
		// view leaves the view untouched.
		if (loadingView == null) {
			getRequestForJson(url, valuePairs);
		} else {
			RequestParams params = new RequestParams();
			// The same object shape as the map POST JSON helpers, for example {"a":"1"} for a
			// single entry.
			String paramString = gson.toJson(valuePairs);
			StringEntity se = null;
			try {
				se = new StringEntity(paramString, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The JSON is set as the body entity even though the method is GET, and nothing from
			// the map is added to the URL.
			params.setBodyEntity(se);
			httpUtils.send(HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String str) {
							if (debugTag) {
								error.printStackTrace();
								Log.e("httpError===========>", "url=" + url + "\nstr="
										+ str);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, error);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (debugTag) {
								Log.e("httpSuccess===========>", url);
							}
							if (arg0 != null && arg0.result != null) {
								if (debugTag) {
									Log.e("result", arg0.result);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_SUCCESS;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
								bundle.putSerializable(BUNDLE_KEY_ERR, null);
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							} else {
								if (debugTag) {
									Log.e("http===result====Null====>", url);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_FAILURE;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, null);
								bundle.putSerializable(BUNDLE_KEY_ERR,
										new Exception("RESULT IS NULL"));
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							if (debugTag) {
								Log.e("http===========>",
										"---------------------------------");
								Log.e("httpStart===========>", url);
								if (valuePairs != null) {
									Set<String> keys = valuePairs.keySet();
									for (String key : keys) {
										Log.e(key, valuePairs.get(key));
									}
								}
								// The serialized object is logged last in the request's log block.
								Log.e("JSON===========>", paramString);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_START;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					});
		}
	}

    /**
     * get形式http网络请求(将后台需要的对象数据转化成json，通过网络数据流的形式进行传输)<br/>
     * 注意：因该部分使用JSON进行数据传输，后台接收请使用注解@RequestBody进行对象或集合接收
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void getRequestForJson(final String url,
			HashMap<String, String> valuePairs) {
		// Map GET with a JSON body and no view.
		RequestParams params = new RequestParams();
		// Final because the onStart callback logs it.
		final String paramString = gson.toJson(valuePairs);
		StringEntity se = null;
		try {
			se = new StringEntity(paramString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The body entity is the only place the map's data goes; the URL is sent as given.
		params.setBodyEntity(se);
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String str) {
						if (debugTag) {
							error.printStackTrace();
							Log.e("httpError===========>", "url=" + url + "\nstr="
									+ str);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, error);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (debugTag) {
							Log.e("httpSuccess===========>", url);
						}
						// A null result becomes FAILURE with the RESULT IS NULL exception, as
						// elsewhere.
						if (arg0 != null && arg0.result != null) {
							if (debugTag) {
								Log.e("result", arg0.result);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						} else {
							if (debugTag) {
								Log.e("http===result====Null====>", url);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR,
									new Exception("RESULT IS NULL"));
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (debugTag) {
							Log.e("http===========>",
									"---------------------------------");
							Log.e("httpStart===========>", url);
							if (valuePairs != null) {
								Set<String> keys = valuePairs.keySet();
								for (String key : keys) {
									Log.e(key, valuePairs.get(key));
								}
							}
							// Logged only while debugTag is on.
							Log.e("JSON===========>", paramString);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_START;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				});
	}

    /**
     * post形式http网络请求(将后台需要的对象数据转化成json，通过简单字符串的形式进行传输)(配合loadingView)<br/>
     * 注意：因该部分使用json字符串进行数据传输，后台接收请使用注解@RequestParam("json") String json 进行对象接收
     * @param loadingView
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void postRequestForJsonStr(final View loadingView,
			final String url, HashMap<String, String> valuePairs) {
		// The map serialized as one JSON object inside a single form field named by KEY_JSON_STR.
		// For example, {a=1} becomes the field json with the value {"a":"1"}. A null map becomes
		// the field value null. The view is toggled as in postRequest, and a null view delegates.
		if (loadingView == null) {
			postRequestForJsonStr(url, valuePairs);
		} else {
			RequestParams params = new RequestParams();
			String paramString = gson.toJson(valuePairs);
			// The object text is form-encoded as an ordinary field value.
			params.addBodyParameter(new BasicNameValuePair(KEY_JSON_STR,
					paramString));
			httpUtils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String str) {
							// Hidden on failure, matching the varargs ForJsonStr helper.
							loadingView.setVisibility(View.GONE);
							if (debugTag) {
								error.printStackTrace();
								Log.e("httpError===========>", "url=" + url + "\nstr="
										+ str);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, error);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Hidden before the result check on success.
							loadingView.setVisibility(View.GONE);
							if (debugTag) {
								Log.e("httpSuccess===========>", url);
							}
							if (arg0 != null && arg0.result != null) {
								if (debugTag) {
									Log.e("result", arg0.result);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_SUCCESS;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
								bundle.putSerializable(BUNDLE_KEY_ERR, null);
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							} else {
								if (debugTag) {
									Log.e("http===result====Null====>", url);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_FAILURE;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, null);
								bundle.putSerializable(BUNDLE_KEY_ERR,
										new Exception("RESULT IS NULL"));
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							// Made visible before logging and before START.
							loadingView.setVisibility(View.VISIBLE);
							if (debugTag) {
								Log.e("http===========>",
										"---------------------------------");
								Log.e("httpStart===========>", url);
								if (valuePairs != null) {
									Set<String> keys = valuePairs.keySet();
									for (String key : keys) {
										Log.e(key, valuePairs.get(key));
									}
								}
								// Logs the exact field value that was sent.
								Log.e("JSON===========>", paramString);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_START;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					});
		}
	}
    
    /**
     * post形式http网络请求(将后台需要的对象数据转化成json，通过简单字符串的形式进行传输)<br/>
     * 注意：因该部分使用json字符串进行数据传输，后台接收请使用注解@RequestParam("json") String json 进行对象接收
     * @param url
     * @param valuePairs 键值对集合
     */
    protected final void postRequestForJsonStr(final String url, HashMap<String, String> valuePairs) {
		// Map POST with the JSON object in one form field and no view. An empty map sends the
		// field with {} as its value.
		RequestParams params = new RequestParams();
		// Final because onStart captures it for logging.
		final String paramString = gson.toJson(valuePairs);
		params.addBodyParameter(new BasicNameValuePair(KEY_JSON_STR,
				paramString));
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String str) {
						if (debugTag) {
							error.printStackTrace();
							Log.e("httpError===========>", "url=" + url + "\nstr="
									+ str);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, error);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (debugTag) {
							Log.e("httpSuccess===========>", url);
						}
						// The same result rule: non-null text to onHttpSuccess, otherwise FAILURE.
						if (arg0 != null && arg0.result != null) {
							if (debugTag) {
								Log.e("result", arg0.result);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						} else {
							if (debugTag) {
								Log.e("http===result====Null====>", url);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR,
									new Exception("RESULT IS NULL"));
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (debugTag) {
							Log.e("http===========>",
									"---------------------------------");
							Log.e("httpStart===========>", url);
							if (valuePairs != null) {
								Set<String> keys = valuePairs.keySet();
								for (String key : keys) {
									Log.e(key, valuePairs.get(key));
								}
							}
							// Logged after the entries, ending the request's log block.
							Log.e("JSON===========>", paramString);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_START;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				});
	}
    
    /**
     * get形式http网络请求(将后台需要的对象数据转化成json，通过简单字符串的形式进行传输)(配合loadingView)<br/>
     * 注意：因该部分使用json字符串进行数据传输，后台接收请使用注解@RequestParam("json") String json 进行对象接收
     * @param loadingView
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void getRequestForJsonStr(final View loadingView, final String url,
			HashMap<String, String> valuePairs) {
		// Map GET with the JSON object as a single query parameter named by KEY_JSON_STR. The
		// whole object text goes into the URL. The view is toggled as in getRequest, and a null
		// view delegates.
		if (loadingView == null) {
			getRequestForJsonStr(url, valuePairs);
		} else {
			RequestParams params = new RequestParams();
			String paramString = gson.toJson(valuePairs);
			// The library URL-encodes the object text as the parameter value.
			params.addQueryStringParameter(new BasicNameValuePair(KEY_JSON_STR,
					paramString));
			httpUtils.send(HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String str) {
							// Hidden on failure, as in the varargs query-string helper.
							loadingView.setVisibility(View.GONE);
							if (debugTag) {
								error.printStackTrace();
								Log.e("httpError===========>", "url=" + url + "\nstr="
										+ str);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, error);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Hidden before either success branch runs.
							loadingView.setVisibility(View.GONE);
							if (debugTag) {
								Log.e("httpSuccess===========>", url);
							}
							if (arg0 != null && arg0.result != null) {
								if (debugTag) {
									Log.e("result", arg0.result);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_SUCCESS;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
								bundle.putSerializable(BUNDLE_KEY_ERR, null);
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							} else {
								if (debugTag) {
									Log.e("http===result====Null====>", url);
								}
								Message msg = baseHandler.obtainMessage();
								msg.what = MSG_CODE_FAILURE;
								Bundle bundle = new Bundle();
								bundle.putString(BUNDLE_KEY_OBJ, null);
								bundle.putSerializable(BUNDLE_KEY_ERR,
										new Exception("RESULT IS NULL"));
								bundle.putString(BUNDLE_KEY_URL, url);
								msg.setData(bundle);
								baseHandler.sendMessage(msg);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							// Shown before START is posted.
							loadingView.setVisibility(View.VISIBLE);
							if (debugTag) {
								Log.e("http===========>",
										"---------------------------------");
								Log.e("httpStart===========>", url);
								if (valuePairs != null) {
									Set<String> keys = valuePairs.keySet();
									for (String key : keys) {
										Log.e(key, valuePairs.get(key));
									}
								}
								Log.e("JSON===========>", paramString);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_START;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					});
		}
	}
    
    /**
     * get形式http网络请求(将后台需要的对象数据转化成json，通过简单字符串的形式进行传输)<br/>
     * 注意：因该部分使用json字符串进行数据传输，后台接收请使用注解@RequestParam("json") String json 进行对象接收
     * @param url
     * @param valuePairs 键值对集合
     */
	protected final void getRequestForJsonStr(final String url,
			HashMap<String, String> valuePairs) {
		// Map GET with the JSON object in one query parameter and no view. It is also the target
		// for a null view.
		RequestParams params = new RequestParams();
		// Final so onStart can log it.
		final String paramString = gson.toJson(valuePairs);
		// A null map gives the parameter the value null, not an omitted parameter.
		params.addQueryStringParameter(new BasicNameValuePair(KEY_JSON_STR,
				paramString));
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String str) {
						if (debugTag) {
							error.printStackTrace();
							Log.e("httpError===========>", "url=" + url + "\nstr="
									+ str);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_FAILURE;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, error);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (debugTag) {
							Log.e("httpSuccess===========>", url);
						}
						// The reply is handled the same way as in every other helper.
						if (arg0 != null && arg0.result != null) {
							if (debugTag) {
								Log.e("result", arg0.result);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, arg0.result);
							bundle.putSerializable(BUNDLE_KEY_ERR, null);
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						} else {
							if (debugTag) {
								Log.e("http===result====Null====>", url);
							}
							Message msg = baseHandler.obtainMessage();
							msg.what = MSG_CODE_FAILURE;
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLE_KEY_OBJ, null);
							bundle.putSerializable(BUNDLE_KEY_ERR,
									new Exception("RESULT IS NULL"));
							bundle.putString(BUNDLE_KEY_URL, url);
							msg.setData(bundle);
							baseHandler.sendMessage(msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (debugTag) {
							Log.e("http===========>",
									"---------------------------------");
							Log.e("httpStart===========>", url);
							// The null guard keeps the debug log from throwing on a null map.
							if (valuePairs != null) {
								Set<String> keys = valuePairs.keySet();
								for (String key : keys) {
									Log.e(key, valuePairs.get(key));
								}
							}
							// The final log line shows the query value as serialized, before URL
							// encoding.
							Log.e("JSON===========>", paramString);
						}
						Message msg = baseHandler.obtainMessage();
						msg.what = MSG_CODE_START;
						Bundle bundle = new Bundle();
						bundle.putString(BUNDLE_KEY_OBJ, null);
						bundle.putSerializable(BUNDLE_KEY_ERR, null);
						bundle.putString(BUNDLE_KEY_URL, url);
						msg.setData(bundle);
						baseHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 关闭键盘
	 */
	protected void hideKeyboard() {
		try {
			// With HIDE_NOT_ALWAYS, a keyboard the user opened with SHOW_FORCED stays
			// open. When nothing has focus, getCurrentFocus() is null and the resulting exception
			// is caught, so the call does nothing.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Dismisses only the dialogs currently showing, in argument order; dialogs already hidden are
	 * skipped. With no arguments the loop does nothing. A null element throws NullPointerException
	 * at isShowing, which stops the loop and leaves the later dialogs as they were.
	 */
	protected final void dismissAllDialog(Dialog... args){
		for(int i=0;i<args.length;i++){
			Dialog d = args[i];
			if(d.isShowing()){
				d.dismiss();
			}
		}
	}
	
}
