/*
 * Shows the cached shop profile from App data and lets the owner edit it and save it to the
 * server. initData copies each shop field into a text view and keeps the loaded values in the *Old
 * fields as a baseline. Tapping a row opens showDialog, whose confirm writes the new text back
 * into the view. A new logo comes from the picker (OnDataUpdate) or the camera (onActivityResult);
 * both call up(), which uploads the file and hands the result to runnableUi on the main thread.
 * Save checks the required fields, posts them with flag "shopinfo", and requestSuccess updates the
 * cached shop and closes the screen only when the server reports success.
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.ImageItem;
import com.ellatro.bphshop.model.Shop;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.Bimp;
import com.ellatro.bphshop.utils.PhotoEditor;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.utils.Util;
import com.ellatro.bphshop.utils.WindowTools;
import com.ellatro.bphshop.view.ShowPicActivity;
import com.ellatro.bphshop.widget.CustomProgressDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

//店铺信息
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener, OkHttpManager.DataCallBack {

	private MQuery mq;
	private View view_dialog, pic_view_dialog;
	private Dialog dialog, pic_dialog;
	/**
	 * Titles for the edit dialog, indexed by the position passed to showDialog: 0 name, 1
	 * description, 2 address, 3 owner, 4 mobile, 5 QQ, 6 WeChat, 7 Weibo. This order must match
	 * the indices in onClick and the cases in the confirm switch of showDialog.
	 */
	private String[] typeName = { "店铺名称", "店铺描述", "店铺地址", "店主", "手机号", "QQ号",
			"微信公众号", "微博" };
	private int position = 0;
	private OkHttpClient client; // 提交http请求
	/**
	 * Scaled bitmap shown as the logo preview while the upload is still running.
	 */
	private Bitmap head_bm;
	/**
	 * Request code that onActivityResult matches against to tell a camera capture apart from other
	 * results.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	/**
	 * Camera output file and its path; the path is also stored in App data, and onActivityResult
	 * reads it back from there.
	 */
	private File mPhotoFile;
	private String mPhotoPath; // 拍照图片路径
	/**
	 * Written on the OkHttp callback thread and read by runnableUi on the main thread, after
	 * handler.post has handed it over.
	 */
	private boolean isSuccessed = false;
	/**
	 * Progress dialog shown while a logo uploads; it is closed by the upload callbacks, or by the
	 * catch blocks if preparing the upload fails.
	 */
	private CustomProgressDialog cdialog;
	/**
	 * Created in createActivity on the main thread, so any Runnable posted to it runs on the UI
	 * thread; up() depends on this.
	 */
	private Handler handler = null;
	// 店铺简介: shopIntro //店铺名称 name // 店主 ownerName //手机 mobile //地址
	// address //店铺图片 logo //qq号 QQ
	private String name = null, ownerName = null, mobile = null, address = null, logo = null,
			QQ = null, shopIntro = null;
	// 之前的店铺简介: shopIntro //店铺名称 name // 店主 ownerName //手机 mobile //地址
	// address //店铺图片 logo //qq号 QQ
	private String nameOld = null, ownerNameOld = null, mobileOld = null, addressOld = null,
			logoOld = null, QQOld = null, shopIntroOld = null;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_info);
		handler = new Handler();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		client = new OkHttpClient();
		// Baseline values that isChange compares against; each one is read from the shop cached in
		// App data.
		nameOld = App.getAppdata(this).getShop().getName();
		ownerNameOld = App.getAppdata(this).getShop().getOwnerName();
		mobileOld = App.getAppdata(this).getShop().getMobile();
		addressOld = App.getAppdata(this).getShop().getShopArea();
		logoOld = App.getAppdata(this).getShop().getShopLogo();
		// QQ is read through App data's getShopQQ rather than getShop(), but on save
		// requestSuccess writes it with shop.setQq.
		QQOld = App.getAppdata(this).getShopQQ();
		shopIntroOld = App.getAppdata(this).getShop().getShopIntro();
		// 简介存为 "null" 时按空显示，也按空比较是否修改过
		if ("null".equals(shopIntroOld)) {
			shopIntroOld = "";
		}
		// Shows pic_error while the image loads and headpic if the load fails.
		Picasso.with(this).load(logoOld).placeholder(R.drawable.pic_error)
				.error(R.drawable.headpic).into((ImageView) mq.id(R.id.iv_shoplogo).getView());
		mq.id(R.id.tv_shopname_s).text(nameOld);
		// Shop type is display-only: its row is registered as clickable in initView, but onClick
		// has no case for it, so a tap falls through to default.
		mq.id(R.id.tv_shoprange_s).text(App.getAppdata(this).getShop().getShopTypeName());
		mq.id(R.id.tv_shopdescription_s).text(shopIntroOld);
		mq.id(R.id.tv_shopaddress_s).text(addressOld);
		mq.id(R.id.tv_shopmaster_s).text(ownerNameOld);
		mq.id(R.id.tv_shopphone_s).text(mobileOld);
		mq.id(R.id.tv_shopqq_sinfo).text(QQOld);
		// The working values start equal to the loaded ones, so isChange is false until a dialog
		// edit or a logo upload changes them.
		logo = logoOld;
		name = mq.id(R.id.tv_shopname_s).getText().toString();
		ownerName = mq.id(R.id.tv_shopmaster_s).getText().toString();
		mobile = mq.id(R.id.tv_shopphone_s).getText().toString();
		address = mq.id(R.id.tv_shopaddress_s).getText().toString();
		QQ = mq.id(R.id.tv_shopqq_sinfo).getText().toString();
		shopIntro = mq.id(R.id.tv_shopdescription_s).getText().toString();
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("店铺管理");
		mq.id(R.id.layout_left).clicked(this);
		// The right title-bar area acts as the save button; its label is set to "保存" on the next
		// line.
		mq.id(R.id.layout_right).visibility(View.VISIBLE).clicked(this);
		mq.id(R.id.tv_right).visibility(View.VISIBLE).text("保存");
		mq.id(R.id.layout_shoplogo_s).clicked(this);
		mq.id(R.id.layout_shopname_s).clicked(this);
		mq.id(R.id.layout_shoprange_s).clicked(this);
		mq.id(R.id.layout_shopdescription_s).clicked(this);
		mq.id(R.id.layout_shopaddress_s).clicked(this);
		mq.id(R.id.layout_shopmaster_s).clicked(this);
		mq.id(R.id.layout_shopphone_s).clicked(this);
		mq.id(R.id.layout_shopwxpublic_s).clicked(this);
		mq.id(R.id.layout_shopweibo_s).clicked(this);
		mq.id(R.id.layout_shopqq_s).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_shoplogo_s:// 店铺logo
			showPicDialog();
			break;
		case R.id.layout_shopname_s:// 店铺名称
			// Each row opens the edit dialog prefilled with the text its view currently shows; the
			// number passed is the typeName index, which is why the QQ row passes 5.
			showDialog(0, mq.id(R.id.tv_shopname_s).getText().toString());
			break;
		case R.id.layout_shopdescription_s:// 店铺描述
			showDialog(1, mq.id(R.id.tv_shopdescription_s).getText().toString());
			break;
		case R.id.layout_shopaddress_s:// 店铺地址
			showDialog(2, mq.id(R.id.tv_shopaddress_s).getText().toString());
			break;
		case R.id.layout_shopmaster_s:// 店主
			showDialog(3, mq.id(R.id.tv_shopmaster_s).getText().toString());
			break;
		case R.id.layout_shopphone_s:// 手机号
			showDialog(4, mq.id(R.id.tv_shopphone_s).getText().toString());
			break;
		case R.id.layout_shopwxpublic_s:// 微信公众号
			showDialog(6, mq.id(R.id.tv_shopwxpublic_s).getText().toString());
			break;
		case R.id.layout_shopweibo_s:// 微博
			showDialog(7, mq.id(R.id.tv_shopweibo_s).getText().toString());
			break;
		case R.id.layout_shopqq_s:// QQ
			showDialog(5, mq.id(R.id.tv_shopqq_sinfo).getText().toString());
			break;
		case R.id.layout_left:
			// isChange also reloads the working fields from the views, so the comparison sees any
			// unsaved dialog edits.
			if (isChange()) {
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("是否放弃编辑？")
						.setContentText("保存按钮在右上角")
						.setCancelText("否")
						.setConfirmText("是")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
								finish();
							}
						}).show();
			} else {
				finish();
			}
			break;
		case R.id.layout_right:
			// Re-reads the views so the request carries exactly what is displayed. The checks run
			// in this order: name, description, owner, QQ, mobile; the first empty one shows its
			// message and nothing is sent. Address may be empty, and the WeChat and Weibo values
			// are never added to params.
			name = mq.id(R.id.tv_shopname_s).getText().toString();
			ownerName = mq.id(R.id.tv_shopmaster_s).getText().toString();
			mobile = mq.id(R.id.tv_shopphone_s).getText().toString();
			address = mq.id(R.id.tv_shopaddress_s).getText().toString();
			QQ = mq.id(R.id.tv_shopqq_sinfo).getText().toString();
			shopIntro = mq.id(R.id.tv_shopdescription_s).getText().toString();
			if (name == null || name.equals("")) {
				T.showShort(this, "店铺名称不能为空");
			} else if (shopIntro == null || shopIntro.equals("")) {
				T.showShort(this, "店铺描述不能为空");
			} else if (ownerName == null || ownerName.equals("")) {
				T.showShort(this, "店主名称不能为空");
			} else if (QQ == null || QQ.equals("")) {
				T.showShort(this, "QQ不能为空");
			} else if (mobile == null || mobile.equals("")) {
				T.showShort(this, "手机号码不能为空");
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("name", name);
				params.put("ownerId", App.getAppdata(this).getShop().getOwnerId());
				params.put("ownerName", ownerName);
				params.put("mobile", mobile);
				params.put("address", address);
				// logo still equals logoOld unless an upload succeeded, in which case it holds the
				// path the server returned.
				if (logo != null && !logo.equals("")) {
					params.put("logo", logo);
				}
				params.put("QQ", QQ);
				params.put("shopIntro", shopIntro);
				OkHttp();
				// Shows a progress dialog before the async post; the reply comes back to
				// requestSuccess or requestFailure tagged "shopinfo".
				OkHttpManager.dialog(ShopInfoActivity.this, "加载中", 1);
				OkHttpManager.postAsync(Urls.supShopEditServlet, params, ShopInfoActivity.this,
						"shopinfo");
			}
			break;
		case R.id.top_pic_dialog:
			// Picker route: the chosen image comes back through OnDataUpdate as an ImageItem,
			// which reads Bimp.single_bitmap_path.
			Bimp.setSingle(true);
			startActivity(new Intent(this, ShowPicActivity.class));
			pic_dialog.dismiss();
			break;
		case R.id.middle_pic_dialog:
			// Camera route: the result arrives in onActivityResult with
			// REQUEST_CODE_CAPTURE_CAMEIA.
			getImageFromCamera();
			pic_dialog.dismiss();
			break;
		case R.id.bottom_pic_dialog:
			if (pic_dialog.isShowing()) {
				pic_dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same discard prompt as the left title button, but without the hint about where the save
		// button is.
		if (isChange()) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("是否放弃编辑？")
					.setCancelText("否").setConfirmText("是").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.cancel();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.cancel();
							finish();
						}
					}).show();

		} else {
			finish();
		}
	}

	/**
	 * Builds a fresh picture-source dialog on each call; its three items are routed to the top,
	 * middle and bottom cases of onClick.
	 */
	private void showPicDialog() {
		pic_view_dialog = LayoutInflater.from(this).inflate(R.layout.pic_dialog, null);
		MQuery picQuery = new MQuery(pic_view_dialog);
		pic_dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		pic_dialog.setContentView(pic_view_dialog, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = pic_dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the full-width window size after setContentView, so the dialog spans the screen
		// width.
		pic_dialog.onWindowAttributesChanged(wl);
		pic_dialog.setCanceledOnTouchOutside(true);
		pic_dialog.show();

		picQuery.id(R.id.top_pic_dialog).clicked(this);
		picQuery.id(R.id.middle_pic_dialog).clicked(this);
		picQuery.id(R.id.bottom_pic_dialog).clicked(this);
	}

	/**
	 * Builds a new edit dialog on each call and dims the screen to 0.4 while it is open. The
	 * dismiss listener restores the brightness however the dialog closes, including a touch
	 * outside it. Only the confirm button copies the edited text into a view, so closing any other
	 * way leaves the values unchanged.
	 */
	private void showDialog(int position, String content) {
		view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_shop_info, null);
		MQuery dialogQuery = new MQuery(view_dialog);
		dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(view_dialog, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		WindowTools.screenGrayLevel(0.4f, this);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				WindowTools.screenGrayLevel(1f, ShopInfoActivity.this);
			}
		});
		// A position outside 0–7 throws here, before the confirm listener is attached.
		dialogQuery.id(R.id.tv_title_dialog).text(typeName[position]);
		dialogQuery.id(R.id.et_content_dialog).text(content);
		dialogQuery.id(R.id.tv_confirm_dialog).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps position back to its view. For example, 5, passed by the QQ row, writes
				// into tv_shopqq_sinfo; this must stay in step with typeName and onClick.
				switch (position) {
				case 0:
					mq.id(R.id.tv_shopname_s).text(
							dialogQuery.id(R.id.et_content_dialog).getText().toString());
					break;
				case 1:
					mq.id(R.id.tv_shopdescription_s).text(
							dialogQuery.id(R.id.et_content_dialog).getText().toString());
					break;
				case 2:
					mq.id(R.id.tv_shopaddress_s).text(
							dialogQuery.id(R.id.et_content_dialog).getText().toString());
					break;
				case 3:
					mq.id(R.id.tv_shopmaster_s).text(
							dialogQuery.id(R.id.et_content_dialog).getText().toString());
					break;
				case 4:
					mq.id(R.id.tv_shopphone_s).text(
							dialogQuery.id(R.id.et_content_dialog).getText().toString());
					break;
				case 5:
					mq.id(R.id.tv_shopqq_sinfo).text(
							dialogQuery.id(R.id.et_content_dialog).getText().toString());
					break;
				case 6:
					mq.id(R.id.tv_shopwxpublic_s).text(
							dialogQuery.id(R.id.et_content_dialog).getText().toString());
					break;
				case 7:
					mq.id(R.id.tv_shopweibo_s).text(
							dialogQuery.id(R.id.et_content_dialog).getText().toString());
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		if (data instanceof ImageItem) {
			try {
				head_bm = PhotoEditor.revitionImageSize(Bimp.single_bitmap_path);
				mq.id(R.id.iv_shoplogo).image(head_bm);
				cdialog = new CustomProgressDialog(ShopInfoActivity.this, "上传中", 1);
				cdialog.setCanceledOnTouchOutside(false);
				cdialog.show();
				Log.e("test", "开始上传");
				up(Bimp.single_bitmap_path);
			} catch (IOException e) {
				if (cdialog != null) {
					cdialog.dismiss();
				}
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("test", "结束上传");
				if (cdialog != null) {
					cdialog.dismiss();
				}
				e.printStackTrace();
			}
		}
	}

	protected void getImageFromCamera() {
		// Capture is attempted only when external storage is mounted; otherwise the user is asked
		// to insert an SD card.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				// Creates an empty file named by Util.getFileName and passes it as EXTRA_OUTPUT,
				// so the camera app writes the full-size photo there.
				mPhotoPath = "mnt/sdcard/DCIM/Camera/" + Util.getFileName();
				mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.exists()) {
					mPhotoFile.createNewFile();
				}
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
				startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
				// The path is saved to App data so onActivityResult can find the photo when the
				// camera returns.
				App.getAppdata(this).setPublishPic(mPhotoPath);
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "上传图片失败");
			}
		} else {
			T.showShort(this, "请确认已经插入SD卡");
		}
	}

	/**
	 * Camera result: only RESULT_OK is handled, so a cancelled capture uploads nothing. The path is
	 * read back from App data rather than this activity's fields.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE_CAMEIA:
				try {
					// Same sequence as the picker route: preview, progress dialog, then upload;
					// any exception closes the dialog and shows the failure message.
					mPhotoPath = App.getAppdata(this).getPublishPic();
					head_bm = PhotoEditor.revitionImageSize(mPhotoPath);
					mq.id(R.id.iv_shoplogo).image(head_bm);
					cdialog = new CustomProgressDialog(this, "上传中", 1);
					cdialog.setCanceledOnTouchOutside(false);
					cdialog.show();
					up(mPhotoPath);
				} catch (Exception e) {
					System.out.println("e.toString()--------" + e.toString());
					if (cdialog != null) {
						cdialog.dismiss();
					}
					T.showShort(this, "上传图片失败");
				}
				break;
			}
		}

	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		// Shows the same generic network error for every request flag.
		T.showShort(this, getString(R.string.requstError));
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		// Only the "shopinfo" reply is handled. The server's rtnmsg is shown whatever the result,
		// and the result field is compared with ErrorCode.success.
		if (flag.equals("shopinfo")) {
			JSONObject jo = JSONObject.parseObject(result);
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			// Only on success is the cached shop updated, broadcast with
			// notifyData and the screen closed. Otherwise only the server message is shown.
			if (resultS.equals(ErrorCode.success)) {
				Shop shop = App.getAppdata(this).getShop();
				shop.setName(name);
				shop.setOwnerName(ownerName);
				shop.setMobile(mobile);
				shop.setShopArea(address);
				// An unchanged logo keeps the full URL it was loaded with; a newly uploaded one is
				// relative, so Urls.Ip is prefixed. For example, an upload that returned
				// "up/a.jpg" is stored as Urls.Ip + "up/a.jpg".
				shop.setShopLogo(logoOld.equals(logo) ? logo : Urls.Ip + logo);
				shop.setQq(QQ);
				shop.setShopIntro(shopIntro);
				App.getAppdata(this).setShop(shop);
				notifyData(App.getAppdata(this).getShop());
				finish();
			}
		}
	}

	private void up(String path) {
		// Sends the file as one multipart form part named "mFile" with filename "image.jpg". The
		// call is queued with enqueue, so both callbacks run off the main thread; each one sets
		// isSuccessed and then posts runnableUi through the handler.
		File file = new File(path);
		RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
		RequestBody requestBody = new MultipartBuilder()
				.type(MultipartBuilder.FORM)
				.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"mFile\";filename=\"image.jpg\""), fileBody)
				.build();
		Request request = new Request.Builder().url(Urls.supFileUploadServlet).post(requestBody)
				.build();
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read before the success check; for a failed status it is only
				// logged, and logo keeps its previous value.
				String result = response.body().string();
				Log.e("test", "Response-结束上传");
				Log.e("test", result);
				// The body of a successful upload is kept as the new logo. It is treated as a path
				// relative to Urls.Ip, both when displaying it and when saving the shop.
				if (response.isSuccessful()) {
					logo = result;
				}
				isSuccessed = response.isSuccessful();
				// The extra thread only posts runnableUi; the handler then runs it on the main
				// thread, where view updates are allowed.
				new Thread() {
					public void run() {
						handler.post(runnableUi);
					}
				}.start();
				cdialog.dismiss();
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Log.e("test", "Request-结束上传");
				cdialog.dismiss();
				isSuccessed = false;
				new Thread() {
					public void run() {
						handler.post(runnableUi);
					}
				}.start();
			}
		});
	}

	Runnable runnableUi = new Runnable() {
		// Runs on the main thread once an upload finishes: on success it loads the logo from
		// Urls.Ip joined with the returned path, otherwise it shows the upload-failure message.
		@Override
		public void run() {
			if (isSuccessed) {
				//显示图片用的
				Picasso.with(ShopInfoActivity.this).load(Urls.Ip + logo)
						.placeholder(R.drawable.pic_error).error(R.drawable.headpic)
						.into((ImageView) mq.id(R.id.iv_shoplogo).getView());
			} else {
				T.showShort(ShopInfoActivity.this, "上传图片失败");
			}
		}
	};

	/**
	 * Reads the values from the text views, where dialog edits go, and compares them and the current
	 * logo against the values loaded from App data. Any difference triggers the discard prompt.
	 */
	private boolean isChange() {
		// These assignments overwrite the working fields, so after a call they hold the displayed
		// values. logo is not read from a view; only a successful upload changes it, and then the
		// prompt appears even if no text was edited.
		name = mq.id(R.id.tv_shopname_s).getText().toString();
		ownerName = mq.id(R.id.tv_shopmaster_s).getText().toString();
		mobile = mq.id(R.id.tv_shopphone_s).getText().toString();
		address = mq.id(R.id.tv_shopaddress_s).getText().toString();
		QQ = mq.id(R.id.tv_shopqq_sinfo).getText().toString();
		shopIntro = mq.id(R.id.tv_shopdescription_s).getText().toString();
		// 店铺简介: shopIntro //店铺名称 name // 店主 ownerName //手机 mobile //地址
		// address //店铺图片 logo //qq号 QQ
		return !(nameOld.equals(name) && ownerNameOld.equals(ownerName)
				&& mobileOld.equals(mobile) && addressOld.equals(address) && logoOld.equals(logo)
				&& QQOld.equals(QQ) && shopIntroOld.equals(shopIntro));
	}
}
