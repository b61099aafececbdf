/*
 * Sets no content view and wires nothing; it only creates an MQuery in initData.
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.os.Bundle;

import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;

public class ShopAgreementActivity extends BaseActivity {
	private MQuery mq;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		
	}

}
