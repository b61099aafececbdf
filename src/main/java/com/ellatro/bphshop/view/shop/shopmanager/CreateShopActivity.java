/*
 * Collects the details for a new shop, checks them, DES-encrypts each value and posts them to the
 * shop-creation endpoint, then closes itself and the no-shop screen when the server reports
 * success. The shop-type list is fetched on start, and again when the category field is tapped
 * before it has loaded. That list feeds a right-side popup, and the user's pick comes back through
 * OnDataUpdate as a ShopRange. The province/city/district choice is made in ProvinceActivity and
 * read back from the shared app data when OnDataUpdate receives an Area. Network replies arrive in
 * requestSuccess, told apart by the flags "shoptype" and "creatshop".
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.ShopRangeAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Area;
import com.ellatro.bphshop.model.ShopRange;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.DensityUtil;
import com.ellatro.bphshop.utils.DesUtils;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.utils.WindowTools;
import com.ellatro.bphshop.view.ProvinceActivity;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建店铺
 * 
 */
public class CreateShopActivity extends BaseActivity implements View.OnClickListener,
		OkHttpManager.DataCallBack {
	private MQuery mq;
	/**
	 * A second inflation of the same layout, separate from the one shown by setContentView; it is
	 * used only as the anchor passed to showAtLocation.
	 */
	private View parentView;
	private PopupWindow popupWindow;
	private List<ShopRange> data;
	private ShopRangeAdapter adapter;
	/**
	 * Form values are read from the views each time create is tapped; shopRange is also set by a
	 * popup pick.
	 */
	private String companyName = null, address = null, detailAddress = null,
			shopName = null, shopRange = null, username = null, qq = null,
			phone = null;
	/**
	 * pid, cid and aid are filled only from app data when an Area update arrives, and submission
	 * is refused while any is null; shopTypeId is set only by a ShopRange pick.
	 */
	private String pid = null, cid = null, aid = null, shopTypeId = null;
	/** 是否已经加载过店铺范围 */
	private boolean isLoadShopType = false;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_createshop);
		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_createshop, null);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		data = new ArrayList<>();
		// The shop type list is fetched without a dialog here; its reply builds the popup adapter,
		// binds it to a popup already open and sets isLoadShopType.
		OkHttp();
		OkHttpManager.getAsync(Urls.shopTypeServlet, CreateShopActivity.this,
				"shoptype");
		App.getAppdata(this).setIsfirstLogin(false);
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("创建店铺");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.tv_shopaddress).clicked(this);
		mq.id(R.id.tv_shoprange).clicked(this);
		mq.id(R.id.tv_create_shop).clicked(this);
		mq.id(R.id.tv_shop_agreement).clicked(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			// The screen is finished first and then notifyData sends "refresh"; the confirm button
			// of the back dialog does the same.
			notifyData("refresh");
			break;
		case R.id.tv_shopaddress:
			startActivity(new Intent(this, ProvinceActivity.class));
			break;
		case R.id.tv_shop_agreement:
			startActivity(new Intent(this, ShopAgreementActivity.class));
			break;
		case R.id.tv_shoprange:
			// If the list has not loaded, a request with a loading dialog is sent and the popup
			// still opens at once, empty until requestSuccess binds the adapter to it.
			if(!isLoadShopType){
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.shopTypeServlet, CreateShopActivity.this,
						"shoptype");
			}
			showPopupWindow();
			break;
		case R.id.tv_left_pw:
			// tv_left_pw lives inside the popup and is wired to this listener in showPopupWindow.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_create_shop:
			// The values are reread on every tap, so the category comes from the view text that a
			// popup pick wrote.
			companyName = mq.id(R.id.et_companyname).getText(); // 公司名称
			address = mq.id(R.id.tv_shopaddress).getText(); // 所在地址
			detailAddress = mq.id(R.id.et_detailaddress).getText();// 详细地址
			shopName = mq.id(R.id.et_shopname).getText(); // 店铺名称
			shopRange = mq.id(R.id.tv_shoprange).getText(); // 主营类目
			username = mq.id(R.id.et_username).getText(); // 负责人
			qq = mq.id(R.id.et_linkQQ).getText(); // QQ
			phone = mq.id(R.id.et_phonenumber).getText(); // 手机号码
			// Checks run in form order and stop at the first failure, so only one toast is shown.
			if (companyName == null || companyName.equals("")) {
				T.showShort(this, "公司名称不能为空");
				break;
			}
			if (address == null || address.equals("")) {
				T.showShort(this, "所在地址不能为空");
				break;
			}
			// A non-empty address text is not enough; all three region ids must have come from an
			// Area update.
			if (pid == null || cid == null || aid == null) {
				T.showShort(this, "所在地址请选择完整（省/市/区）");
				break;
			}
			if (detailAddress == null || detailAddress.equals("")) {
				T.showShort(this, "详细地址不能为空");
				break;
			}
			if (shopName == null || shopName.equals("")) {
				T.showShort(this, "店铺名称不能为空");
				break;
			}
			if (shopRange == null || shopRange.equals("")) {
				T.showShort(this, "主营类目不能为空");
				break;
			}
			if (username == null || username.equals("")) {
				T.showShort(this, "店主名称不能为空");
				break;
			}
			if (qq == null || qq.equals("")) {
				T.showShort(this, "QQ不能为空");
				break;
			}
			if (phone == null || phone.equals("")) {
				T.showShort(this, "手机号码不能为空");
				break;
			}
			// The number must be 11 digits: 13x, 14x, 15x except 154, 16x-19x, then 8 digits.
			// 13812345678 and 18112345678 pass; 15412345678 fails.
			if (!phone.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
				T.showShort(this, "手机号码格式不对");
				break;
			}
			Map<String, String> params = new HashMap<String, String>();
			try {
				// Every value is DES-encrypted with a fresh DesUtils; an exception stops filling
				// at that key, and the request below is still sent with the keys added so far.
				params.put("name", new DesUtils().encrypt(shopName));
				params.put("shopTypeId", new DesUtils().encrypt(shopTypeId)); 
				params.put("shopTypeName", new DesUtils().encrypt(shopRange));
				params.put("ownerId",
						new DesUtils().encrypt(App.getAppdata(this).getUserId()));
				params.put("ownweName", new DesUtils().encrypt(username));
				params.put("mobile", new DesUtils().encrypt(phone));
				params.put("companyName", new DesUtils().encrypt(companyName));
				// Region ids are joined with commas before encryption, e.g. pid 1, cid 2, aid 3
				// gives "1,2,3".
				params.put("shopAreaId", new DesUtils().encrypt(pid+","+cid+","+aid));
				params.put("shopArea", new DesUtils().encrypt(address));
				params.put("address", new DesUtils().encrypt(detailAddress));
				params.put("QQ", new DesUtils().encrypt(qq));
			} catch (Exception e) {
				e.printStackTrace();
			}
			OkHttp();
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.postAsync(Urls.supCreateShopServlet, params,
					CreateShopActivity.this, "creatshop");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of leaving at once; cancel only closes the dialog,
		// and confirm behaves like the title-bar back button.
		new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText("是否放弃创建店铺")
				.setCancelText("取消")
				.setConfirmText("确定").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
					}
				})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
								finish();
								notifyData("refresh");
							}
						}).show();
	}

	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		// A ShopRange pick fills the category view, shopRange and shopTypeId, then closes the
		// popup if it is showing.
		if (data instanceof ShopRange) {
			mq.id(R.id.tv_shoprange).text(((ShopRange) data).getName());
			shopRange = ((ShopRange) data).getName();
			shopTypeId = ((ShopRange) data).getId();
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}else if(data instanceof Area){
			// An Area update shows province, city and district joined with no separator and copies
			// their three ids from app data.
			mq.id(R.id.tv_shopaddress).text(App.getAppdata(this).getProvince()+App.getAppdata(this).getCity()+App.getAppdata(this).getDistrict());
			pid=App.getAppdata(this).getPid();
			cid=App.getAppdata(this).getCid();
			aid=App.getAppdata(this).getAid();
		}
	}

	/** 显示主营类目popupwindow */
	private void showPopupWindow() {
		// A new popup and content view are built on every call, and the adapter bound here is
		// whichever requestSuccess built last, or null if the list has not arrived. For a 1080 px
		// window at density 3, 69 dp is about 207 px, giving a popup about 873 px wide.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pw_shoprange, null);
		MQuery popupQuery = new MQuery(contentView);
		// 宽度为窗口宽度减去69dp，高度铺满
		popupWindow = new PopupWindow(contentView,
				WindowTools.getWindowWidth(CreateShopActivity.this)
						- DensityUtil.dip2px(CreateShopActivity.this, 69.0F),
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.WindowRightAnim);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissal by any route restores full brightness after the 0.4 dimming applied
				// before showing.
				WindowTools.screenGrayLevel(1.0F, CreateShopActivity.this);
			}
		});
		// 设置好参数之后再show
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling.
				return false;
			}
		});
		// PopupWindow needs a background for outside touches and the back key to dismiss it on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowTools.screenGrayLevel(0.4F, CreateShopActivity.this);
		popupQuery.id(R.id.lv_shoprange_pw).adapter(adapter);
		popupQuery.id(R.id.tv_left_pw).clicked(this);
		popupWindow.showAtLocation(parentView, Gravity.RIGHT, 0, 0);
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		// Failures for either flag show the same generic toast.
		T.showShort(this, getString(R.string.requstError));
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("shoptype")) {
			// The shoptype reply is parsed as plain JSON, unlike the encrypted creatshop reply.
			data = JSONArray.parseArray(result, ShopRange.class);
			adapter = new ShopRangeAdapter(this,
					R.layout.item_pw_shoprange, data);
			isLoadShopType=true;
			// A popup opened before this reply shows the list too.
			if (popupWindow != null) {
				new MQuery(popupWindow.getContentView()).id(R.id.lv_shoprange_pw).adapter(adapter);
			}
		} else if (flag.equals("creatshop")) {
			// The creatshop reply is DES-decrypted before parsing, and rtnmsg is shown whatever
			// the outcome.
			JSONObject jo = JSONObject
					.parseObject(new DesUtils().decrypt(result));
			T.showShort(this, jo.getString("rtnmsg"));
			// Only a result equal to ErrorCode.success clears the region, closes both screens and
			// sends "creatshop"; otherwise the form stays open for another try.
			if (jo.getString("result").equals(ErrorCode.success)) {
				//创建成功，将选中的省市区清空，方便下次创建店铺使用
				App.getAppdata(this).setPid(null);
				App.getAppdata(this).setCid(null);
				App.getAppdata(this).setAid(null);
				App.getAppdata(this).setProvince(null);
				App.getAppdata(this).setCity(null);
				App.getAppdata(this).setDistrict(null);
				//关闭无店铺页面
				closeActivity(NoShopActivity.class);
				finish();
				notifyData("creatshop");
			}
		}
	}

}
