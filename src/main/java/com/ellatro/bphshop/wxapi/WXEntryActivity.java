/*
 * Lets the app start a WeChat login or share a web page card, then reports WeChat's answer to the
 * rest of the app. The app launches this activity with "action", "type" and "id" extras.
 * createActivity builds the WeChat API object, then initData checks the extras, builds and sends
 * the request, and finishes. WeChat's reply later arrives in a new launch or through onNewIntent,
 * and handleIntent passes it to onResp. onResp reads the action and type kept in static fields to
 * choose a toast and a ShareData notice, then finishes.
 */
package com.ellatro.bphshop.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.model.ShareData;
import com.ellatro.bphshop.utils.L;
import com.ellatro.bphshop.utils.T;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in createActivity and used by initData and onNewIntent, so createActivity has to run
     * before either of them.
     */
    private IWXAPI api;
    /**
     * Static so the action and type set when a request is sent are still visible to onResp in the
     * instance that receives WeChat's reply, whose intent carries no "action" or "type" extra.
     */
    private static String action;
    /**
     * Share type taken from the "type" extra, or -1 when the extra is missing. onResp sends it on
     * as the ShareData type after a share succeeds.
     */
    private static int sharetype ;
    /**
     * Goods id appended to the link for share type 3.
     */
    private String id ;

    @Override
    public void onReq(BaseReq req) {
        // WeChat's incoming requests are only logged.
        L.showlog("onReq:" + JSONObject.toJSONString(req));
    }

    @Override
    public void onResp(BaseResp resp) {
        L.showlog("onResp:" + JSONObject.toJSONString(resp));
        // A login reply is matched by the static action, because the launch that carries the reply
        // has no extras of its own.
        if ("login".equals(action)) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                T.showShort(this, R.string.login_cancel);
                L.e("R.string.login_cancel");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                T.showShort(this, R.string.login_fail);
                L.e("R.string.login_fail");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                T.showShort(this, R.string.login_success);
                L.e("R.string.login_success");
                // A successful login is always reported with type 1, whatever the stored share
                // type is.
                notifyData(new ShareData(1, true, resp));
            }
        } else if ("cir".equals(action) || "share".equals(action)) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                T.showShort(this, R.string.share_cancel);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                T.showShort(this, R.string.share_fail);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                T.showShort(this, R.string.share_success);
                // Reports the share type saved when the request was sent, so the listener can tell
                // which share succeeded.
                notifyData(new ShareData(sharetype, true, resp));
            }
        }

        // Finishes for every reply, including error codes not handled above and actions that are
        // neither login nor share.
        finish();
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        // 初始化微信api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将应用程序注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Dispatches a reply from WeChat to onResp or onReq; onResp relies on the static action
        // and type left by the earlier launch that sent the request.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void initData() {
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            // A launch that only carries a WeChat reply has no "action" extra, so action becomes
            // null here and the last else branch only logs.
            action = getIntent().getStringExtra("action");
            sharetype = getIntent().getIntExtra("type",-1);
            id = getIntent().getStringExtra("id");

            L.showlog("action:" + action);

            if ("login".equals(action)) {
                SendAuth.Req req = new SendAuth.Req();
                // "snsapi_userinfo" asks for the user's profile, not just a silent authorization.
                req.scope = "snsapi_userinfo";
                req.state = "login";
                api.sendReq(req);
                L.e("WXEntry----action:login------>>action::" + action + "--是否正确");
                // Finishes right away; the answer comes back later through onResp in another
                // launch.
                finish();
            } else if ("cir".equals(action) || "share".equals(action)) {
                String path = App.SHARE_IMAGR;
                File file = new File(path);
                // Stops before decoding when the saved share image is missing.
                if (!file.exists()) {
                    T.showShort(this, "分享的图片丢失了，请重试!");
                    finish();
                }else {

                    WXWebpageObject webpageObject = new WXWebpageObject();
                    WXImageObject imgObj = new WXImageObject();

                    imgObj.setImagePath(path);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpageObject;

                    // Picks the card's title, text and link from the type: 0 is the user's shop
                    // page, 3 is one goods page, and 2 or any other value (including -1) is the
                    // app page.
                    switch (sharetype){

                        case 2:
                            msg.description = "hi～推荐使用贝品惠商家版app!";
                            webpageObject.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ellatro.bphshop";
                            msg.title = "贝品惠商家版app分享";
                            break;
                        case 0:
                            msg.description = "hi～推荐使用贝品惠商家版app!";
                            // Shop id comes from the app's stored shop data.
                            webpageObject.webpageUrl = "http://m.shop.example/shopIndex.do?shop.id=" + App.getAppdata(this).getShop().getId();
                            msg.title = "贝品惠商家版店铺分享";
                            break;
                        case 3:
                            msg.description = "hi～推荐使用贝品惠商家版app!";
                            webpageObject.webpageUrl = "http://m.shop.example/cpxq.do?good.id=" + id;
                            Log.e("share", "http://m.shop.example/cpxq.do?good.id=" + id);
                            msg.title = "贝品惠商家版商品分享";
                            break;
                        default:
                            msg.description = "hi～推荐使用贝品惠商家版app!";
                            webpageObject.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ellatro.bphshop";
                            msg.title = "贝品惠商家版app分享";
                            break;
                    }

                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    // Forces the thumbnail to 150x150 no matter what the source's aspect ratio is.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    // The full-size bitmap can be released because only the thumbnail is sent.
                    bmp.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    // "share" goes to a chat, and "cir" goes to the timeline.
                    if ("share".equals(action)) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    api.sendReq(req);
                    Log.e("share","finish前");
                    finish();
                    Log.e("share","finish后");
                }
            } else {
                L.e("微信返回，其他启动");
            }
        } else {
            // Shown when WeChat is missing or too old for the API.
            T.showShort(this, "您没有安装微信或微信版本太低，请安装最新版本后重试!");
            finish();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the reply intent, not the first launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private String buildTransaction(final String type) {
        // Makes a transaction tag from the type plus the current milliseconds, for example "img"
        // followed by the millis value; a null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
