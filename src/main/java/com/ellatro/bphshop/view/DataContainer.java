/*
 * Builds the data page shown as one pager item. The constructor inflates its layout and hooks up
 * four statistics entries, each of which starts its own activity from the host activity. getView
 * returns that one inflated view every time. The header hides its back button, and showing the
 * page triggers no reload.
 */
package com.ellatro.bphshop.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.view.data.COrderWayActivity;
import com.ellatro.bphshop.view.data.MoneyCountActivity;
import com.ellatro.bphshop.view.data.OrderCountActivity;
import com.ellatro.bphshop.view.data.VisitorCountActivity;

/**
 * 数据界面
 */
public class DataContainer extends AbstractViewPagerCotroller implements View.OnClickListener {
    private MQuery mq;
    private Activity mactivity;
    private View view;
    public DataContainer(Activity activity) {
        super(activity);
        mactivity = activity;
        // Inflated once with no parent, and the same view is handed out by every getView call.
        view = LayoutInflater.from(mactivity).inflate(R.layout.container_data, null);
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
    }
    private void initView(){
        // Queries run against this page's view, so ids resolve only within the data layout and not
        // elsewhere in the host activity.
        mq = new MQuery(view);
        mq.id(R.id.layout_left).visibility(View.GONE);
        mq.id(R.id.tv_title).text("数据");
        mq.id(R.id.layout_order_count).clicked(this);
        mq.id(R.id.layout_money_count).clicked(this);
        mq.id(R.id.layout_visitor_count).clicked(this);
        mq.id(R.id.layout_corder_way).clicked(this);
    }
    @Override
    public void onClick(View v) {
        // The order count, money count, visitor count and order-way entries each map to one
        // activity started with a fresh Intent. Unknown ids do nothing.
        switch (v.getId()){
            case R.id.layout_order_count:
                mactivity.startActivity(new Intent(mactivity, OrderCountActivity.class));
                break;
            case R.id.layout_money_count:
                mactivity.startActivity(new Intent(mactivity, MoneyCountActivity.class));
                break;
            case R.id.layout_visitor_count:
                mactivity.startActivity(new Intent(mactivity, VisitorCountActivity.class));
                break;
            case R.id.layout_corder_way:
                mactivity.startActivity(new Intent(mactivity, COrderWayActivity.class));
                break;
        }
    }
}
