/*
 * Shows the visitor records for the signed-in supplier. initData creates the view helper, shows a
 * loading dialog and starts an asynchronous GET tagged "browse", with the supplier id from App's
 * stored data in the query string. requestSuccess turns the JSON array reply into Visit objects
 * and binds them to the list through VisitorCountAdapter, or shows a no-records message instead.
 * initView uses mq, so initData must run before it.
 */
package com.ellatro.bphshop.view.data;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.VisitorCountAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Visit;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

/**
 * 访客统计
 *
 */
public class VisitorCountActivity extends BaseActivity implements View.OnClickListener, OkHttpManager.DataCallBack {
    private List<Visit> data;
    private VisitorCountAdapter adapter;
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_visitor_count);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        OkHttp();
        OkHttpManager.dialog(this, "加载中", 1);
        OkHttpManager.getAsync(Urls.supBrowseServlet + "?supplierId=" + App.getAppdata(this).getUserId(),
                this, "browse");

    }

    @Override
    public void initView() {
        mq.id(R.id.tv_title).text("访客统计");
        mq.id(R.id.layout_left).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
        }
    }

    @Override
    public void requestFailure(Request request, IOException e, String flag) {
        // Any failed request shows the same failure message, whatever its flag.
        T.showShort(this, "请求失败");

    }

    @Override
    public void requestSuccess(String result, String flag) throws Exception {
        // The flag set in getAsync tells replies apart; only "browse" is handled here.
        if (flag.equals("browse")) {
            // The reply is first parsed untyped only to test for null or empty. For example, "[]"
            // gives size 0 and takes the no-records branch, so the list keeps no adapter.
            JSONArray array = JSONArray.parseArray(result);
            if (array != null && array.size() > 0) {
                data = JSONArray.parseArray(result, Visit.class);
                adapter = new VisitorCountAdapter(this,
                        R.layout.item_visitor_count, data);
                mq.id(R.id.lv_visitor_count).adapter(adapter);
            } else {
                T.showShort(this, "没有访客记录");
            }
        }

    }

}
