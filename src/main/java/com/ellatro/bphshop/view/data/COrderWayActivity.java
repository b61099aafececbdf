/*
 * Shows the activity_corder_way layout under the title 开单攻略; its only behaviour is closing itself
 * when the layout_left area is tapped.
 */
package com.ellatro.bphshop.view.data;

import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;

public class COrderWayActivity extends BaseActivity implements View.OnClickListener{
    MQuery mq;
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_corder_way);
    }

    @Override
    public void initData() {
        // initView reads views through this helper, so it has to be created first.
        mq = new MQuery(this);
    }

    @Override
    public void initView() {
        mq.id(R.id.tv_title).text("开单攻略");
        mq.id(R.id.layout_left).clicked(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_left:
                finish();
                break;
        }
    }
}
