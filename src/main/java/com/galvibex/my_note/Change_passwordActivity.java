/*
 * Lets a user set a new password for the account whose id arrives as the "user_id" intent extra,
 * which is -1 if absent. Two ClearEditText fields are checked when they lose focus and again on
 * the submit button. Only when both pass are the id and password sent as a JSON body by POST to
 * Constant.CHANGE_PASSWORD_BY_ID. A reply with success == 1 shows the server message, broadcasts
 * "action_change_password_success" and closes the screen; any other reply only shows the message.
 */
package com.galvibex.my_note;

import com.galvibex.utils.Constant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.galvibex.interfac.OnEditFocusChangeListener;
import com.galvibex.view.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 * 
 *
 */
public class Change_passwordActivity extends Activity implements
		View.OnClickListener {
	/**返回按钮*/
	private TextView back;
	
	private TextView middle;
	
	private LinearLayout titleLayout;
	
	//输入的密码
	private ClearEditText password;
	//输入错误提示
	private TextView password_wrong;
	//再次输入的密码
	private ClearEditText againPass;
	//再次输入错误提示
	private TextView againPass_wrong;
	
	private Button commit;
	private int user_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		user_id = getIntent().getIntExtra("user_id", -1);
		initView();
	}
	
	/** 初始化View */
	private void initView() {
		titleLayout = (LinearLayout) findViewById(R.id.head_linear);
		App.setTitleBg(titleLayout);
		
		back = (TextView) findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		middle = (TextView) findViewById(R.id.head_middle);
		middle.setVisibility(View.VISIBLE);
		middle.setText("找回密码");
		
		commit = (Button) findViewById(R.id.change_password_commit_button);
		commit.setOnClickListener(this);
		
		password_wrong = (TextView) findViewById(R.id.change_password_password_hint_text);
		againPass_wrong = (TextView) findViewById(R.id.change_password_confirm_hint_text);
		
		password = (ClearEditText) findViewById(R.id.change_password_password_edit);

		againPass = (ClearEditText) findViewById(R.id.change_password_confirm_edit);
		
		password.setOnEditFocusChangeListener(new OnEditFocusChangeListener() {
			
			@Override
			public void onEditFocusChange(View v, boolean hasFocus) {
				// setError hides the hint while the field has focus and shows it on blur. It is
				// reached only when the text is not 6 to 20 characters long.
				if (!isPasswordOk(password.getText().toString())) {
					if (password.getText().toString()==null||password.getText().toString().equals("")) {//密码为空
						setError(password_wrong, password, hasFocus, "请输入密码", true);
					}else {
						setError(password_wrong, password, hasFocus, "密码长度应为6-20位!", true);
					}
				}
			}
		});
		
		againPass.setOnEditFocusChangeListener(new OnEditFocusChangeListener() {
			
			@Override
			public void onEditFocusChange(View v, boolean hasFocus) {
				// The confirm field counts as valid only if the first password is 6 to 20
				// characters long and the two strings are equal.
				if (!isAgainPassOk(againPass.getText().toString())) {
					setError(againPass_wrong, againPass, hasFocus, "两次密码输入不一致！", true);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.change_password_commit_button:		
			// Picks one message in priority order: empty password, then wrong length, then
			// mismatch. Passing hasFocus false forces setError to show it. For example, "abc" in
			// both fields gives the length message, not the mismatch one.
			if (!isAgainPassOk(againPass.getText().toString())) {
				if (password.getText().toString()==null||password.getText().toString().equals("")) {//密码为空
					setError(password_wrong, password, false, "请输入密码", true);
				}else {
					if (password.getText().toString().length()<6||password.getText().toString().length()>20) {
						setError(password_wrong, password, false, "请输入6-20位密码", true);
					}else {
						setError(againPass_wrong, againPass, false, "两次密码输入不一致！", true);
					}
				}				
			}
			// Both checks must hold before the hints are hidden and the request is sent. Otherwise
			// nothing goes to the server.
			if (isAgainPassOk(againPass.getText().toString())&&isPasswordOk(password.getText().toString())) {
				password_wrong.setVisibility(View.INVISIBLE);
				againPass_wrong.setVisibility(View.INVISIBLE);
				changePassword();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * hasFocus true always hides the hint. Otherwise isEquals chooses between showing hintMessage
	 * and hiding it, and every caller here passes true.
	 */
	private void setError(TextView errorView,ClearEditText editText,boolean hasFocus,String hintMessage,boolean isEquals){
		if (hasFocus) {
			errorView.setVisibility(View.INVISIBLE);
		}else if(isEquals){
			errorView.setText(hintMessage);
			errorView.setVisibility(View.VISIBLE);
		}else {
			errorView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 验证密码是否符合要求，合格为true，不合格为false
	 * @param password
	 * @return
	 */
	private boolean isPasswordOk(String password){
		// Counts UTF-16 chars, with 6 through 20 inclusive passing: length 20 gives true and
		// length 21 gives false.
		return (password.length()>=6&&password.length()<=20);
	}
	
	/**
	 * 判断两次输入密码是否一致
	 * @param againPass
	 * @return
	 */
	private boolean isAgainPassOk(String againPass){
		// Reads the first field itself, so the argument is compared with whatever password
		// currently holds.
		return isPasswordOk(password.getText().toString())&&againPass.equals(password.getText().toString());
	}
	
	private void changePassword(){
		RequestParams params = new  RequestParams();
		Map<String,String> map = new HashMap<String,String>();
		// The id is serialized as a string, so the body looks like {"id":"5","password":"..."},
		// with key order following the HashMap.
		map.put("id",user_id+"");
		map.put("password", password.getText().toString());
		Gson convert = new Gson();
		try {
			StringEntity entity = new StringEntity(convert.toJson(map), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		App.httpUtils.send(HttpRequest.HttpMethod.POST, Constant.CHANGE_PASSWORD_BY_ID, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(Change_passwordActivity.this,
								"网络错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The reply must be JSON with an int "success" and a string "mes". A
						// missing key or a malformed body throws JSONException, which is only
						// logged, and the user sees nothing.
						if (arg0 != null && arg0.result != null) {
							try {
								JSONObject object = new JSONObject(arg0.result);
								int success = object.getInt("success");
								String hint = object.getString("mes");
								if (success == 1) {
									Toast.makeText(Change_passwordActivity.this,
											hint, Toast.LENGTH_SHORT).show();
									//发送修改密码成功广播
									Intent intent = new Intent();
									// The broadcast carries no extras, only this action string.
									intent.setAction("action_change_password_success");
									sendBroadcast(intent);
									//finish当前界面
									finish();
									
								} else {
									Toast.makeText(Change_passwordActivity.this,
											hint, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
