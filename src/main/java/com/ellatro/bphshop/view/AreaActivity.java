/*
 * Shows the areas passed in the launching Intent under the "area" key in the shared choose-address
 * list, with a back button that closes the screen. The list is read when the activity is created.
 * initData binds an AreaAdapter to the list view, and initView then fills it.
 */
package com.ellatro.bphshop.view;

import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.AreaAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在区域
 */
public class AreaActivity extends BaseActivity implements View.OnClickListener{
    private MQuery mq;
    private List<Area> data = new ArrayList<Area>();
    private AreaAdapter adapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_address);
        data = (List<Area>) getIntent().getSerializableExtra("area");
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.tv_title).text("区域");
        mq.id(R.id.layout_left).clicked(this);
        adapter = new AreaAdapter(this);
        mq.id(R.id.list_address_choose).adapter(adapter);
    }

    @Override
    public void initView() {
        // Needs the adapter built in initData. If the Intent had no "area" extra, data is null
        // when handed over.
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
