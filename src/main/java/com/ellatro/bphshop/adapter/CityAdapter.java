/*
 * Lists the cities of one province. Tapping a city stores its name and id in AppData and opens the
 * district list with that city's Area children.
 */
package com.ellatro.bphshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.model.City;
import com.ellatro.bphshop.view.AreaActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表，点击保存城市并进入区域列表
 */
public class CityAdapter extends QuickAdapter<City> {

	public CityAdapter(Context context) {
		super(context, R.layout.item_address_choose_list);
	}

	public void setData(List<City> data) {
		replaceAll(data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final City item) {
		helper.setText(R.id.tv_address_item, item.getName());
		helper.setOnClickListener(R.id.layout_address_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getAppdata(context).setCity(item.getName());
				App.getAppdata(context).setCid(item.getId());
				Intent intent = new Intent(context, AreaActivity.class);
				// Area implements Serializable, which lets its elements be written into the extra
				// under the key "area". The list object itself must also be Serializable for this
				// cast to succeed.
				intent.putExtra("area", (Serializable) item.getChilds());
				context.startActivity(intent);
			}
		});
	}
}
