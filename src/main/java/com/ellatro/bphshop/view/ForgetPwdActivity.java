/*
 * Lets a user reset the password of a mobile-number account in two server steps: requesting an SMS
 * code, then posting the account, the new password and the code. Both actions validate input
 * first, encrypt values through DesUtils, show a loading dialog and call OkHttpManager with a flag
 * ("code" or "forgetpwd"). requestSuccess uses that flag to tell the replies apart. A shared count
 * and a Handler-driven Runnable run the resend countdown on the code button, and the click handler
 * consults that count to refuse early resends.
 */
package com.ellatro.bphshop.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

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

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,
        OkHttpManager.DataCallBack {
    /**
     * Result flag shared by both validators. checkSumbit relies on checkUserName setting it first,
     * and afterwards only ever clears it.
     */
    boolean isPhoneOrSumbit = true;
    //手机号或账号
    private String userNameStr;
    //验证码
    private String codeStr;
    //新密码和确认密码
    private String newPwdStr, reNewPwdStr;

    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgetpwd);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
    }

    @Override
    public void initView() {
        mq.id(R.id.layout_left).clicked(this);
        mq.id(R.id.forgetpwd_code_btn).clicked(this);
        mq.id(R.id.forgetpwd_sumbit_btn).clicked(this);
        mq.id(R.id.tv_title).text("忘记密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetpwd_code_btn:
                // With a valid number, a count below 60 means a countdown is running, so only a
                // wait message appears. An invalid number leaves the flag false and nothing is
                // sent. A request goes out only for a valid number with count at 60.
                if (checkUserName() && count != 60) {
                    T.showShort(this, "发送中,请在" + count + "秒后再获取!");
                } else if (isPhoneOrSumbit) {
                    try {
                        OkHttp();
                        OkHttpManager.dialog(this, "加载中", 1);
                        // The phone number is encrypted and appended as the mobile query
                        // parameter, and the reply comes back with flag "code".
                        OkHttpManager.getAsync(Urls.smsServlet + "?mobile="
                                + new DesUtils().encrypt(userNameStr), this, "code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.forgetpwd_sumbit_btn:
                if (checkSumbit()) {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("account", new DesUtils().encrypt(userNameStr));
                        params.put("Newpassword", new DesUtils().encrypt(newPwdStr));
                        // The code is sent as typed, unlike the account and the password, which
                        // are encrypted.
                        params.put("code", codeStr);
                        OkHttp();
                        OkHttpManager.dialog(this, "加载中", 1);
                        OkHttpManager.postAsync(Urls.supForgotPwdServlet, params, this, "forgetpwd");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.layout_left:
                finish();
                break;

        }
    }

    private boolean checkUserName() {
        isPhoneOrSumbit = true;
        userNameStr = mq.id(R.id.forgetpwd_username).getText().toString().trim();
        if (userNameStr.isEmpty()) {
            T.showShort(this, "账号不能为空");
            isPhoneOrSumbit = false;
        } else {
            // Accepts 11 digits starting 13 to 19. After 15 the third digit cannot be 4, so
            // 15412345678 fails while 15812345678 passes.
            String regEx = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
            if (!userNameStr.matches(regEx)) {
                T.showShort(this, "手机格式不正确");
                isPhoneOrSumbit = false;
            }
        }
        return isPhoneOrSumbit;
    }


    private boolean checkSumbit() {
        // Runs first so the flag reflects the phone check. A bad number shows its own toast, and
        // the first failing field below can add a second one.
        checkUserName();
        codeStr = mq.id(R.id.forgetpwd_code).getText().toString().trim();
        newPwdStr = mq.id(R.id.forgetpwd_newPassword).getText().toString().trim();
        reNewPwdStr = mq.id(R.id.forgetpwd_reNewpassword).getText().toString().trim();
        if (codeStr.isEmpty()) {
            Toast.makeText(ForgetPwdActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT)
                    .show();
            isPhoneOrSumbit = false;
        } else if (newPwdStr.isEmpty()) {
            Toast.makeText(ForgetPwdActivity.this, "新密码不能为空！", Toast.LENGTH_SHORT)
                    .show();
            isPhoneOrSumbit = false;
        } else if (reNewPwdStr.isEmpty()) {
            Toast.makeText(ForgetPwdActivity.this, "确认密码不能为空！", Toast.LENGTH_SHORT)
                    .show();
            isPhoneOrSumbit = false;
        } else if (!newPwdStr.equals(reNewPwdStr)) {
            Toast.makeText(ForgetPwdActivity.this, "确认密码与新密码不相同！", Toast.LENGTH_SHORT)
                    .show();
            isPhoneOrSumbit = false;
        }
        return isPhoneOrSumbit;
    }

    //----------------------------发送验证码的倒计时---------------------------------
    private int count = 60;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements before it checks. Starting from 60, the button shows 59 down to
            // 1, one second apart. On the 60th tick the count resets to 60 and the button returns
            // to its plain label without reposting.
            count--;
            if (count > 0) {
                mq.id(R.id.forgetpwd_code_btn).text("重新获取(" + count + ")");
                handler.postDelayed(this, 1000);
            } else if (count == 0) {
                count = 60;
                mq.id(R.id.forgetpwd_code_btn).text("重新获取");
                handler.removeCallbacks(runnable, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the Runnable cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void requestFailure(Request request, IOException e, String flag) {
        T.showShort(this, getString(R.string.requstError));
    }

    @Override
    public void requestSuccess(String result, String flag) throws Exception {
        // The reply is decrypted with DesUtils before JSON parsing, and its rtnmsg is shown for
        // both flags.
        JSONObject jo = JSONObject.parseObject(new DesUtils().decrypt(result));
        T.showShort(this, jo.getString("rtnmsg"));
        // Any parsed reply to the code request starts the countdown. The reset request closes the
        // screen only when result equals ErrorCode.success.
        if (flag.equals("code")) {
            handler.postDelayed(runnable, 1000);
        } else if (jo.getString("result").equals(ErrorCode.success)) {
            finish();
        }
    }
}
