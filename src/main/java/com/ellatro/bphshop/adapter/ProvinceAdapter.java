/*
 * Lists provinces, the first step of the address picker. Tapping one stores its name and id in
 * AppData and opens the city list with that province's City children.
 */
package com.ellatro.bphshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.model.Province;
import com.ellatro.bphshop.view.CityActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 省份列表，点击保存省份并进入城市列表
 */
public class ProvinceAdapter extends QuickAdapter<Province> {

	public ProvinceAdapter(Context context) {
		super(context, R.layout.item_address_choose_list);
	}

	public void setData(List<Province> data) {
		replaceAll(data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Province item) {
		helper.setText(R.id.tv_address_item, item.getName());
		helper.setOnClickListener(R.id.layout_address_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getAppdata(context).setProvince(item.getName());
				App.getAppdata(context).setPid(item.getId());
				Intent intent = new Intent(context, CityActivity.class);
				// City implements Serializable, so the children can be written into the extra
				// under the key "city". The list object itself must also be Serializable for this
				// cast to succeed.
				intent.putExtra("city", (Serializable) item.getChilds());
				context.startActivity(intent);
			}
		});
	}
}
