/*
 * Lists notification methods, each with a name and a toggle icon. Tapping the icon only records
 * the row position on the item and broadcasts it, leaving the request and the state change to the
 * host screen.
 */
package com.ellatro.bphshop.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.model.PlatFormXXWay;

import java.util.List;

/**
 * 通知方式列表：名称 + 开关（state "1" 为开），点击开关交给页面去请求
 */
public class XXWayAdapter extends QuickAdapter<PlatFormXXWay> {

	private Context context;

	public XXWayAdapter(Context context, int layoutResId, List<PlatFormXXWay> data) {
		super(context, layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, final PlatFormXXWay item) {
		helper.setText(R.id.tv_select_way_item, item.getName());
		// Any state other than "1", null included, shows the off icon.
		helper.setImageResource(R.id.iv_select_way_item,
				"1".equals(item.getState()) ? R.drawable.icon_select_true : R.drawable.icon_select_false);
		helper.setOnClickListener(R.id.iv_select_way_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getPosition gives the row's current index, which lets the host find the item to
				// update after its request.
				item.setPosition(helper.getPosition());
				((BaseActivity) context).notifyData(item);
			}
		});
	}
}
