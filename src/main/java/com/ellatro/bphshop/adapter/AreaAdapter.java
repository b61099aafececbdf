/*
 * Lists districts, the last step of the province, city and district picker. Tapping one stores its
 * name and id in AppData, broadcasts the Area on the event bus, then finishes every open picker
 * screen.
 */
package com.ellatro.bphshop.adapter;

import android.content.Context;
import android.view.View;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.model.Area;
import com.ellatro.bphshop.view.AreaActivity;
import com.ellatro.bphshop.view.CityActivity;
import com.ellatro.bphshop.view.ProvinceActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * 区域列表，点击保存区域、通知页面并关闭省/市/区三个列表页
 */
public class AreaAdapter extends QuickAdapter<Area> {

	public AreaAdapter(Context context) {
		super(context, R.layout.item_address_choose_list);
	}

	public void setData(List<Area> data) {
		replaceAll(data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Area item) {
		helper.setText(R.id.tv_address_item, item.getName());
		helper.setOnClickListener(R.id.layout_address_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getAppdata(context).setDistrict(item.getName());
				App.getAppdata(context).setAid(item.getId());
				// The adapter's context must be a BaseActivity. closeActivity works on the shared
				// static list of live activities, so one screen can close all three picker
				// screens.
				BaseActivity activity = (BaseActivity) context;
				activity.notifyData(item);
				activity.closeActivity(ProvinceActivity.class);
				activity.closeActivity(CityActivity.class);
				activity.closeActivity(AreaActivity.class);
			}
		});
	}
}
