/*
 * Lets the supplier search their own goods by keyword and share content from the results page.
 * Clicking the search icon stores the trimmed keyword in search, sends an asynchronous query with
 * the user id and the URL-encoded keyword, and requestSuccess shows the returned goods through a
 * fresh GoodAdapter. OnDataUpdate repeats that same query whenever a Good or EditGood change
 * arrives after a search, and dispatches ShareData to Share or to sharetosina. The Weibo API
 * created in createActivity sends the text share, and Weibo's reply comes back through onNewIntent
 * or the restored intent into onResponse.
 */
package com.ellatro.bphshop.view.shop.goodmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.GoodAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.EditGood;
import com.ellatro.bphshop.model.Good;
import com.ellatro.bphshop.model.ShareData;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.share.Share;
import com.ellatro.bphshop.utils.T;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 页面名称：搜索商品页面
 * <p/>
 * 用途：用户根据关键字搜索出对应的商品
 */

public class SearchGoodActivity extends BaseActivity implements View.OnClickListener, OkHttpManager.DataCallBack, IWeiboHandler.Response {
    /**
     * 分享api
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * 搜索关键字
     */
    private String search = null;

    /**
     * 上下文操作句柄
     */
    private MQuery mq;

    /**
     * 搜索数据集合
     */
    private ArrayList<Good> searchData = new ArrayList<>();

    /**
     * 搜索数据适配器
     */
    private GoodAdapter adapter;

    /**
     * Each instance of this page creates and registers its own Weibo API, which holds the page as
     * its context and goes with it.
     */
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_good);
        // The null guard keeps one API object per page instance; sharetosina and onNewIntent both
        // use the field set here.
        if (mWeiboShareAPI == null) {
            //新浪微博提供的分享接口
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY",
                    false);
            // registerApp runs only when the installed Weibo client supports the API; otherwise
            // the field is still set, and sharetosina takes its branch asking the user to install
            // the client.
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                mWeiboShareAPI.registerApp();
            }
        }
        /**
         * 页面重建时处理新浪微博返回的分享结果
         *
         */
        if (savedInstanceState != null) {
            // This page is passed as the handler, so a result found in the restored intent is
            // delivered to onResponse.
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When Weibo returns to the running page, its result arrives as a new intent, and passing
        // this page as handler routes it to onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void initData() {
        // initView reaches every view through mq, so mq must be created here first.
        mq = new MQuery(this);
    }

    @Override
    public void initView() {
        mq.id(R.id.tv_title).text("搜索商品");
        mq.id(R.id.layout_left).clicked(this);
        mq.id(R.id.iv_search).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.iv_search://商品搜索
                // Trimming makes a keyword of only spaces count as empty, so it is rejected below
                // and no request is sent.
                search = mq.id(R.id.et_searchProdu_edit).getText().toString().trim();
                if (search == null || search.equals("")) {
                    T.showShort(this, "搜索内容不能为空");
                    return;
                }
                OkHttp();
                OkHttpManager.dialog(this, "加载中", 1);
                // The reply reaches requestSuccess tagged "search"; for the keyword "tea cup" the
                // query ends with goodName=tea+cup.
                OkHttpManager.getAsync(Urls.supGoodQueryServlet
                        + "?supplierId=" + App.getAppdata(this).getUserId()
                        + "&goodName=" + encodedSearch(), this, "search");
                break;
        }
    }

    /**
     * 搜索关键字作为查询参数时需编码
     */
    private String encodedSearch() {
        // URLEncoder turns spaces into + and non-ASCII text such as Chinese into UTF-8 percent
        // escapes, so the keyword cannot break the query string.
        try {
            return URLEncoder.encode(search, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return search;
        }
    }

    @Override
    public void OnDataUpdate(Object data) {
        super.OnDataUpdate(data);
        /**
         * 搜索过后商品或编辑商品的数据有变化时，重新获取最新数据
         */
        if (data instanceof Good && search != null) {
            OkHttp();
            OkHttpManager.dialog(this, "加载中", 1);
            OkHttpManager.getAsync(Urls.supGoodQueryServlet + "?supplierId="
                    + App.getAppdata(this).getUserId() + "&goodName="
                    + encodedSearch(), this, "search");
        } else if (data instanceof EditGood && search != null) {
            OkHttp();
            OkHttpManager.dialog(this, "加载中", 1);
            OkHttpManager.getAsync(Urls.supGoodQueryServlet + "?supplierId="
                    + App.getAppdata(this).getUserId() + "&goodName="
                    + encodedSearch(), this, "search");
        }
        /**
         * 分享内容
         */
        if (data instanceof ShareData) {
            Share share = new Share(this, this);
            ShareData sharedata = (ShareData) data;
            // Only type 1 reads the payload; a type outside 0 to 3 shares nothing.
            if (sharedata.getType() == 0) {
                share.sharetoweixin();// 分享到微信好友
            } else if (sharedata.getType() == 1) {
                sharetosina(sharedata.getData().toString());// 分享到新浪微博
            } else if (sharedata.getType() == 2) {
                share.sharetoqq();// 分享到qq
            } else if (sharedata.getType() == 3) {
                share.sharetofriend();// 分享到朋友圈
            }
        }
    }

    @Override
    public void requestFailure(Request request, IOException e, String flag) {
    }

    @Override
    public void requestSuccess(String result, String flag) throws Exception {
        /**
         * 最新搜索出来的数据
         */
        if (flag.equals("search")) {
            // The result is parsed once only to test for emptiness; on an empty array the old list
            // and adapter are left in place, so earlier results stay on screen with the toast.
            JSONArray ja = JSONArray.parseArray(result);
            if (ja != null && ja.size() > 0) {
                searchData = (ArrayList<Good>) JSONArray.parseArray(result,
                        Good.class);
                // Each successful search builds a new adapter over the new list, replacing the one
                // shown before.
                adapter = new GoodAdapter(this,
                        R.layout.item_goodmain_g, searchData);
                mq.id(R.id.lv_searchProdu).adapter(adapter);
            } else {
                T.showShort(this, "搜索不到商品");
            }
        }
    }

    /**
     * 分享文字到新浪微博
     *
     * @param content 分享的文字内容
     */
    private void sharetosina(String content) {
        if (mWeiboShareAPI == null) {
            T.showShort(this, "分享组件加载失败，请重启应用程序或重启手机");
        } else if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            TextObject textObject = new TextObject();
            textObject.text = content;
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = textObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the transaction id that identifies this
            // request.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(this, request);
        } else {
            T.showShort(this, "没有安装微博客户端，请安装微博客户端");
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 are the Weibo SDK's ok, cancel and fail codes; any other code shows
        // nothing.
        switch (baseResp.errCode) {
            case 0:
                T.showShort(this, R.string.share_success);
                break;
            case 1:
                T.showShort(this, R.string.share_cancel);
                break;
            case 2:
                T.showShort(this, R.string.share_fail);
                break;
        }
    }
}
