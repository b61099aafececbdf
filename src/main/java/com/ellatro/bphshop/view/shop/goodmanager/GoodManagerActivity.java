/*
 * Lists a shop's goods under four tabs: on sale, offline, sold out and all. Each tab has its own
 * list view. The type field picks the active tab, and loadData fetches that tab's goods with a GET
 * whose isSale value and callback flag name the tab. requestSuccess parses the reply, builds a new
 * adapter for the matching list and sets that tab's loaded flag, so switching back to the tab
 * skips the request. OnDataUpdate clears those flags on change events to force reloads, or
 * dispatches share requests. Weibo replies come back through onNewIntent and onResponse.
 */
package com.ellatro.bphshop.view.shop.goodmanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.GoodAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.EditGood;
import com.ellatro.bphshop.model.Good;
import com.ellatro.bphshop.model.ShareData;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.share.Share;
import com.ellatro.bphshop.utils.T;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

public class GoodManagerActivity extends BaseActivity implements
		View.OnClickListener, OkHttpManager.DataCallBack, IWeiboHandler.Response {

	private MQuery mq;
	/** 微博客户端 SDK 接口的 IWeiboShareAPI 对象 */
	private IWeiboShareAPI mWeiboShareAPI;
	private ArrayList<Good> onSale = new ArrayList<Good>();
	private ArrayList<Good> offLine = new ArrayList<Good>();
	private ArrayList<Good> saleOut = new ArrayList<Good>();
	private ArrayList<Good> all = new ArrayList<Good>();
	private GoodAdapter adapter;
	/**
	 * Active tab index from 0 to 3. The branches in loadData, the cases in select and the tab
	 * buttons in onClick use the same order.
	 */
	private int type = 0;
	/**
	 * A ShareData event starts a share only while this is true, and it is reset before sharing, so
	 * each time it is set allows one share.
	 */
	public static boolean isShare = false;
	/**
	 * The four flags are set true once their tab's list has loaded and bound. While a flag is
	 * true, loadData sends no request for that tab.
	 */
	private boolean isOnSale = false;
	private boolean isOffLine = false;
	private boolean isSaleOut = false;
	private boolean isAll = false;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.container_good);
		// 创建微博API接口类对象
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
					"YOUR_WEIBO_APP_KEY", false);
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
			}
		}
		// 当 Activity 被重新初始化时，
		// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void initData() {
		// type starts at 0, so the first load fetches the on-sale tab.
		loadData(false);
	}

	/**
	 * isEdit clears the cached flag of the current tab before checking it, forcing a refetch for
	 * tabs 0 to 2. Tab 3 ignores isEdit, so callers must clear isAll themselves, as OnDataUpdate
	 * does.
	 */
	private void loadData(boolean isEdit) {
		if (type == 0) {
			if (isEdit) {
				isOnSale = false;
			}
			if (!isOnSale) {
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				// The query carries the shop id and the tab's isSale value. The last argument,
				// "onSale", is the flag requestSuccess uses to pick the branch that handles the
				// reply.
				OkHttpManager.getAsync(Urls.supGoodsServlet + "?shopid="
						+ App.getAppdata(this).getShop().getId()
						+ "&isSale=onSale", this, "onSale");
			}
		} else if (type == 1) {
			if (isEdit) {
				isOffLine = false;
			}
			if (!isOffLine) {
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.supGoodsServlet + "?shopid="
						+ App.getAppdata(this).getShop().getId()
						+ "&isSale=offLine", this, "offLine");
			}
		} else if (type == 2) {
			if (isEdit) {
				isSaleOut = false;
			}
			if (!isSaleOut) {
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.supGoodsServlet + "?shopid="
						+ App.getAppdata(this).getShop().getId()
						+ "&isSale=saleOut", this, "saleOut");
			}
		} else if (type == 3) {
			if (!isAll) {
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.supGoodsServlet + "?shopid="
						+ App.getAppdata(this).getShop().getId() + "&isSale=all",
						this, "all");
			}
		}
	}

	@Override
	public void initView() {
		mq = new MQuery(this);
		mq.id(R.id.iv_left).clicked(this);
		mq.id(R.id.tv_addGood_g).clicked(this);
		mq.id(R.id.tv_goodUp_g).clicked(this);
		mq.id(R.id.tv_goodDown_g).clicked(this);
		mq.id(R.id.tv_goodOut_g).clicked(this);
		mq.id(R.id.tv_goodAll_g).clicked(this);
		mq.id(R.id.et_searchProdu_edit_g).getView()
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Focus is cleared at once so the field does not keep it; a later tap
						// changes focus again and reopens the search screen.
						if (hasFocus) {
							mq.id(R.id.et_searchProdu_edit_g).getView()
									.clearFocus();
							startActivity(new Intent(GoodManagerActivity.this,
									SearchGoodActivity.class));
						}
					}
				});
		// Each list gets its own new adapter when its data arrives in requestSuccess.
		mq.id(R.id.lv_goodAll_g).adapter(adapter);
		mq.id(R.id.lv_goodDown_g).adapter(adapter);
		mq.id(R.id.lv_goodOut_g).adapter(adapter);
		mq.id(R.id.lv_goodUp_g).adapter(adapter);
	}

	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		// A Good event marks all four tabs stale, but only the current tab reloads now; the others
		// fetch again when next selected.
		if (data instanceof Good) {
			isOnSale = false;
			isOffLine = false;
			isSaleOut = false;
			isAll = false;
			loadData(false);
		} else if (data instanceof EditGood) {
			isAll = false;
			loadData(true);
		} else if (data instanceof ShareData) {
			Share share = new Share(GoodManagerActivity.this,
					GoodManagerActivity.this);
			ShareData sharedata = (ShareData) data;
			if (isShare) {
				isShare = false;
				// Types 0 to 3 each go to one share method with the goods id; any other type
				// shares nothing, though isShare has already been reset.
				if (sharedata.getType() == 0) {
					share.shareGoodtoweixin(sharedata.getId());
				} else if (sharedata.getType() == 1) {
					sharetosina(sharedata.getId());
				} else if (sharedata.getType() == 2) {
					share.sharetoqqGood(sharedata.getId());
				} else if (sharedata.getType() == 3) {
					share.shareGoodtofriend(sharedata.getId());
				}
			}
		} else if (data instanceof String) {
			// Only this exact string counts. It marks the offline and all tabs stale, and the
			// reload below refetches only if the current tab is one of them.
			if (((String) data).equals("添加商品")) {
				isOffLine = false;
				isAll = false;
				loadData(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		// Each tab button sets type, restyles the tabs, then loads, which sends no request if that
		// tab is already cached.
		case R.id.tv_goodUp_g:
			type = 0;
			select(type);
			loadData(false);
			break;
		case R.id.tv_goodDown_g:
			type = 1;
			select(type);
			loadData(false);
			break;
		case R.id.tv_goodOut_g:
			type = 2;
			select(type);
			loadData(false);
			break;
		case R.id.tv_goodAll_g:
			type = 3;
			select(type);
			loadData(false);
			break;
		case R.id.tv_addGood_g:
			startActivity(new Intent(this, AddGoodActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 选择是那个集合
	 * 
	 * @param position
	 */
	private void select(int position) {
		// The chosen tab gets text colour 0xFFFC4343 and the bg_title indicator, and its list is
		// the only one shown. The rest get 0xFF505050, line_light and GONE. Positions outside 0 to
		// 3 change nothing.
		switch (position) {
		case 0:
			mq.id(R.id.tv_goodUp_g).textColor(0xFFFC4343);
			mq.id(R.id.tv_goodDown_g).textColor(0xFF505050);
			mq.id(R.id.tv_goodOut_g).textColor(0xFF505050);
			mq.id(R.id.tv_goodAll_g).textColor(0xFF505050);
			mq.id(R.id.v_goodUp_g).background(R.color.bg_title);
			mq.id(R.id.v_goodDown_g).background(R.color.line_light);
			mq.id(R.id.v_goodOut_g).background(R.color.line_light);
			mq.id(R.id.v_goodAll_g).background(R.color.line_light);
			mq.id(R.id.lv_goodUp_g).visibility(View.VISIBLE);
			mq.id(R.id.lv_goodDown_g).visibility(View.GONE);
			mq.id(R.id.lv_goodOut_g).visibility(View.GONE);
			mq.id(R.id.lv_goodAll_g).visibility(View.GONE);
			break;
		case 1:
			mq.id(R.id.tv_goodUp_g).textColor(0xFF505050);
			mq.id(R.id.tv_goodDown_g).textColor(0xFFFC4343);
			mq.id(R.id.tv_goodOut_g).textColor(0xFF505050);
			mq.id(R.id.tv_goodAll_g).textColor(0xFF505050);
			mq.id(R.id.v_goodUp_g).background(R.color.line_light);
			mq.id(R.id.v_goodDown_g).background(R.color.bg_title);
			mq.id(R.id.v_goodOut_g).background(R.color.line_light);
			mq.id(R.id.v_goodAll_g).background(R.color.line_light);
			mq.id(R.id.lv_goodUp_g).visibility(View.GONE);
			mq.id(R.id.lv_goodDown_g).visibility(View.VISIBLE);
			mq.id(R.id.lv_goodOut_g).visibility(View.GONE);
			mq.id(R.id.lv_goodAll_g).visibility(View.GONE);
			break;
		case 2:
			mq.id(R.id.tv_goodUp_g).textColor(0xFF505050);
			mq.id(R.id.tv_goodDown_g).textColor(0xFF505050);
			mq.id(R.id.tv_goodOut_g).textColor(0xFFFC4343);
			mq.id(R.id.tv_goodAll_g).textColor(0xFF505050);
			mq.id(R.id.v_goodUp_g).background(R.color.line_light);
			mq.id(R.id.v_goodDown_g).background(R.color.line_light);
			mq.id(R.id.v_goodOut_g).background(R.color.bg_title);
			mq.id(R.id.v_goodAll_g).background(R.color.line_light);
			mq.id(R.id.lv_goodUp_g).visibility(View.GONE);
			mq.id(R.id.lv_goodDown_g).visibility(View.GONE);
			mq.id(R.id.lv_goodOut_g).visibility(View.VISIBLE);
			mq.id(R.id.lv_goodAll_g).visibility(View.GONE);
			break;
		case 3:
			mq.id(R.id.tv_goodUp_g).textColor(0xFF505050);
			mq.id(R.id.tv_goodDown_g).textColor(0xFF505050);
			mq.id(R.id.tv_goodOut_g).textColor(0xFF505050);
			mq.id(R.id.tv_goodAll_g).textColor(0xFFFC4343);
			mq.id(R.id.v_goodUp_g).background(R.color.line_light);
			mq.id(R.id.v_goodDown_g).background(R.color.line_light);
			mq.id(R.id.v_goodOut_g).background(R.color.line_light);
			mq.id(R.id.v_goodAll_g).background(R.color.bg_title);
			mq.id(R.id.lv_goodUp_g).visibility(View.GONE);
			mq.id(R.id.lv_goodDown_g).visibility(View.GONE);
			mq.id(R.id.lv_goodOut_g).visibility(View.GONE);
			mq.id(R.id.lv_goodAll_g).visibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		// The tab's loaded flag stays false here, so selecting the tab again retries the request.
		T.showShort(this, "请求失败");
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		// The flag is set only after parsing and adapter creation succeed; a bad reply is caught,
		// shows a toast and leaves the tab marked unloaded. The shared adapter field ends up
		// holding whichever list loaded last.
		if (flag.equals("onSale")) {
			try {
				// The cast assumes parseArray returns an ArrayList; a ClassCastException would be
				// caught below like a parse error.
				onSale = (ArrayList<Good>) JSONArray.parseArray(result,
						Good.class);
				adapter = new GoodAdapter(GoodManagerActivity.this,
						R.layout.item_goodmain_g, onSale);
				isOnSale = true;
				mq.id(R.id.lv_goodUp_g).adapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "请求失败");
			}
		}
		if (flag.equals("offLine")) {
			try {
				offLine = (ArrayList<Good>) JSONArray.parseArray(result,
						Good.class);
				adapter = new GoodAdapter(this, R.layout.item_goodmain_g,
						offLine);
				isOffLine = true;
				mq.id(R.id.lv_goodDown_g).adapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "请求失败");
			}
		}
		if (flag.equals("saleOut")) {
			try {
				saleOut = (ArrayList<Good>) JSONArray.parseArray(result,
						Good.class);
				adapter = new GoodAdapter(this, R.layout.item_goodmain_g,
						saleOut);
				isSaleOut = true;
				mq.id(R.id.lv_goodOut_g).adapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "请求失败");
			}
		}
		if (flag.equals("all")) {
			try {
				all = (ArrayList<Good>) JSONArray.parseArray(result, Good.class);
				adapter = new GoodAdapter(this, R.layout.item_goodmain_g, all);
				isAll = true;
				mq.id(R.id.lv_goodAll_g).adapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "请求失败");
			}
		}
	}

	// 新浪微博分享
	private void sharetosina(String id) {
		// A null API object or a client that does not support the API each end in a toast, with no
		// request sent.
		if (mWeiboShareAPI == null) {
			T.showShort(this, "分享组件加载失败，请重启应用程序或重启手机");
		} else {
			// 检查微博客户端环境是否正常
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				TextObject textObject = new TextObject();
				// The goods id is appended to a fixed product page address, so id 42 yields that
				// address ending in good.id=42.
				textObject.text = "http://m.shop.example/cpxq.do?good.id=" + id;
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = textObject;
				weiboMessage.mediaObject = getImageObj();
				// 用 transaction唯一标识一个请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// The current time in milliseconds serves as the transaction id that marks this
				// request.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				mWeiboShareAPI.sendRequest(this, request);
			} else {
				T.showShort(this, "没有安装微博客户端，请安装微博客户端");
			}
		}
	}

	/**
	 * 获取分享的图片
	 * 
	 * @return
	 */

	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		MQuery query = new MQuery(this);
		// The image comes from a new MQuery bound to this activity, not from the mq field.
		Bitmap bmp = query.getViewbitmap();
		imageObject.setImageObject(bmp);
		return imageObject;
	}

	/**
	 * 接收微博客户端返回的分享结果。
	 * 
	 * @param baseResp
	 *            微博返回数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes other than 0, 1 and 2 show no message.
		switch (baseResp.errCode) {
		case 0: // 成功
			T.showShort(this, R.string.share_success);
			break;
		case 1: // 取消
			T.showShort(this, R.string.share_cancel);
			break;
		case 2: // 失败
			T.showShort(this, R.string.share_fail);
			break;
		}
	}
}
