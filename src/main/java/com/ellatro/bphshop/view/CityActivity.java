/*
 * Shows the cities passed in the launching Intent under the "city" key in the shared
 * choose-address list, with a back button that closes the screen. initData builds the CityAdapter,
 * reads the list and binds the adapter. initView then hands the list over, so it relies on
 * initData having run first.
 */
package com.ellatro.bphshop.view;

import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.CityAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在的市
 */
public class CityActivity extends BaseActivity implements View.OnClickListener{
    private MQuery mq;
    private List<City> data = new ArrayList<City>();
    private CityAdapter adapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_address);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.tv_title).text("城市");
        mq.id(R.id.layout_left).clicked(this);
        adapter = new CityAdapter(this);
        // Replaces the empty default list, and is null if the Intent has no "city" extra.
        data = (List<City>) getIntent().getSerializableExtra("city");
        mq.id(R.id.list_address_choose).adapter(adapter);
    }

    @Override
    public void initView() {
        adapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_left:
                finish();
                break;
        }
    }
}
