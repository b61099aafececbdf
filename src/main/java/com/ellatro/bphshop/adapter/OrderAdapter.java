/*
 * Binds order rows with time, code, quantity, amount and picture, and labels each row's status
 * from the list type given to the constructor. checkOrderStatus also writes a numeric state onto
 * the Order. A row tap passes that state, with id, code and time, to OrderDetailActivity.startAct.
 */
package com.ellatro.bphshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.model.Order;
import com.ellatro.bphshop.view.shop.ordermanager.OrderDetailActivity;

import java.util.List;

public class OrderAdapter extends QuickAdapter<Order> {
	 
	private Activity mactivity;
	private List<Order> data;
	/**
	 * Values 0, 1, 2, 3, 5 and 6 set a fixed label, 7 derives it from the order's own fields, and
	 * any other value, such as 4, sets no status text and keeps the item's state.
	 */
	private int type = 0; //0未审核   1待发货   2待付款等
	public OrderAdapter(Context context, int layoutResId,List<Order> data, int type) {
		super(context, layoutResId, data);
		this.mactivity = (Activity) context;
		this.data = data;
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Order item) {
		
		helper.setText(R.id.tv_time_item, item.getCreatetime());
		helper.setText(R.id.tv_ordernum_item, item.getCode()+"");
		helper.setText(R.id.tv_count_item, "数量"+item.getOrderNum()+"件");
		helper.setText(R.id.tv_price_item, "金额:￥"+item.getMoney());
		// The state set here is what the click listener reads when the row is tapped.
		checkOrderStatus(item, helper);
		helper.setOnClickListener(R.id.layout_order_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailActivity.startAct(mactivity,item.getState(), item.getId(), item.getCode(), item.getCreatetime());
				
			}
		});
		
		helper.setImageUrl(R.id.iv_pic_item, item.getPic());
	}
	
	/**
	 * Maps the list type to a label and a state: 0→待审核/0, 1→待发货/2, 2→待付款/4, 3→已发货/3, 5→已完成/7,
	 * 6→已关闭/8.
	 */
	private void checkOrderStatus(Order item, BaseAdapterHelper helper){
		switch(type){
		case 0:
			helper.setText(R.id.tv_orderstatus_item, "待审核");
			item.setState(0);
			break;
		case 1:
			helper.setText(R.id.tv_orderstatus_item, "待发货");
			item.setState(2);
			break;
		case 2:
			helper.setText(R.id.tv_orderstatus_item, "待付款");
			item.setState(4);
			break;
		case 3:
			helper.setText(R.id.tv_orderstatus_item, "已发货");
			item.setState(3);
			break;
		case 5:
			helper.setText(R.id.tv_orderstatus_item, "已完成");
			item.setState(7);
			break;
		case 6:
			helper.setText(R.id.tv_orderstatus_item, "已关闭");
			item.setState(8);
			break;
		
		case 7:
			// With type 7, iscancel, orderState, paymentState and deliveryState must be non-null,
			// since equals is called on them.
			if (item.getIscancel().equals("0")) {
				if (item.getOrderState().equals("0")) {
					helper.setText(R.id.tv_orderstatus_item, "待审核");
					item.setState(0);
				} else if (item.getOrderState().equals("1")) {
					// This label and state 1 are only interim; a matching payment state below
					// overwrites them.
					helper.setText(R.id.tv_orderstatus_item, "已审核");
					item.setState(1);
					if (item.getPaymentState().equals("2")) {
						// Payment "2" and payment "1" differ only at delivery "1": "2" gives
						// 已发货/3, "1" gives 已付款/5. Example: cancel "0", order "1", payment "1",
						// delivery "1" ends as 已付款 with state 5.
						if (item.getDeliveryState().equals("0")) {
							helper.setText(R.id.tv_orderstatus_item, "待发货");
							item.setState(2);
						} else if (item.getDeliveryState().equals("1")) {
							helper.setText(R.id.tv_orderstatus_item, "已发货");
							item.setState(3);
						} else if (item.getDeliveryState().equals("2")) {
							helper.setText(R.id.tv_orderstatus_item, "已完成");
							item.setState(7);
						}
					} else if (item.getPaymentState().equals("0")) { // wei付款
						helper.setText(R.id.tv_orderstatus_item, "待付款");
						item.setState(4);
					} else if (item.getPaymentState().equals("1")) { // 付款后
						if (item.getDeliveryState().equals("0")) {
							helper.setText(R.id.tv_orderstatus_item, "待发货");
							item.setState(2);
						} else if (item.getDeliveryState().equals("1")) {
							helper.setText(R.id.tv_orderstatus_item, "已付款");
							item.setState(5);
						} else if (item.getDeliveryState().equals("2")) {
							helper.setText(R.id.tv_orderstatus_item, "已完成");
							item.setState(7);
						}
					}
				}
			} else if (item.getIscancel().equals("1")) {
				// Iscancel values other than "0" or "1" set nothing.
				helper.setText(R.id.tv_orderstatus_item, "已取消");
				item.setState(8);
			}
			break;
		
		
		}
	}

}
