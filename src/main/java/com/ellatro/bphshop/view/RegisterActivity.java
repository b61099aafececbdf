/*
 * Runs user registration in two steps: the code button validates the phone number and requests an
 * SMS code, and the submit button validates all five form fields and posts the registration. Both
 * requests share the same callbacks, told apart by the flag "code" or "register", and each
 * response is decrypted with DesUtils before JSON parsing. A successful code request starts a
 * 60-second countdown on the code button, driven by handler and runnable through the shared count
 * field.
 */
package com.ellatro.bphshop.view;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.DesUtils;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		OkHttpManager.DataCallBack {
	private MQuery mq;
	String userPhoneValue = null;
	String userPwdValue = null;
	String userRePwdValue = null;
	String userCodeValue = null;
	String userNickValue = null;
	/**
	 * Seconds left before another code may be requested; 60 means no countdown is running, which
	 * is what the code button checks.
	 */
	private int count = 60;
	Handler handler = new Handler();
	/**
	 * Runs once a second: count goes 59, 58 down to 1 with the button showing the remaining
	 * seconds, and at 0 it is reset to 60 and the label returns to plain text without reposting,
	 * ending the countdown.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			count--;
			if (count > 0) {
				mq.id(R.id.register_code_btn)
						.text("重新获取(" + count + ")");
				handler.postDelayed(this, 1000);
			} else if (count == 0) {
				count = 60;
				mq.id(R.id.register_code_btn).text("重新获取");
				handler.removeCallbacks(runnable, 1000);
			}
		}
	};

	@Override
	public void createActivity(Bundle b) {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("注册");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.register_code_btn).clicked(this);
		mq.id(R.id.register_sumbit_btn).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_code_btn:
			if (checkPhone()) {
				// While a countdown runs, a tap only shows how many seconds remain.
				if (count == 60) {
					try {
						OkHttp();
						OkHttpManager.dialog(this, "加载中", 1);
						OkHttpManager.getAsync(Urls.smsServlet
								+ "?mobile="
								+ new DesUtils().encrypt(userPhoneValue), this,
								"code");
						Log.e("test", new DesUtils()
								.encrypt(userPhoneValue));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					T.showShort(this, "发送中,请在" + count + "秒后再获取!");
				}
			}
			break;
		case R.id.register_sumbit_btn:
			// 提交注册
			try {
				register();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the phone field into userPhoneValue as a side effect, which the code request then
	 * uses; a toast explains any rejection.
	 */
	private boolean checkPhone() {
		boolean flag = false;
		userPhoneValue = mq.id(R.id.register_phone).getText().toString().trim();
		if (userPhoneValue.isEmpty()) {
			T.showShort(this, "手机号码不能为空");
		} else if (!userPhoneValue
				.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
			T.showShort(this, "手机格式不正确");
		} else {
			flag = true;
		}
		return flag;
	}

	private void register() throws Exception {
		userPhoneValue = this.mq.id(R.id.register_phone).getText().toString()
				.trim();
		userNickValue = this.mq.id(R.id.register_nick).getText().toString()
				.trim();
		userPwdValue = this.mq.id(R.id.register_newPassword).getText()
				.toString().trim();
		userRePwdValue = this.mq.id(R.id.register_reNewpassword).getText()
				.toString().trim();
		userCodeValue = this.mq.id(R.id.register_code).getText().toString()
				.trim();
		if (checkIsEmpty(userPhoneValue, userNickValue, userPwdValue,
				userRePwdValue, userCodeValue)) {
			Map<String, String> params = new HashMap<String, String>();
			// Account, password and nickname are sent encrypted with DesUtils while the code goes
			// as typed; the confirmation password is only checked locally and never sent.
			params.put("account", new DesUtils().encrypt(userPhoneValue));
			params.put("password", new DesUtils().encrypt(userPwdValue));
			params.put("name", new DesUtils().encrypt(userNickValue));
			params.put("code", userCodeValue);
			this.OkHttp();
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.postAsync(Urls.supRegisterServlet, params, this, "register");
		}
	}

	/**
	 * Checks in a fixed order and stops at the first failure with its own toast: empty phone,
	 * phone format, nickname, code, empty password, then password mismatch, which also clears the
	 * confirmation field.
	 */
	private boolean checkIsEmpty(String userPhoneValue, String userNickValue,
			String userPwdValue, String userRePwdValue, String userCodeValue) {
		boolean flag = false;
		if (userPhoneValue.isEmpty()) {
			T.showShort(this, "手机号码不能为空！");
		} else if (!userPhoneValue
				.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
			T.showShort(this, "手机格式不正确！");
		} else if (userNickValue.isEmpty()) {
			T.showShort(this, "昵称不能为空！");
		} else if (userCodeValue.isEmpty()) {
			T.showShort(this, "验证码不能为空！");
		} else if (userPwdValue.isEmpty()) {
			T.showShort(this, "密码不能为空！");
		} else if (!userPwdValue.equals(userRePwdValue)) {
			T.showShort(this, "两次输入的密码不一致！");
			mq.id(R.id.register_reNewpassword).text("");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending countdown tick so it does not run after the activity is gone.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(this, getString(R.string.requstError));
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("code")) {
			// The countdown starts only after the server answers the code request, with its first
			// tick one second later.
			handler.postDelayed(runnable, 1000);
			// 验证码 短信
			final JSONObject jo = JSONObject.parseObject(new DesUtils()
					.decrypt(result));
			String rtnmsg = jo.getString("rtnmsg");
			T.showShort(this, rtnmsg);
		} else if (flag.equals("register")) {
			final JSONObject jo = JSONObject.parseObject(new DesUtils()
					.decrypt(result));
			String result_Flag = jo.getString("result");
			String rtnmsg = jo.getString("rtnmsg");
			String sysUserId = jo.getString("sysUserId");
			String sysUserCode = jo.getString("sysUserCode");
			// Only a result equal to ErrorCode.success closes the screen; otherwise the server's
			// rtnmsg is shown and the form stays open.
			if (result_Flag.equals(ErrorCode.success)) {
				T.showShort(this, "注册成功，请登陆");
				RegisterActivity.this.finish();
			} else {
				T.showShort(this, rtnmsg);
			}
		}
	}

}
