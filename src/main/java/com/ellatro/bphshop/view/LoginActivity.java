/*
 * Signs a merchant in with a mobile number and password, and offers routes to registration and
 * password recovery. A login click validates the fields, encrypts both values through DesUtils and
 * posts them with flag "login". requestSuccess decrypts the reply and shows its message. On
 * ErrorCode.success it copies the returned user fields and the typed password into App's stored
 * data, then opens MainActivity and closes this screen. While App's data reports a first entry to
 * login, a dialog invites the user to open a shop.
 */
package com.ellatro.bphshop.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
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
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, OkHttpManager.DataCallBack {
    /**
     * Kept as fields because requestSuccess stores the typed password after a successful reply.
     */
    private String username = null, password = null;
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
    }

    @Override
    public void initView() {
        mq.id(R.id.tv_title).text("商家登录");
        mq.id(R.id.layout_left).clicked(this);
        mq.id(R.id.tv_to_login).clicked(this);
        mq.id(R.id.tv_create_shop_l).clicked(this);
        mq.id(R.id.tv_forgetpwd).clicked(this);
        // The flag is cleared before the dialog shows, so the dialog appears only while the flag
        // is still set. Confirming cancels the dialog and opens RegisterActivity, while cancelling
        // only dismisses it.
        if (App.getAppdata(this).isIsfirstEnterLogin()) {
            App.getAppdata(this).setIsfirstEnterLogin(false);
            new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("亲，快快开店吧！")
                    .setContentText("提供快速开店通道")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_login:
                username = mq.id(R.id.tv_loginname).getText().toString().trim();
                password = mq.id(R.id.tv_loginpwd).getText().toString().trim();
                // Checks stop at the first failure: empty account, then the phone pattern (11
                // digits starting 13 to 19, with 15 never followed by 4), then empty password. A
                // request is sent only when all three pass.
                if (username == null || username.equals("")) {
                    T.showShort(this, "账号不能为空");
                } else if (!username.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
                    T.showShort(this, "手机格式不正确！");
                } else if (password == null || password.equals("")) {
                    T.showShort(this, "密码不能为空");
                } else {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        // Both values are encrypted. Any exception here is caught and printed,
                        // with no message shown to the user.
                        params.put("account", new DesUtils().encrypt(username));
                        params.put("password", new DesUtils().encrypt(password));
                        OkHttp();
                        OkHttpManager.dialog(this, "加载中", 1);
                        OkHttpManager.postAsync(Urls.supLoginServlet, params, this, "login");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_create_shop_l:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forgetpwd:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.layout_left:
                finish();
                break;
        }
    }
    @Override
    public void requestFailure(Request request, IOException e, String flag) {

    }

    @Override
    public void requestSuccess(String result, String flag) throws Exception {
        if (flag.equals("login")) {
            // Only "login" replies are handled, and the body is decrypted with DesUtils before
            // parsing.
            JSONObject jo = JSONObject.parseObject(new DesUtils().decrypt(result));
            String resultS = jo.getString("result");
            String msg = jo.getString("rtnmsg");
            String sysUserId = jo.getString("sysUserId");
            String sysUserCode = jo.getString("sysUserCode");
            String sysUserName = jo.getString("sysUserName");
            String sysUserHeadPic = jo.getString("sysUserHeadPic");
            String sysUserQq2 = jo.getString("sysUserQq2");

            Log.e("test","UserInfo--"+jo.toJSONString());

            // The server's rtnmsg is shown whether or not login succeeded.
            T.showShort(this, msg);
            if (resultS.equals(ErrorCode.success)) {
                // Written to App's data before MainActivity is started, including the password
                // typed on this screen rather than a value from the reply.
                App.getAppdata(this).setUserCode(sysUserCode);
                App.getAppdata(this).setUserId(sysUserId);
                App.getAppdata(this).setUserName(sysUserName);
                App.getAppdata(this).setUserHeadPic(sysUserHeadPic);
                App.getAppdata(this).setUserQQ(sysUserQq2);
                App.getAppdata(this).setUserPwd(password);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                notifyData("login");
                // Finishing removes the login screen from the back stack, so going back from
                // MainActivity does not return here.
                finish();
            }
        }
    }
}
