/*
 * Starts sharing either the current shop or a single good, to QQ or through WXEntryActivity. Each
 * method first renders the activity's view to a bitmap with MQuery and saves it to
 * App.SHARE_IMAGR, so a fresh image file exists before sharing begins. The QQ methods need
 * MainActivity.mTencent to be set, and they report results to the observer through QQListener. The
 * WXEntryActivity methods only launch that activity with the extras "action" and "type", plus "id"
 * for a good.
 */
package com.ellatro.bphshop.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.dao.GUIObserver;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.utils.PhotoEditor;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.view.MainActivity;
import com.ellatro.bphshop.wxapi.WXEntryActivity;
import com.tencent.connect.share.QQShare;

import java.io.File;

/**
 * 分享方式
 */
public class Share {

	private Activity mactivity;
	private GUIObserver mObserver;

	public Share(Activity activity, GUIObserver mObserver) {
		this.mactivity = activity;
		this.mObserver = mObserver;
	}

	public void sharetoqq() {
		// A null mTencent means the QQ component is not ready, so the method shows a toast and
		// returns before any image is written.
		if (MainActivity.mTencent==null) {
			T.showShort(mactivity, "分享组件加载失败，请重启应用程序或重启手机");
			return;
		}
		Bitmap bitmap = new MQuery(mactivity).getViewbitmap();
		PhotoEditor.saveBitmap2file(bitmap, new File(App.SHARE_IMAGR));
		Bundle bundle = new Bundle();
		// The target address ends with the current shop's id, read from App's app data, so
		// getShop() must return a shop here.
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://m.shop.example/"
				+ "shopIndex.do?shop.id="
				+ App.getAppdata(mactivity).getShop().getId());
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "发现一个不错的店铺!快使用乐购商家版客户端看看吧!!");
		bundle.putString(
				QQShare.SHARE_TO_QQ_IMAGE_URL,
				"http://api.open.qq.com/tfs/show_img.php?appid=YOUR_QQ_APP_ID&uuid=16.png%7C1048576%7C1463723669.8691");
		QQShare share = new QQShare(mactivity, MainActivity.mTencent.getQQToken());
		// Type 0 makes QQListener use the share messages rather than the login messages.
		share.shareToQQ(mactivity, bundle, new QQListener(mactivity, mObserver, 0));
	}

	public void sharetoweixin() {
		Bitmap bitmap = new MQuery(mactivity).getViewbitmap();
		PhotoEditor.saveBitmap2file(bitmap, new File(App.SHARE_IMAGR));
		Intent sendIntent = new Intent(mactivity, WXEntryActivity.class);
		// sharetoweixin and shareGoodtoweixin both send the "cir" action, while the two friend
		// methods send "share"; type 0 marks a shop share.
		sendIntent.putExtra("action", "cir");
		sendIntent.putExtra("type", 0);
		mactivity.startActivity(sendIntent);

	}

	public void shareGoodtoweixin(String id) {
		Bitmap bitmap = new MQuery(mactivity).getViewbitmap();
		PhotoEditor.saveBitmap2file(bitmap, new File(App.SHARE_IMAGR));
		Intent sendIntent = new Intent(mactivity, WXEntryActivity.class);
		sendIntent.putExtra("action", "cir");
		// Type 3, together with the "id" extra, marks a single good rather than the whole shop.
		sendIntent.putExtra("type", 3);
		sendIntent.putExtra("id", id);
		mactivity.startActivity(sendIntent);
	}

	public void sharetofriend() {
		Bitmap bitmap = new MQuery(mactivity).getViewbitmap();
		PhotoEditor.saveBitmap2file(bitmap, new File(App.SHARE_IMAGR));
		Intent sendIntent = new Intent(mactivity, WXEntryActivity.class);
		sendIntent.putExtra("action", "share");
		sendIntent.putExtra("type", 0);
		mactivity.startActivity(sendIntent);

	}

	public void shareGoodtofriend(String id) {
		Bitmap bitmap = new MQuery(mactivity).getViewbitmap();
		PhotoEditor.saveBitmap2file(bitmap, new File(App.SHARE_IMAGR));
		Intent sendIntent = new Intent(mactivity, WXEntryActivity.class);
		sendIntent.putExtra("action", "share");
		sendIntent.putExtra("type", 3);
		sendIntent.putExtra("id", id);
		mactivity.startActivity(sendIntent);
	}

	public void sharetoqqGood(String id) {
		if (MainActivity.mTencent==null) {
			T.showShort(mactivity, "分享组件加载失败，请重启应用程序或重启手机");
			return;
		}
		Bitmap bitmap = new MQuery(mactivity).getViewbitmap();
		PhotoEditor.saveBitmap2file(bitmap, new File(App.SHARE_IMAGR));
		Bundle bundle = new Bundle();
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://m.shop.example/"
				+ "cpxq.do?good.id=" + id);
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "发现一个不错的商品!快使用乐购商家版客户端看看吧!!");
		bundle.putString(
				QQShare.SHARE_TO_QQ_IMAGE_URL,
				"http://api.open.qq.com/tfs/show_img.php?appid=YOUR_QQ_APP_ID&uuid=16.png%7C1048576%7C1463723669.8691");
		QQShare share = new QQShare(mactivity, MainActivity.mTencent.getQQToken());
		share.shareToQQ(mactivity, bundle, new QQListener(mactivity, mObserver, 0));
	}
}
