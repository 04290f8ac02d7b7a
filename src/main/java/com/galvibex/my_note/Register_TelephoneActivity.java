/*
 * Collects a phone number, checks it against a pattern, asks the server whether it is already
 * registered, and on the right answer opens Register_verificationActivity with the number and the
 * mode. The mode comes from the "passType" extra: in register mode only an unknown number may go
 * on, and in find-back mode only a known one. A receiver registered in onCreate and removed in
 * onDestroy closes this screen when a registration or password-change success broadcast arrives,
 * so the user does not land back on it after finishing the flow.
 */
package com.galvibex.my_note;

import com.galvibex.utils.Constant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.galvibex.view.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class Register_TelephoneActivity extends Activity implements View.OnClickListener {
	private Button nextStep;
	private ClearEditText editText;
	private TextView back, middle;
	private LinearLayout titleLayout;
	/**
	 * 0注册 1找回密码
	 */
	private int passType = 0;
	/**
	 * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private RegistSuccessReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_telephone);
		// Defaults to register mode when the caller sends no extra; initView reads this to pick
		// the title, so it must be set before initView runs.
		passType = getIntent().getIntExtra("passType", Constant.PASS_REGISTER);
		receiver = new RegistSuccessReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_regist_success");
		intentFilter.addAction("action_change_password_success");
		// Registered before the next step can be pressed, so a success broadcast sent by a later
		// screen reaches this one while it is still in the back stack.
		registerReceiver(receiver, intentFilter);
		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		titleLayout = (LinearLayout) findViewById(R.id.head_linear);
		App.setTitleBg(titleLayout);
		editText = (ClearEditText) findViewById(R.id.register_telephone_phone_edit);
		back = (TextView) findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		middle = (TextView) findViewById(R.id.head_middle);
		middle.setVisibility(View.VISIBLE);
		// Only find-back mode gets its own title; any other passType value shows the register
		// title.
		if (passType == Constant.PASS_FINDBACK) {
			middle.setText("找回密码");
		} else {
			middle.setText("注册");
		}

		nextStep = (Button) findViewById(R.id.register_telephone_next_button);
		nextStep.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.register_telephone_next_button:
			String phoneNum = editText.getText().toString();
			// Only a well-formed number triggers the server query; anything else just shows a
			// toast and stays on the screen.
			if (matchPhoneNum(phoneNum)) {
				isPhoneRegisted(phoneNum);

			} else {
				Toast.makeText(Register_TelephoneActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 用正则表达式判断手机号是否合法
	 * 
	 * @param phoneNum
	 */
	private boolean matchPhoneNum(String phoneNum) {
		// Accepts exactly 11 characters: a 1, one character from the bracket set, then nine
		// digits; e.g. 13812345678 matches, while 12812345678 or the 10-digit 1381234567 does not.
		String regularNum = "^[1][3|4|5|7|8][0-9]{9}$";
		return phoneNum.matches(regularNum);
	}

	private void isPhoneRegisted(final String phoneNum) {
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phoneNum);

		Gson gson = new Gson();
		try {
			// The number goes as a JSON body of the form {"phone": number}; if encoding throws,
			// the body is never set and the request is still sent.
			StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		App.httpUtils.send(HttpRequest.HttpMethod.POST, Constant.PHONE_EXIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Register_TelephoneActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null response or result leaves the screen unchanged and shows no message.
				if (responseInfo != null && responseInfo.result != null) {
					// Reply "0" is treated as an unregistered number: it blocks find-back and lets
					// registration go on.
					if (responseInfo.result.equals("0")) {
						if (passType == Constant.PASS_FINDBACK) {
							Toast.makeText(Register_TelephoneActivity.this, "该手机号未注册", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(Register_TelephoneActivity.this, Register_verificationActivity.class);
							if (passType == Constant.PASS_FINDBACK) {
								intent.putExtra("passType", Constant.PASS_FINDBACK);
							} else {
								intent.putExtra("passType", Constant.PASS_REGISTER);
							}
							intent.putExtra("phone", phoneNum);
							startActivity(intent);
						}

					} else {
						// Any other reply is treated as registered: it lets find-back go on and
						// blocks registration.
						if (passType == Constant.PASS_FINDBACK) {

							Intent intent = new Intent(Register_TelephoneActivity.this, Register_verificationActivity.class);
							intent.putExtra("passType", Constant.PASS_FINDBACK);
							intent.putExtra("phone", phoneNum);
							startActivity(intent);
						} else {
							Toast.makeText(Register_TelephoneActivity.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});
	}

	/**
	 * Finishes the activity for either of the two actions it was registered for.
	 */
	class RegistSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_regist_success") || intent.getAction().equals("action_change_password_success")) {
				Register_TelephoneActivity.this.finish();
			}
		}

	}
}
