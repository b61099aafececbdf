/*
 * Builds the goods page shown as one pager item. Four tabs switch which of four list views is
 * visible, and a fifth entry opens AddGoodActivity. The first time the page is shown, it asks the
 * server for the shop's goods using the shop id from App's stored data. A failed request re-arms
 * that first-show flag so the next onShow retries. The host activity must be a BaseActivity,
 * because onShow casts it to call OkHttp before sending the request.
 */
package com.ellatro.bphshop.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.GoodAdapter;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Good;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.view.shop.goodmanager.AddGoodActivity;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 商品界面
 */
public class GoodContainer extends AbstractViewPagerCotroller implements View.OnClickListener, OkHttpManager.DataCallBack{

    /**
     * Not read or written anywhere in this class.
     */
    private ArrayList<Good> data = new ArrayList<>();

    private MQuery mq;
    private Activity mactivity;
    private View view;
    private GoodAdapter adapter;

    /**
     * True until a goods request has been issued. onShow clears it, and requestFailure sets it
     * again.
     */
    private boolean isfirst = true;

    public GoodContainer(Activity activity) {
        super(activity);
        mactivity = activity;
        view = LayoutInflater.from(mactivity).inflate(R.layout.container_good, null);
        initView();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onShow() {
        // Guarded so that returning to the page does not refetch after the first request, unless
        // that request failed.
        if (isfirst) {
            ((BaseActivity) mactivity).OkHttp();
            OkHttpManager.dialog(mactivity,"加载中",1);
            // The shop id comes from the shop held in App's stored data, and the reply returns
            // with flag "good".
            OkHttpManager.getAsync(Urls.ShopGoodsServlet + "?shopid=" + App.getAppdata(mactivity).getShop().getId(), this, "good");
            // Cleared right after sending rather than on success, so a second onShow while the
            // request is pending does not send another.
            isfirst = false;
        }
    }

    private void initView() {
        mq = new MQuery(view);
        // This page has no back button in its header.
        mq.id(R.id.layout_left).visibility(View.GONE);
        mq.id(R.id.tv_title).text("商品");
        mq.id(R.id.tv_goodUp_g).clicked(this);
        mq.id(R.id.tv_goodDown_g).clicked(this);
        mq.id(R.id.tv_goodOut_g).clicked(this);
        mq.id(R.id.tv_goodAll_g).clicked(this);
        mq.id(R.id.tv_addGood_g).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goodUp_g:
                // Each tab passes its index to select: tv_goodUp_g is 0, tv_goodDown_g is 1,
                // tv_goodOut_g is 2 and tv_goodAll_g is 3.
                select(0);
                break;
            case R.id.tv_goodDown_g:
                select(1);
                break;
            case R.id.tv_goodOut_g:
                select(2);
                break;
            case R.id.tv_goodAll_g:
                select(3);
                break;
            case R.id.tv_addGood_g:
                // Adding a good opens a separate activity started from the host activity.
                Intent add = new Intent(mactivity, AddGoodActivity.class);
                mactivity.startActivity(add);
                break;
        }
    }

    /**
     * Sets all four tabs at once. The chosen index gets text color 0xFFFC4343, the bg_title
     * underline and a visible list, while the other three get 0xFF505050, line_light and GONE. For
     * example, select(2) shows only lv_goodOut_g. An index outside 0 to 3 changes nothing. Each
     * case repeats all twelve settings, so adding a tab means editing every case.
     */
    private void select(int i) {
        switch (i) {
            case 0:
                mq.id(R.id.tv_goodUp_g).textColor(0xFFFC4343);
                mq.id(R.id.tv_goodDown_g).textColor(0xFF505050);
                mq.id(R.id.tv_goodOut_g).textColor(0xFF505050);
                mq.id(R.id.tv_goodAll_g).textColor(0xFF505050);
                mq.id(R.id.v_goodUp_g).background(R.color.bg_title);
                mq.id(R.id.v_goodDown_g).background(R.color.line_light);
                mq.id(R.id.v_goodOut_g).background(R.color.line_light);
                mq.id(R.id.v_goodAll_g).background(R.color.line_light);
                mq.id(R.id.lv_goodUp_g).visibility(View.VISIBLE);
                mq.id(R.id.lv_goodDown_g).visibility(View.GONE);
                mq.id(R.id.lv_goodOut_g).visibility(View.GONE);
                mq.id(R.id.lv_goodAll_g).visibility(View.GONE);
                break;
            case 1:
                mq.id(R.id.tv_goodUp_g).textColor(0xFF505050);
                mq.id(R.id.tv_goodDown_g).textColor(0xFFFC4343);
                mq.id(R.id.tv_goodOut_g).textColor(0xFF505050);
                mq.id(R.id.tv_goodAll_g).textColor(0xFF505050);
                mq.id(R.id.v_goodUp_g).background(R.color.line_light);
                mq.id(R.id.v_goodDown_g).background(R.color.bg_title);
                mq.id(R.id.v_goodOut_g).background(R.color.line_light);
                mq.id(R.id.v_goodAll_g).background(R.color.line_light);
                mq.id(R.id.lv_goodUp_g).visibility(View.GONE);
                mq.id(R.id.lv_goodDown_g).visibility(View.VISIBLE);
                mq.id(R.id.lv_goodOut_g).visibility(View.GONE);
                mq.id(R.id.lv_goodAll_g).visibility(View.GONE);
                break;
            case 2:
                mq.id(R.id.tv_goodUp_g).textColor(0xFF505050);
                mq.id(R.id.tv_goodDown_g).textColor(0xFF505050);
                mq.id(R.id.tv_goodOut_g).textColor(0xFFFC4343);
                mq.id(R.id.tv_goodAll_g).textColor(0xFF505050);
                mq.id(R.id.v_goodUp_g).background(R.color.line_light);
                mq.id(R.id.v_goodDown_g).background(R.color.line_light);
                mq.id(R.id.v_goodOut_g).background(R.color.bg_title);
                mq.id(R.id.v_goodAll_g).background(R.color.line_light);
                mq.id(R.id.lv_goodUp_g).visibility(View.GONE);
                mq.id(R.id.lv_goodDown_g).visibility(View.GONE);
                mq.id(R.id.lv_goodOut_g).visibility(View.VISIBLE);
                mq.id(R.id.lv_goodAll_g).visibility(View.GONE);

                break;
            case 3:
                mq.id(R.id.tv_goodUp_g).textColor(0xFF505050);
                mq.id(R.id.tv_goodDown_g).textColor(0xFF505050);
                mq.id(R.id.tv_goodOut_g).textColor(0xFF505050);
                mq.id(R.id.tv_goodAll_g).textColor(0xFFFC4343);
                mq.id(R.id.v_goodUp_g).background(R.color.line_light);
                mq.id(R.id.v_goodDown_g).background(R.color.line_light);
                mq.id(R.id.v_goodOut_g).background(R.color.line_light);
                mq.id(R.id.v_goodAll_g).background(R.color.bg_title);
                mq.id(R.id.lv_goodUp_g).visibility(View.GONE);
                mq.id(R.id.lv_goodDown_g).visibility(View.GONE);
                mq.id(R.id.lv_goodOut_g).visibility(View.GONE);
                mq.id(R.id.lv_goodAll_g).visibility(View.VISIBLE);
                break;
        }

    }
    @Override
    public void requestFailure(Request request, IOException e, String flag) {
        T.showShort(mactivity, mactivity.getString(R.string.requstError));
        // Re-arms the first-show flag so the next onShow retries the load.
        isfirst = true;
    }

    @Override
    public void requestSuccess(String result, String flag) throws Exception {
        // Only replies carrying the "good" flag reach this branch, and this branch makes no
        // changes to the page.
        if (flag.equals("good")){

        }
    }
}
