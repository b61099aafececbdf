/*
 * Renders a supplier's goods with name, price, stock and sales, and gives each row a popup menu to
 * list or delist, delete, edit or share the item. Listing changes and deletion go through
 * OkHttpManager, with this adapter as the callback. The tapped good is kept in a field so that a
 * successful reply can be broadcast through the host BaseActivity. Sharing builds a ShareData and
 * broadcasts it the same way. The context must be an Activity, and it must be a BaseActivity for
 * every menu action except editing.
 */
package com.ellatro.bphshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Good;
import com.ellatro.bphshop.model.ShareData;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.view.shop.goodmanager.AddGoodActivity;
import com.ellatro.bphshop.view.shop.goodmanager.GoodManagerActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 商品列表适配器：更多（上架/下架、删除、编辑、分享）
 */
public class GoodAdapter extends QuickAdapter<Good> implements OkHttpManager.DataCallBack {

	/**
	 * Cast once in the constructor, so building the adapter with a non-Activity context fails
	 * immediately.
	 */
	private Activity mactivity;
	/** 正在上下架或删除的商品，成功后广播 */
	private Good good;

	public GoodAdapter(Context context, int layoutResId, List<Good> data) {
		super(context, layoutResId, data);
		this.mactivity = (Activity) context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Good item) {
		helper.setText(R.id.tv_name_item, item.getName());
		helper.setText(R.id.tv_price_item, "￥" + item.getPrice());
		helper.setText(R.id.tv_count_item, "库存:" + item.getStock() + "  销量:" + item.getSaleNum());
		// 没有图片时 pic 为 ""，Picasso 不接受空串
		helper.setImageBuilder(R.id.iv_pic_item, Picasso.with(mactivity)
				.load(TextUtils.isEmpty(item.getPic()) ? null : item.getPic())
				.placeholder(R.drawable.pic_error));
		helper.setOnClickListener(R.id.layout_more_g, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore(v, item);
			}
		});
	}

	/** 更多：出售中的商品可下架，其他的可上架 */
	private void showMore(View anchor, final Good item) {
		View view = LayoutInflater.from(mactivity).inflate(R.layout.pw_good_add_more, null);
		final PopupWindow pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		MQuery m = new MQuery(view);
		// Hides the action that does not apply. An onSale good loses the list option; any other
		// isSale value, null included, loses the delist option.
		m.id("onSale".equals(item.getIsSale()) ? R.id.layout_up_pw : R.id.layout_down_pw)
				.visibility(View.GONE);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				// Set before any request so that requestSuccess, which receives only the response
				// text and a flag, knows which item it concerns. Editing and sharing also
				// overwrite it.
				good = item;
				switch (v.getId()) {
				case R.id.layout_up_pw:
					setSale(item, "onSale");
					break;
				case R.id.layout_down_pw:
					setSale(item, "offLine");
					break;
				case R.id.layout_delete_pw:
					((BaseActivity) mactivity).OkHttp();
					OkHttpManager.dialog(mactivity, "加载中", 1);
					// Deletion is a GET carrying the id in the query string, while listing changes
					// are a POST. Both pass this adapter as the callback.
					OkHttpManager.getAsync(Urls.supDeleteGoodServlet + "?id=" + item.getId(),
							GoodAdapter.this, "delete");
					break;
				case R.id.layout_et_pw:
					Intent intent = new Intent(mactivity, AddGoodActivity.class);
					intent.putExtra("id", item.getId());
					mactivity.startActivity(intent);
					break;
				case R.id.layout_out_pw:
					showShare(item);
					break;
				}
			}
		};
		// One listener serves all five entries and dispatches on the clicked view's id. MQuery
		// silently skips any id missing from the layout.
		m.id(R.id.layout_up_pw).clicked(listener);
		m.id(R.id.layout_down_pw).clicked(listener);
		m.id(R.id.layout_delete_pw).clicked(listener);
		m.id(R.id.layout_et_pw).clicked(listener);
		m.id(R.id.layout_out_pw).clicked(listener);
		pw.showAsDropDown(anchor);
	}

	/** 上架 onSale / 下架 offLine */
	private void setSale(Good item, String isSale) {
		// Posts only the id and the new isSale value, tagged "sale". The good field set by the
		// menu listener identifies which item the reply refers to.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", item.getId());
		params.put("isSale", isSale);
		((BaseActivity) mactivity).OkHttp();
		OkHttpManager.dialog(mactivity, "加载中", 1);
		OkHttpManager.postAsync(Urls.supSaveGoodServlet, params, this, "sale");
	}

	/**
	 * 分享：类型 0 朋友圈，1 微博，2 QQ，3 微信好友（同 ShareShopActivity 的图标），
	 * 由 GoodManagerActivity / SearchGoodActivity 的 OnDataUpdate 分享
	 */
	private void showShare(final Good item) {
		View view = LayoutInflater.from(mactivity).inflate(R.layout.pw_share_good, null);
		final PopupWindow pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		// The array order fixes the share type: each icon's index, 0 to 3, becomes the ShareData
		// type.
		int[] ids = { R.id.iv_wxfriend_share_good, R.id.iv_weibo_share_good,
				R.id.iv_qq_share_good, R.id.iv_weichat_share_good };
		MQuery m = new MQuery(view);
		for (int i = 0; i < ids.length; i++) {
			final int type = i;
			m.id(ids[i]).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
					// Sets GoodManagerActivity's static isShare flag only when that screen hosts
					// the adapter; other hosts get just the broadcast.
					if (mactivity instanceof GoodManagerActivity) {
						GoodManagerActivity.isShare = true;
					}
					// data 为微博分享的文字（SearchGoodActivity 使用）
					ShareData shareData = new ShareData(type, true,
							"http://m.shop.example/cpxq.do?good.id=" + item.getId());
					shareData.setId(item.getId());
					((BaseActivity) mactivity).notifyData(shareData);
				}
			});
		}
		pw.showAtLocation(mactivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(mactivity, "请求失败");
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		// sale 与 delete 的返回相同：{result, rtnmsg}
		JSONObject jo = JSONObject.parseObject(result);
		T.showShort(mactivity, jo.getString("rtnmsg"));
		// On success, the stored good object itself is broadcast to every registered observer,
		// including the host. The rtnmsg toast is shown whether or not the request succeeded.
		if (jo.getString("result").equals(ErrorCode.success)) {
			((BaseActivity) mactivity).notifyData(good);
		}
	}
}
