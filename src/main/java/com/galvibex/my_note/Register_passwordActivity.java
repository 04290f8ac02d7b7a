/*
 * Second registration screen: takes a nickname, an email and the password twice for the phone
 * number passed in the "phone" extra, checks each field when its focus changes, and sends
 * everything to the register endpoint when the commit button passes canRegist. Validation state
 * lives in four ok_ flags: the length and match checks set theirs at once, while the nickname and
 * email uniqueness checks set theirs only when the server answers. setError decides whether each
 * hint text is shown, hiding it while its field has focus. On a success reply the screen
 * broadcasts action_regist_success and finishes.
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

public class Register_passwordActivity extends Activity implements View.OnClickListener {
	private Button commit;
	private TextView back, middle;
	private LinearLayout titleLayout;
	private TextView nickName_wrong, emailAddress_wrong, password_wrong, againPass_wrong;
	private ClearEditText nickName, emailAddress, password, againPassword;
	/**
	 * Shared by the focus listeners, the network callbacks and canRegist; all start false, so
	 * canRegist fails until each has been set true by a check.
	 */
	private boolean ok_nickName = false, ok_email = false, ok_password = false, ok_againPass = false;
	private String phoneNum;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_password);
		// getStringExtra gives null when the extra is missing; the value is passed to regist
		// unchanged.
		phoneNum = getIntent().getStringExtra("phone");
		gson = new Gson();
		initView();
	}

	private void initView() {
		titleLayout = (LinearLayout) findViewById(R.id.head_linear);
		App.setTitleBg(titleLayout);
		back = (TextView) findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		middle = (TextView) findViewById(R.id.head_middle);
		middle.setVisibility(View.VISIBLE);
		middle.setText("注册");

		commit = (Button) findViewById(R.id.register_password_commit_button);
		commit.setOnClickListener(this);

		nickName_wrong = (TextView) findViewById(R.id.register_password_nickname_hint_text);
		emailAddress_wrong = (TextView) findViewById(R.id.register_password_address_hint_text);
		password_wrong = (TextView) findViewById(R.id.register_password_password_hint_text);
		againPass_wrong = (TextView) findViewById(R.id.register_password_confirm_hint_text);

		nickName = (ClearEditText) findViewById(R.id.register_password_nickname_edit);
		emailAddress = (ClearEditText) findViewById(R.id.register_password_address_edit);
		password = (ClearEditText) findViewById(R.id.register_password_password_edit);
		againPassword = (ClearEditText) findViewById(R.id.register_password_confirm_edit);

		//检查昵称
		nickName.setOnEditFocusChangeListener(new OnEditFocusChangeListener() {

			@Override
			public void onEditFocusChange(View v, boolean hasFocus) {
				// Empty and over-length names are rejected locally; only a name of 1 to 8
				// characters is sent for the uniqueness check, e.g. a 9-character name sets
				// ok_nickName false without any request.
				if (nickName.getText().toString() == null || nickName.getText().toString().equals("")) {
					setError(nickName_wrong, nickName, hasFocus, "请输入姓名", true);
					ok_nickName = false;

				} else {
					if (nickName.getText().toString().length() > 8) {
						setError(nickName_wrong, nickName, hasFocus, "姓名不能超出8个", true);
						ok_nickName = false;
					} else {
						isNickNameExist(hasFocus, nickName.getText().toString());
					}

				}
			}
		});
		// 检查邮箱
		emailAddress.setOnEditFocusChangeListener(new OnEditFocusChangeListener() {

			@Override
			public void onEditFocusChange(View v, boolean hasFocus) {

				// A malformed address fails at once; a well-formed one goes to the server, whose
				// answer sets ok_email later.
				if (!isEmailOk(emailAddress.getText().toString())) {
					setError(emailAddress_wrong, emailAddress, hasFocus, "请输入正确的邮箱地址", true);
					ok_email = false;
				} else {
					isEmailExists(hasFocus, emailAddress.getText().toString());
				}

			}
		});
		// 检查密码
		password.setOnEditFocusChangeListener(new OnEditFocusChangeListener() {

			@Override
			public void onEditFocusChange(View v, boolean hasFocus) {
				// isPasswordOk also updates ok_password, so this check records validity as well as
				// showing the hint; a valid password calls no setError here.
				if (!isPasswordOk(password.getText().toString())) {

					setError(password_wrong, password, hasFocus, "密码长度应为6-20位!", true);

				}
			}
		});
		// 检查第二次输入密码
		againPassword.setOnEditFocusChangeListener(new OnEditFocusChangeListener() {

			@Override
			public void onEditFocusChange(View v, boolean hasFocus) {
				// isAgainPassOk re-checks the first password too, so it passes only when that
				// password is 6 to 20 characters and both texts are equal.
				if (!isAgainPassOk(againPassword.getText().toString())) {
					setError(againPass_wrong, againPassword, hasFocus, "两次密码输入不一致！", true);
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
		case R.id.register_password_commit_button:
			// regist runs only when canRegist returns true; the raw field texts are sent, together
			// with the phone number received in the intent.
			if (canRegist()) {
				regist(nickName.getText().toString(), password.getText().toString(), phoneNum, emailAddress.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断全部输入是否都是合法的
	 */
	private boolean canRegist() {
		boolean result = true;

		// Runs the pair check again at submit time, refreshing ok_password and ok_againPass from
		// the current text; the message goes to the field at fault: an empty or wrong-length first
		// password, or otherwise a mismatch.
		if (!isAgainPassOk(againPassword.getText().toString())) {
			if (password.getText().toString() == null || password.getText().toString().equals("")) {
				setError(password_wrong, password, false, "请输入密码", true);
			} else if (password.getText().toString().length() >= 6 && password.getText().toString().length() <= 20) {
				setError(againPass_wrong, againPassword, false, "两次密码输入不一致！", true);
			} else {
				setError(password_wrong, password, false, "请输入6-20位密码", true);
			}
		}

		// Only the email is rechecked here; an address that passes the pattern starts a server
		// check whose answer updates ok_email after this method has returned, so this press uses
		// the flag's earlier value.
		if (!ok_email) {
			if (emailAddress.getText().toString() == null || emailAddress.getText().toString().equals("")) {
				setError(emailAddress_wrong, emailAddress, false, "请输入邮箱", true);
			} else if (!isEmailOk(emailAddress.getText().toString())) {
				setError(emailAddress_wrong, emailAddress, false, "请输入正确的邮箱地址", true);
			} else {
				isEmailExists(false, emailAddress.getText().toString());
			}
		}

		// ok_nickName is not refreshed here, so it holds the result of the last nickname focus
		// check or server answer.
		if (!ok_againPass || !ok_email || !ok_nickName || !ok_password) {
			result = false;
		} else {
			//当全部合格时，消除提示
			againPass_wrong.setVisibility(View.INVISIBLE);
			password_wrong.setVisibility(View.INVISIBLE);
			emailAddress_wrong.setVisibility(View.INVISIBLE);
			nickName_wrong.setVisibility(View.INVISIBLE);
		}
		return result;
	}

	/**
	 * 设置输入框的错误提示
	 * 
	 * @param error
	 *            显示错误信息的textview
	 * @param rightText
	 *            输入框
	 * @param hasFocus
	 *            是否获得焦点
	 * @param hintMessage
	 *            提示语
	 * @param isEquals
	 *            是否是错误信息
	 */
	private void setError(TextView error, ClearEditText rightText, boolean hasFocus, String hintMessage, boolean isEquals) {
		// Focus always hides the hint so the user can type without it; with focus lost, isEquals
		// picks between showing hintMessage and hiding, so passing false with an empty message
		// clears an earlier error.
		if (hasFocus) {
			error.setVisibility(View.INVISIBLE);
		} else {
			if (isEquals) {
				error.setText(hintMessage);
				error.setVisibility(View.VISIBLE);
			} else {
				error.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 检查用户名是否存在
	 * 
	 * @param hasFocus
	 * @param name
	 */
	private void isNickNameExist(final boolean hasFocus, final String name) {
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", name);

		try {
			StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The callback uses the hasFocus captured when the request was made, so the hint follows
		// the focus state at that moment, not at reply time.
		App.httpUtils.send(HttpRequest.HttpMethod.POST, Constant.IS_NICKNAME_EXISTS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Register_passwordActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && responseInfo.result != null) {
					// Reply "1" means taken and "0" means free; any other reply leaves ok_nickName
					// and the hint as they were.
					if (responseInfo.result.equals("1")) {
						setError(nickName_wrong, nickName, hasFocus, "该昵称已存在！", true);
						ok_nickName = false;
					} else if (responseInfo.result.equals("0")) {
						setError(nickName_wrong, nickName, hasFocus, "", false);
						ok_nickName = true;
					}
				}

			}
		});
	}

	/**
	 * 用正则表达式判断邮箱是否合法
	* @param emailadress
	 */
	private boolean isEmailOk(String emailadress) {
		// The local part is runs of letters or digits, each optionally followed by one character
		// from the bracket set, ending in a letter or digit; the domain is one or more labels,
		// each ending in a dot, then a final part of at least two letters, so a domain with no dot
		// never matches.
		String emailReg = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		// 电子邮箱

		return emailadress.matches(emailReg);
	}

	/**
	 * 检查邮箱是否存在
	* @param hasFocus
	* @param emailadress
	 */
	private void isEmailExists(final boolean hasFocus, final String emailadress) {
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", emailadress);

		try {
			StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
			params.setBodyEntity(entity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		App.httpUtils.send(HttpRequest.HttpMethod.POST, Constant.IS_EMAIL_EXISTS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Register_passwordActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo != null && responseInfo.result != null) {
					// Same reply rules as the nickname check: "1" marks the email as taken, "0" as
					// free, anything else changes nothing.
					if (responseInfo.result.equals("1")) {
						setError(emailAddress_wrong, emailAddress, hasFocus, "该邮箱已注册！", true);
						ok_email = false;
					} else if (responseInfo.result.equals("0")) {
						setError(emailAddress_wrong, emailAddress, hasFocus, "", false);
						ok_email = true;
					}
				}

			}
		});
	}

	/**
	 * 判断密码是否合法
	* @param password
	 */
	private boolean isPasswordOk(String password) {
		boolean result = true;
		// Valid for 6 to 20 characters inclusive; e.g. 5 or 21 characters set ok_password false,
		// and that flag is what canRegist later reads.
		if (password.length() >= 6 && password.length() <= 20) {
			ok_password = true;
		} else {
			ok_password = false;
			result = false;
		}
		return result;
	}

	/**
	 * 判断第二次密码是否合法
	* @param againPass
	 */
	private boolean isAgainPassOk(String againPass) {
		boolean result = true;
		// Calling isPasswordOk here means every pair check also refreshes ok_password, even when
		// only the second field changed.
		if (isPasswordOk(password.getText().toString()) && againPass.equals(password.getText().toString())) {
			ok_againPass = true;

		} else {
			ok_againPass = false;
			result = false;
		}
		return result;
	}

	/**
	 * 注册
	* @param nicknamestring		用户名
	* @param password			密码
	* @param PhoneNum			手机号
	* @param Email				邮箱
	 */
	private void regist(String nicknamestring, String password, String PhoneNum, String Email) {
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", nicknamestring);
		map.put("password", password);
		map.put("phone", PhoneNum);
		map.put("email", Email);
		try {
			StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		App.httpUtils.send(HttpRequest.HttpMethod.POST, Constant.USER_REGISTER, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Register_passwordActivity.this, "网络错误，注册失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && responseInfo.result != null) {
					int success = 0;
					try {
						// A reply that is not JSON, or lacks an integer success field, leaves
						// success at 0 and is reported as a failed registration.
						success = new JSONObject(responseInfo.result).getInt("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (success != 1) {
						Toast.makeText(Register_passwordActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(Register_passwordActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					Intent it = new Intent();
					// Register_TelephoneActivity's receiver listens for this action and finishes
					// itself, so both screens close together on success.
					it.setAction("action_regist_success");
					sendBroadcast(it);
					finish();
				}
			}
		});
	}
}
