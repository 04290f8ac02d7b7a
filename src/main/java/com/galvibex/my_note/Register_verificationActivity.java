/*
 * Handles the second step of registration or password recovery. It takes the phone number passed
 * in, asks the server to send a verification code, runs a 60-second resend countdown, and checks
 * the code the user types. passType picks both the endpoint and the check. For registration, the
 * typed code is compared locally with the code stored from the server reply, and then
 * Register_passwordActivity opens. For recovery, the code is posted to the server, and on success
 * Change_passwordActivity opens with the user_id from the earlier reply. A receiver registered in
 * onCreate and removed in onDestroy closes the page when either success action is broadcast.
 */
package com.galvibex.my_note;

import com.galvibex.utils.Constant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvibex.view.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description:注册输入验证码的界面,上一个页面来自注册页或找回密码页
 */

public class Register_verificationActivity extends Activity implements View.OnClickListener{
	/*更改界面元素*/
	private LinearLayout titleLayout;
	private TextView back,middle;
	private Button nextStep;
	private ClearEditText editText;
	private Button validate;
	
	/*数据处理相关*/
	private final int VALIDATE_ENABLE = 111;
	/**
	 * These two values only tag the messages sent to handler in arg1.
	 */
	private final int VALIDATE_UNENABLE = 222;
	private int user_id;//仅在找回密码的操作中使用，由获取验证码的接口返回，并传递给修改密码页
	private int passType = 0;//判断从注册页或者找回密码页传递过来,注册页为0，找回密码页为1
	private String phoneNumber;//上一个界面传递的手机号,以进行下一步操作
	private Gson gson;
	/**
	 * Shared by two threads: the countdown thread decrements it, and handler shows and resets it
	 * on the main thread. volatile makes each write visible across the two threads.
	 */
	private volatile int timeCount = 60;
	/**
	 * Stays null until a reply with success 1 arrives, so CheckCode4Register rejects every input
	 * before that.
	 */
	private String verificationCode;//服务器返回的验证码
	
	/*广播相关*/
	private RegisterSuccessReceiver receiver;
	
	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity,
	 * which lets the countdown thread drive button changes through messages. Messages carry no
	 * count, so the text shown is whatever timeCount holds when the message is handled.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.arg1 == VALIDATE_UNENABLE){//倒计时中
				validate.setText(timeCount+"s");
			}else if(msg.arg1 == VALIDATE_ENABLE){//时间结束
				validate.setEnabled(true);
				validate.setText("重新获取");
				// Resetting here, not in the thread, prepares the next countdown for when the
				// button is pressed again.
				timeCount = 60;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_verification);
		
		// Defaults to Constant.PASS_REGISTER when the extra is absent, so only an explicit
		// PASS_FINDBACK switches the page to recovery mode.
		passType = getIntent().getIntExtra("passType", Constant.PASS_REGISTER);
		phoneNumber = getIntent().getStringExtra("phone");
		gson = new Gson();
		
		//创建一个广播接收器
		receiver = new RegisterSuccessReceiver();
		// Both actions finish this page. This registration must stay matched by the
		// unregisterReceiver call in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_regist_success");
		filter.addAction("action_change_password_success");
		registerReceiver(receiver,filter);
		
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	private void initView() {
		titleLayout = (LinearLayout)findViewById(R.id.head_linear);
		App.setTitleBg(titleLayout);
		
		back = (TextView)findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		middle = (TextView)findViewById(R.id.head_middle);
		middle.setVisibility(View.VISIBLE);
		if(passType == Constant.PASS_FINDBACK){
			middle.setText("找回密码");
		}else{
			middle.setText("注册");
		}
		
		nextStep = (Button)findViewById(R.id.register_verification_next_button);
		nextStep.setOnClickListener(this);
		
		editText = (ClearEditText)findViewById(R.id.register_verification_username_edit);
		// nextStep is enabled only while the field is non-empty. beforeTextChanged sees the text
		// before the edit and afterTextChanged sees the new text, so the afterTextChanged check
		// decides the final state.
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(editText.getText().toString().length() == 0){
					nextStep.setEnabled(false);
				}else{
					nextStep.setEnabled(true);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(editText.getText().toString().length() == 0){
					nextStep.setEnabled(false);
				}else{
					nextStep.setEnabled(true);
				}
			}
		});
		
		validate = (Button)findViewById(R.id.register_verification_validate_button);
		validate.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_left://顶部返回
			finish();
		break;
		case R.id.register_verification_validate_button://获取验证码
			if(passType == Constant.PASS_FINDBACK){
				getVerificationCode(Constant.GET_FINDBACK_VERIFICATION_CODE);
			}else{
				getVerificationCode(Constant.GET_REGISTER_VERIFICATION_CODE);
			}
			//执行60秒倒计时
			ValidateTime();
			// Stays disabled until handler receives VALIDATE_ENABLE, so no second request or
			// second countdown thread starts while one runs. The countdown starts whether or not
			// the request succeeds.
			validate.setEnabled(false);
			break;
		case R.id.register_verification_next_button://下一步
			// Recovery checks the code on the server asynchronously, so its navigation happens in
			// the callback. Registration compares locally and navigates at once.
			if(passType == Constant.PASS_FINDBACK){
				if(this.editText.getText().toString().length() == 0 || this.editText.getText().toString() == null){
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
					return;
				}
				CheckCode4FindBack(this.editText.getText().toString());
			}else{
				if(CheckCode4Register(this.editText.getText().toString())){
					Intent intent = new Intent();
					intent.putExtra("phone",phoneNumber);
					intent.setClass(this, Register_passwordActivity.class);//进入填写密码界面
					startActivity(intent);
				}else{
					Toast.makeText(this, "验证码错误!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	/**
	 * @description 获取验证码的计时
	 */
	private void ValidateTime(){
		// Trace: timeCount starts at 60. Each pass posts a tick and then decrements, so ticks go
		// out for 60 down to 0. When it falls to -1 the end message is posted and the loop exits,
		// giving 61 ticks and 60 one-second sleeps.
		new Thread(){
			public void run() {
				while(true){
					Message msg = handler.obtainMessage();
					msg.arg1 = VALIDATE_UNENABLE;
					handler.sendMessage(msg);
					timeCount--;
					if(timeCount<0){//倒计时结束
						Message endMsg = handler.obtainMessage();
						endMsg.arg1 = VALIDATE_ENABLE;
						handler.sendMessage(endMsg);
						break;
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/**
	 * @desription 注册或找回密码获取验证码
	 * @param url
	 */
	private void getVerificationCode(final String url){
		// The POST body is the JSON object {"phone": phoneNumber}. If building the entity throws,
		// the request still goes out without a body.
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phoneNumber);
		try {
			StringEntity entity = new StringEntity(gson.toJson(map),"UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// The reply only updates verificationCode and, for recovery, user_id, and shows nothing. A
		// network failure raises a toast while the countdown keeps running.
		App.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(Register_verificationActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("#####","得到验证码:");
				if(responseInfo!=null && responseInfo.result!=null){
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						// getInt throws if success is missing, which jumps to the catch and leaves
						// verificationCode unchanged. optString gives an empty string when code is
						// missing.
						int success = object.getInt("success");
						String code = object.optString("code");
						/*如果是找回密码的获取验证码访问接口，则还要返回一个用户id,进入修改密码页时需要*/
						if(url.equals(Constant.GET_FINDBACK_VERIFICATION_CODE)){
							// optInt yields 0 when id is absent. user_id also stays 0 if this
							// reply never arrives, and CheckCode4FindBack passes on whatever it
							// holds.
							user_id = object.optInt("id");
						}
						if(success == 1){//返回正确验证码
							verificationCode = code;
						}else{
							// Clearing it on any failure reply makes CheckCode4Register reject all
							// input until a later success reply.
							verificationCode = null;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * @param verfiedCode 输入的验证码
	 * @return 是否与服务器返回的验证码一致
	 * @description 检查验证码是否一致
	 */
	private boolean CheckCode4Register(String verfiedCode){
		// Returns false when no code is stored yet, for example before the reply arrives or after
		// a failure reply. Otherwise it is an exact, case-sensitive string match.
		if(verfiedCode==null || verificationCode==null)return false;
		if(verfiedCode.equals(this.verificationCode))return true;
		return false;
	}
	/**
	 * @description 找回密码验证验证码是否正确
	 */
	private void CheckCode4FindBack(String code){
		// The body holds only the typed code, as {"code": code}, without the phone number or
		// user_id.
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("code",code);
		try {
			StringEntity entity = new StringEntity(gson.toJson(map),"UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		App.httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FINDBACK_CHECK_CODE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(Register_verificationActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo!=null && responseInfo.result!=null){
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						int success = object.getInt("success");
						// user_id comes from the earlier get-code reply, so the code must have
						// been requested in this activity first.
						if(success == 1){//验证码正确
							Intent intent = new Intent(Register_verificationActivity.this, Change_passwordActivity.class);
							intent.putExtra("user_id", user_id);
							startActivity(intent);
						}else{
							Toast.makeText(Register_verificationActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	/**
	 * @description 广播接收器，注册或重置密码成功后接收广播并关闭当前页
	 */
	class RegisterSuccessReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares against the same two strings added to the filter in onCreate. Renaming only
			// one side stops this page from closing.
			if(intent.getAction().equals("action_regist_success")||intent.getAction().equals("action_change_password_success")){
				finish();//关闭当前界面
			}
		}
	}
}
