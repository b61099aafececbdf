/*
 * Binds customer rows: name, level, phone and address, with placeholder text when the phone or
 * address is missing. A tap on the phone opens the dialer, and the avatar loads by URL through
 * Picasso.
 */
package com.ellatro.bphshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Customer;
import com.ellatro.bphshop.utils.T;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OldCustomerAdapter extends QuickAdapter<Customer> {
	private Context context;
    private MQuery mq;
	 
	public OldCustomerAdapter(Context context, int layoutResId,List<Customer> data) {
		super(context, layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Customer item) {
		mq = new MQuery(helper.getView());
	    String phone = item.getMobile();
	    String address = item.getAddress();
		
		// The placeholder is for display only; the click handler re-reads item.getMobile(), so
		// "无电话" is never dialed.
		if(phone == null || phone.equals("")){
			phone = "无电话";
		}
		
		if(address == null || address.equals("")){
			address = "无地址";
		}
		
		helper.setText(R.id.tv_customername, item.getName());
		helper.setText(R.id.tv_customerlevel, item.getLevelName());
		helper.setText(R.id.tv_customerphone,phone);
		helper.setText(R.id.tv_customeraddress, address);
		
		helper.setOnClickListener(R.id.tv_customerphone, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					// An empty or null number shows a toast instead of an Intent.
					if (item.getMobile() == null || item.getMobile().equals("")) {
						T.showShort(context, "暂无客服电话");
					} else {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
						// an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					// Any failure while starting the dialer, such as no app handling ACTION_DIAL,
					// is only printed, and the tap does nothing.
					e.printStackTrace();
				}
			}
			
		});
		
		// headpic shows while loading and stays if the load fails.
		Picasso.with(context)
    	.load(item.getPic())
		.placeholder(R.drawable.headpic)
		.error(R.drawable.headpic)
    	.into((ImageView)(mq.id(R.id.iv_customer_pic).getView()));	
	}

}
