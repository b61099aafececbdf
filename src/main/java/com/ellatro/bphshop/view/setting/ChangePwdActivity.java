/*
 * Lets the signed-in supplier change their password. Tapping confirm reads the three fields and
 * validates them in checkIsRight. It then posts the supplier id with the old and new passwords,
 * each encrypted by DesUtils, under the flag "changepwd". requestSuccess decrypts the whole reply,
 * shows its rtnmsg, and on the success code opens LoginActivity and closes UserInfoActivity,
 * MainActivity and this screen, so the user must sign in again. initView needs mq from initData.
 */
package com.ellatro.bphshop.view.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
import com.ellatro.bphshop.view.LoginActivity;
import com.ellatro.bphshop.view.MainActivity;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 *
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener, OkHttpManager.DataCallBack {
    private MQuery mq;

    String userNameValue = "";
    String oldPasswordValue = "";
    String newPasswordValue = "";
    String reNewPasswordValue = "";
    String urlPath = null;
    String loginResult = null;
    String msg = "";
    String code = null;


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_changepwd);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
    }

    @Override
    public void initView() {
        mq.id(R.id.tv_title).text("修改密码");
        mq.id(R.id.layout_left).clicked(this);
        mq.id(R.id.yesBtn).clicked(this);
        setEditIcon();
    }

    private void setEditIcon() {
        Drawable icon = getResources().getDrawable(R.drawable.iconfont_pwd);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first,
        // here 40 by 40 pixels. The three fields share this one drawable instance.
        icon.setBounds(0, 0, 40, 40);

        EditText old_Password = (EditText) mq.id(R.id.oldPassword).getView();
        EditText new_Password = (EditText) mq.id(R.id.newPassword).getView();
        EditText reNew_Password = (EditText) mq.id(R.id.reNewpassword).getView();

        old_Password.setCompoundDrawables(icon, null, null, null);
        new_Password.setCompoundDrawables(icon, null, null, null);
        reNew_Password.setCompoundDrawables(icon, null, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yesBtn:
                fixUserPassword();
                break;
            case R.id.layout_left:
                finish();
                break;
        }
    }

    /**
     * 修改用户密码
     */
    private void fixUserPassword() {
        // Trimming drops leading and trailing spaces both for the checks and for what gets
        // encrypted and sent.
        oldPasswordValue = mq.id(R.id.oldPassword).getText().toString().trim();
        newPasswordValue = mq.id(R.id.newPassword).getText().toString().trim();
        reNewPasswordValue = mq.id(R.id.reNewpassword).getText().toString().trim();
        if (checkIsRight(oldPasswordValue, newPasswordValue,
                reNewPasswordValue)) {
            // If encryption or request setup throws, the trace is printed and nothing is sent or
            // shown.
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("supplierId", App.getAppdata(this).getUserId());
                params.put("password", new DesUtils().encrypt(oldPasswordValue));
                params.put("Newpassword", new DesUtils().encrypt(newPasswordValue));
                OkHttp();
                OkHttpManager.dialog(this, "加载中", 1);
                OkHttpManager.postAsync(Urls.supEditPersonalServlet, params, this, "changepwd");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 验证是否满足条件，true代表满足
     */
    private boolean checkIsRight(String oldPassword, String newPassword,
                                 String reNewPassword) {
        boolean isRight = false;
        // The checks run in order and only the first failure is shown. They read the fields that
        // fixUserPassword just filled. The old password is compared with the one App stores for
        // the user, so a wrong one is rejected without a network call.
        if (oldPasswordValue.isEmpty()) {
            Toast.makeText(getApplicationContext(), "旧密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (!oldPasswordValue.equals(App.getAppdata(this).getUserPwd())) {
            Toast.makeText(getApplicationContext(), "旧密码错误！", Toast.LENGTH_SHORT).show();
        } else if (newPasswordValue.isEmpty()) {
            Toast.makeText(getApplicationContext(), "新密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (reNewPasswordValue.isEmpty()) {
            Toast.makeText(getApplicationContext(), "确认密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (!newPasswordValue.equals(reNewPasswordValue)) {
            Toast.makeText(getApplicationContext(), "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
            // Only the confirm field is cleared on a mismatch, and the new password stays as
            // typed.
            mq.id(R.id.reNewpassword).text("");
        } else {
            isRight = true;
        }
        return isRight;
    }

    @Override
    public void requestSuccess(String result, String flag) throws Exception {
        if (flag.equals("changepwd")) {
            // The whole reply body is DES-encrypted, so it must be decrypted before the JSON can
            // be parsed.
            JSONObject json = JSONObject.parseObject(new DesUtils().decrypt(result));
            String resultS = json.getString("result");
            String msg = json.getString("rtnmsg");
            T.showShort(this, msg);
            // The server message has already been shown, whether the change succeeded or not.
            if (resultS.equals(ErrorCode.success)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                closeActivity(UserInfoActivity.class);
                closeActivity(MainActivity.class);
                finish();
            }
        }
    }

    /**
     * A failed request gives no message on this screen.
     */
    @Override
    public void requestFailure(Request request, IOException exception, String flag) {

    }
}
