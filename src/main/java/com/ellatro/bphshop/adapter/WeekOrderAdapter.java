/*
 * Shows one row per day with the day and its order count, and can expand a row in place to list
 * that day's orders. Tapping a day that has orders toggles the select flag on its WeekOrder and
 * redraws the list.
 */
package com.ellatro.bphshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.model.WeekOrder;

import java.util.List;

/**
 * 七天订单：每天一行，点击展开/收起当天的订单
 */
public class WeekOrderAdapter extends QuickAdapter<WeekOrder> {

	private Context context;

	public WeekOrderAdapter(Context context, int layoutResId, List<WeekOrder> data) {
		super(context, layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final WeekOrder item) {
		// A null order list counts as 0, so such a day never expands.
		int count = item.getOrder() == null ? 0 : item.getOrder().size();
		helper.setText(R.id.tv_week_order, item.getDay() + "  " + count + "单");
		// 当天的订单用OrderAdapter逐行生成，放进行内的LinearLayout
		LinearLayout orders = helper.getView(R.id.nlv_week_order);
		// Rows are recycled, so old child views are cleared before rebuilding; otherwise a reused
		// row would keep another day's orders.
		orders.removeAllViews();
		if (item.isSelect() && count > 0) {
			OrderAdapter adapter = new OrderAdapter(context, R.layout.item_order_o, item.getOrder(), 7);
			for (int i = 0; i < count; i++) {
				orders.addView(adapter.getView(i, null, orders));
			}
		}
		helper.setOnClickListener(R.id.layout_week_order, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getOrder() != null && item.getOrder().size() > 0) {
					item.setSelect(!item.isSelect());
					notifyDataSetChanged();
				}
			}
		});
	}
}
