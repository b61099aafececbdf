/*
 * Binds top-level goods categories into rows of a popup list, each with a name, an arrow and a
 * nested list of child categories. Open/closed state lives on each ChildsGoodType through
 * isSelect, so a tap flips it and notifyDataSetChanged rebinds the rows to show or hide the nested
 * lists. A tap on a category without children, or on any child row, hands that item to the hosting
 * BaseActivity through notifyData.
 */
package com.ellatro.bphshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.ChildGoodType;
import com.ellatro.bphshop.model.ChildsGoodType;

import java.util.List;

/**
 * PopWindow的Item的适配器
 */
public class GoodTypeAdapter extends QuickAdapter<ChildsGoodType> {
	
	/**
	 * mq and listViewAdapter are replaced on every convert call, so they hold only the row bound
	 * most recently.
	 */
	private MQuery mq;
	private Activity context;
	private ListViewAdapter listViewAdapter;
	
	public GoodTypeAdapter(Context context, int layoutResId,
			List<ChildsGoodType> data) {
		super(context, layoutResId, data);
		// The context must be an Activity, and for the click handlers it must be a BaseActivity,
		// or these casts throw ClassCastException.
		this.context = (Activity) context;
		Log.e("test", "执行GoodTypeAdapter的构造函数");
	}
	
	@Override
	protected void convert(final BaseAdapterHelper helper, final ChildsGoodType item) {
		int position = helper.getPosition();
		
		mq = new MQuery(helper.getView());
		helper.setText(R.id.tv_name_pw_item, item.getName());
		
		Log.e("test", "000" + position);
		Log.e("test", "" + mq.id(R.id.tv_name_pw_item).getText());
		
		// A category with, say, 3 children shows the arrow and gets a fresh nested adapter with 3
		// rows; with 0 children the arrow is hidden and no adapter is set.
		if (item.getChilds().size() > 0) {
			Log.e("test", "000" + position + "----item.getChilds().size() > 0");
			helper.setVisible(R.id.iv_arrow_pw_item, true);
			listViewAdapter = new ListViewAdapter(context, R.layout.item_child_pw_goodtype, item.getChilds());
			helper.setAdapter(R.id.nlv_pw_item, listViewAdapter);
		} else {
			helper.setVisible(R.id.iv_arrow_pw_item, false);
			Log.e("test", "000" + position + "----item.getChilds().size() <= 0");
		}
		
		// The nested list's visibility follows isSelect alone, whatever the child count.
		if (item.isSelect() == true) {
			helper.setVisible(R.id.nlv_pw_item, true);
			Log.e("test", "000" + position + "----item.isSelect() == true");
		} else {
			helper.setVisible(R.id.nlv_pw_item, false);
			Log.e("test", "000" + position + "----item.isSelect() == false");
		}
		
		helper.setOnClickListener(R.id.layout_shoprange_pw_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Only categories with children toggle open; leaves go straight to the activity.
				if (item.getChilds().size() > 0) {
					if (item.isSelect() == true) {
						item.setSelect(false);
					} else {
						item.setSelect(true);
					}
					
					notifyDataSetChanged();
				} else {
					((BaseActivity)context).notifyData(item);
				}
				
				
			}
		});
	}
	
	
	/**
	 * The class is inner, not static, so its click handler uses the outer adapter's context to
	 * reach notifyData.
	 */
	public class ListViewAdapter extends QuickAdapter<ChildGoodType> {

		public ListViewAdapter(Context context, int layoutResId,
				List<ChildGoodType> data) {
			super(context, layoutResId, data);
		}
		
		@Override
		protected void convert(final BaseAdapterHelper helper, final ChildGoodType item) {
			
			helper.setText(R.id.tv_child_name_pw_item, item.getName());
			
			helper.setOnClickListener(R.id.layout_child_shoprange_pw_item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity)context).notifyData(item);
					
				}
			});
		}
		
	}
	
}
