/*
 * Binds return orders the same way OrderAdapter binds orders: time, code, quantity, amount and
 * picture. checkOrderStatus sets a status label and a numeric state on each ReturnOrder, which a
 * row tap passes to OrderDetailActivity.startAct.
 */
package com.ellatro.bphshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.model.ReturnOrder;
import com.ellatro.bphshop.view.shop.ordermanager.OrderDetailActivity;

import java.util.List;

public class ReturnOrderAdapter extends QuickAdapter<ReturnOrder> {
	 
	private Activity mactivity;
	private List<ReturnOrder> data;
	private int type = 0;
	public ReturnOrderAdapter(Context context, int layoutResId,List<ReturnOrder> data, int type) {
		super(context, layoutResId, data);
		// The context must be an Activity, or this cast throws.
		this.mactivity = (Activity) context;
		this.data = data;
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final ReturnOrder item) {
		
		helper.setText(R.id.tv_time_item, item.getCreatetime());
		helper.setText(R.id.tv_ordernum_item, item.getCode()+"");
		helper.setText(R.id.tv_count_item, "数量"+item.getOrderNum()+"件");
		helper.setText(R.id.tv_price_item, "金额:￥"+item.getMoney());
		checkOrderStatus(item, helper);
		helper.setOnClickListener(R.id.layout_order_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state passed is whatever checkOrderStatus last wrote to this item.
				OrderDetailActivity.startAct(mactivity,item.getState(), item.getId(), item.getCode(), item.getCreatetime());
				
			}
		});
		
		helper.setImageUrl(R.id.iv_pic_item, item.getPic());
	}
	
	private void checkOrderStatus (ReturnOrder item, BaseAdapterHelper helper) {
		
		
		// Only type 4 sets anything; for other types the label and the item's state stay as they
		// were.
		switch(type){
		case 4:
			String returnStatus = item.getReturnState();
			// getReturnState must be non-null here. "0" gives 待商家受理/61, "1" gives 待客户确定/62, "2"
			// gives 已处理/63, and any other value leaves the row unlabeled.
			if (returnStatus.equals("0")) {
				helper.setText(R.id.tv_orderstatus_item, "待商家受理");
				item.setState(61);
			} else if (returnStatus.equals("1")) {
				helper.setText(R.id.tv_orderstatus_item, "待客户确定");
				item.setState(62);
			} else if (returnStatus.equals("2")) {
				helper.setText(R.id.tv_orderstatus_item, "已处理");
				item.setState(63);
			}
			break;
		
		}
	}

}
