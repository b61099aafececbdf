/*
 * Builds the customer page shown as one pager item. The constructor inflates its layout and wires
 * three entries, each of which starts its own customer screen from the host activity. Every
 * getView call returns the same inflated view. The header hides its back button, and nothing is
 * refreshed when the page is shown.
 */
package com.ellatro.bphshop.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.view.customer.CustomerCommentActivity;
import com.ellatro.bphshop.view.customer.CustomerListActivity;
import com.ellatro.bphshop.view.customer.SearchCustomerActivity;

/**
 * 客户界面
 */
public class CustomerContainer extends AbstractViewPagerCotroller implements View.OnClickListener{
    private MQuery mq;
    private Activity mactivity;
    private View view;
    public CustomerContainer(Activity activity) {
        super(activity);
        mactivity = activity;
        // Inflated once with no parent view, and kept for getView.
        view = LayoutInflater.from(mactivity).inflate(R.layout.container_customer,null);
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
        // Lookups run on the inflated view rather than on an activity, so they only find views
        // inside this page's layout.
        mq = new MQuery(view);
        mq.id(R.id.layout_left).visibility(View.GONE);
        mq.id(R.id.tv_title).text("客户");
        mq.id(R.id.layout_search_c).clicked(this);
        mq.id(R.id.layout_customer_c).clicked(this);
        mq.id(R.id.layout_comment_c).clicked(this);
    }
    @Override
    public void onClick(View v) {
        // The search, customer list and comment entries each open a separate activity through a
        // fresh Intent. Any other id falls through and does nothing.
        switch (v.getId()){
            case R.id.layout_search_c:
                Intent search = new Intent(mactivity,SearchCustomerActivity.class);
                mactivity.startActivity(search);
                break;
            case R.id.layout_customer_c:
                Intent cus = new Intent(mactivity,CustomerListActivity.class);
                mactivity.startActivity(cus);
                break;
            case R.id.layout_comment_c:
                Intent com = new Intent(mactivity,CustomerCommentActivity.class);
                mactivity.startActivity(com);
                break;
        }
    }
}
