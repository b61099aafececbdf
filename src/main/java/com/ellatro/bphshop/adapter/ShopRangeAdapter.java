/*
 * Lists main business categories by name. Tapping a row broadcasts the chosen ShopRange through
 * the host BaseActivity, and every registered observer, the host included, receives it.
 */
package com.ellatro.bphshop.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.model.ShopRange;

import java.util.List;

/**
 * 主营类目弹窗的列表，点击把选中的类目发给页面
 */
public class ShopRangeAdapter extends QuickAdapter<ShopRange> {

	/**
	 * Kept in a field and cast to BaseActivity on click, so the adapter only works when hosted by
	 * a BaseActivity.
	 */
	private Context context;

	public ShopRangeAdapter(Context context, int layoutResId, List<ShopRange> data) {
		super(context, layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final ShopRange item) {
		helper.setText(R.id.tv_name_pw_item, item.getName());
		helper.setOnClickListener(R.id.layout_shoprange_pw_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) context).notifyData(item);
			}
		});
	}
}
