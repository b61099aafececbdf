/*
 * Binds each visit record to a row showing the visitor's picture and name, the viewed good's price
 * after a currency sign, and a view count, such as "浏览3次" for a count of 3.
 */
package com.ellatro.bphshop.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.model.Visit;

import java.util.List;

/**
 * 访客记录：头像、名称、浏览商品的价格、浏览次数
 */
public class VisitorCountAdapter extends QuickAdapter<Visit> {

	public VisitorCountAdapter(Context context, int layoutResId, List<Visit> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, Visit item) {
		// Rows are display only; no click handling is set.
		helper.setImageUrl(R.id.iv_visitor_pic, item.getPic());
		helper.setText(R.id.tv_visitor_name, item.getName());
		helper.setText(R.id.tv_visit_good_price, "￥" + item.getPrice());
		helper.setText(R.id.tv_visitor_count, "浏览" + item.getCount() + "次");
	}
}
