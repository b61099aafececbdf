/*
 * Binds the ware lines of an order: name, quantity, sale price with ￥, and picture by URL. The
 * rows have no click handling.
 */
package com.ellatro.bphshop.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.model.Ware;

import java.util.List;

public class OrderGoodAdapter extends QuickAdapter<Ware> {
	 
	private Context context;
	
	public OrderGoodAdapter(Context context, int layoutResId,List<Ware> data) {
		super(context, layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Ware item) {
		helper.setText(R.id.tv_name_item, item.getName());
		// A number of 3 shows as "数量3件".
		helper.setText(R.id.tv_count_item, "数量"+item.getNumber()+"件");
		helper.setText(R.id.tv_price_item,"销售价:￥"+item.getPrice());
		helper.setImageUrl(R.id.iv_pic_item, item.getPic());
	}

}
