/*
 * Searches customers by account code. Tapping the search icon reads the trimmed text from the
 * input box and rejects an empty value with a toast. Otherwise it sends an asynchronous GET with
 * that code as a query parameter. The reply comes back through requestSuccess, which parses its
 * customerList array into Customer objects and binds a fresh SearchCustomerAdapter to the result
 * list. The search field carries the code from onClick to loadData, and the MQuery helper built in
 * initData must exist before initView wires the title and click handlers.
 */
package com.ellatro.bphshop.view.customer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.SearchCustomerAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Customer;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 搜索客户的页面
 */
public class SearchCustomerActivity extends BaseActivity implements View.OnClickListener,
        OkHttpManager.DataCallBack{
    private MQuery mq;
    private List<Customer> data;
    private SearchCustomerAdapter adapter;
    private String search = null;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_customer);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
    }

    /**
     *  加载搜索客户的后台数据
     */
    private void loadData(){
        OkHttp();
        OkHttpManager.dialog(this, "加载中", 1);
        // The callback flag "search" is what routes the response into requestSuccess. The code is
        // appended, URL-encoded, as the code query parameter.
        try {
            // URLEncoder turns spaces into plus signs and non-ASCII characters into
            // percent-escaped UTF-8 bytes, so an input of "a b" is sent as code=a+b.
            OkHttpManager.getAsync(Urls.supCustomerQueryServlet + "?code=" + URLEncoder.encode(search, "UTF-8"), this, "search");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        Log.e("test", Urls.supCustomerQueryServlet + "?code=" + search);
    }

    @Override
    public void initView() {
        mq.id(R.id.tv_title).text("搜索客户");
        mq.id(R.id.layout_left).clicked(this);
        mq.id(R.id.iv_search_c).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_left:
                finish();
                break;
            case R.id.iv_search_c:
                search =  mq.id(R.id.et_searchCustomer_edit_c).getText().toString().trim();
                if (search == null || search.equals("")){
                    T.showShort(this, "搜索客户账号不能为空");
                }else{
                    loadData();
                }
                break;
        }
    }

    @Override
    public void requestFailure(Request request, IOException e, String flag) {
        T.showShort(this, getString(R.string.requstError));
    }

    @Override
    public void requestSuccess(String result, String flag) throws Exception {
        if (flag.equals("search")){
            JSONObject object = JSONObject.parseObject(result);
            data = JSONArray.parseArray(object.getJSONArray("customerList").toString(), Customer.class);
            // A new adapter is built for every successful search, so the list shows only the
            // latest results.
            adapter = new SearchCustomerAdapter(this, R.layout.item_customer_list, data);
            mq.id(R.id.lv_search_customer).adapter(adapter);
        }
    }
}
