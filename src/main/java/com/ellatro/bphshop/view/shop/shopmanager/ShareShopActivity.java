/*
 * Lets a shop owner promote the shop. Three icons call Share's sharetoweixin, sharetoqq and
 * sharetofriend, and one posts text to Sina Weibo through the Weibo SDK. Three text buttons copy
 * the shop's name, its link, or both to the clipboard. The Weibo API object is created once in
 * createActivity and reused by sharetosina and by the two places that pass Weibo's result back,
 * which then lands in onResponse. The copy strings are built from the stored shop when the
 * activity object is constructed.
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.share.Share;
import com.ellatro.bphshop.utils.T;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class ShareShopActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
	private MQuery mq;
	/** 微博应用实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	/** 系统版本 */
	int sdkInt = Build.VERSION.SDK_INT;
	/** 复制的数组 */
	private String[] copyStr =new String[]{
			App.getAppdata(this).getShop().getName()+" http://m.shop.example/shopIndex.do?shop.id="+App.getAppdata(this).getShop().getId(),
			"http://m.shop.example/shopIndex.do?shop.id="+App.getAppdata(this).getShop().getId(),
			App.getAppdata(this).getShop().getName()
	};
	
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_shop);
		// 设置新浪微博客户端
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY", false);
			// Registration happens only when the installed Weibo app supports the API; the object
			// is kept either way, so sharetosina can report a missing client.
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				mWeiboShareAPI.registerApp(); // 将应用注册到微博
			}
		}
		// 页面重建时处理微博客户端返回的数据
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("推广店铺");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.iv_wxfriend_share).clicked(this);
		mq.id(R.id.iv_weibo_share).clicked(this);
		mq.id(R.id.iv_qq_share).clicked(this);
		mq.id(R.id.iv_weichat_share).clicked(this);
		mq.id(R.id.tv_copy_shop_name_link).clicked(this);
		mq.id(R.id.tv_copy_shop_link).clicked(this);
		mq.id(R.id.tv_copy_shop_name).clicked(this);
	}
	
	@Override
	public void onClick(View v) {
		// A new Share helper is made on every click, including copy and back clicks.
		Share share = new Share(this, this);
		switch(v.getId()){
		case R.id.iv_wxfriend_share:
			share.sharetoweixin();
			break;
		case R.id.iv_weibo_share:
			sharetosina();
			break;
		case R.id.iv_qq_share:
			share.sharetoqq();
			break;
		case R.id.iv_weichat_share:
			share.sharetofriend();
			break;
		case R.id.tv_copy_shop_name_link:
			copyShopShare(0);
			break;
		case R.id.tv_copy_shop_link:
			copyShopShare(1);
			break;
		case R.id.tv_copy_shop_name:
			copyShopShare(2);
			break;
		case R.id.layout_left:
			finish();
			break;
		}
	}
	
	/** 
	 * 根据分享的类型，复制不同的内容
	 * @param position 
	 */
	@SuppressLint("NewApi")
	private void copyShopShare(int position){
		// Above Honeycomb the content clipboard is used, otherwise the legacy text clipboard;
		// between them the two branches cover every version.
		if (sdkInt > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(copyStr[position]);
		} else if (sdkInt <= Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager copyq = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copyq.setText(copyStr[position]);
		}
		// The copy runs in every case, but the success toast appears only for a non-empty string.
		if(copyStr[position] != null && !copyStr[position].equals("")){
			T.showShort(this, "复制成功");
		}
	}
	
	/** 
	 * 分享到新浪微博
	 */
	private void sharetosina() {
		if (mWeiboShareAPI == null) {
			T.showShort(this, "分享组件加载失败，请重启应用程序或重启手机");
		} else if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			TextObject textObject = new TextObject();
			// The post text ends with the shop link built from the stored shop id.
			textObject.text = "发现一个不错的店铺!快使用星购商家版客户端看看吧!!"+"http://m.shop.example/shopIndex.do?shop.id="+App.getAppdata(this).getShop().getId();
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = textObject;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the request's transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(this, request);
		} else {
			T.showShort(this, "没有安装微博客户端，请安装微博客户端");
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0 成功，1 取消，2 失败
		switch (baseResp.errCode) {
		case 0:
			T.showShort(this, R.string.share_success);
			break;
		case 1:
			T.showShort(this, R.string.share_cancel);
			break;
		case 2:
			T.showShort(this, R.string.share_fail);
			break;
		}
	}

	
}
