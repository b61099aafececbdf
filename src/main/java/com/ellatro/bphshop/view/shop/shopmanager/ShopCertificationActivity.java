/*
 * Drives the shop certification screen, where a seller fills in either a personal form (name, ID
 * number, three ID photos) or a company form (company name, licence number, licence photo and two
 * legal-person ID photos), each confirmed by a verification code requested from smsServlet. Each
 * photo is picked from the gallery or taken with the camera, shown locally, then uploaded at once
 * to a file servlet whose response body becomes that photo's URL; the submit handlers only check
 * that these URLs exist and post them with the text fields. The shared field type names the photo
 * slot being filled and must keep its value across the dialog, the pick or capture, and the upload
 * response. Server calls go through OkHttpManager with a string flag, and requestSuccess
 * dispatches on that flag to fill the forms, start the sixty-second code countdowns, or finish
 * after submission.
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.ImageItem;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.Bimp;
import com.ellatro.bphshop.utils.DesUtils;
import com.ellatro.bphshop.utils.PhotoEditor;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.utils.Util;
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

/**
 * Acts as click listener for its own views and the picture dialog, and as the data callback for
 * OkHttpManager requests, so both dispatches key on view ids and flag strings.
 */
public class ShopCertificationActivity extends BaseActivity implements
		View.OnClickListener, OkHttpManager.DataCallBack {

	/**
	 * Query helper bound to this activity; every form view lookup and update below goes through it
	 * once initData has created it.
	 */
	private MQuery mq;
	
	/**
	 * Rebuilt by every showPicDialog call; onClick dismisses it after either picture choice.
	 */
	private Dialog pic_dialog;
	private View pic_view_dialog;
	private int type = 0;// 图片类型：0营业执照、1法人证件正面、2法人证件反面、3手持证件、4证件正面、5证件反面
	/**
	 * Request code that onActivityResult matches to recognise a camera capture.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	/**
	 * Path handed to the camera as its output file; it is also saved in app data, which
	 * onActivityResult reads back instead of this field.
	 */
	private String mPhotoPath;
	private File mPhotoFile;

	private CustomProgressDialog cdialog;
	/**
	 * Written on the upload callback thread and read by runnableUi on handler's thread; runnableUi
	 * resets it to false after a success.
	 */
	private boolean isSuccessed = false;// 用来判断上传图片是否成功

	/**
	 * Separate from OkHttpManager and used only by up for the multipart photo upload.
	 */
	private OkHttpClient client;

	private Bitmap business_license;// 营业执照
	private Bitmap legal_person_id_positive;// 法人证件正面
	private Bitmap legal_person_id_opposite;// 法人证件反面
	private Bitmap person_id;// 手持证件
	private Bitmap person_id_positive;// 证件正面
	private Bitmap person_id_opposite;// 证件反面

	private String business_license_url;// 营业执照url
	private String legal_person_id_positive_url;// 法人证件正面url
	private String legal_person_id_opposite_url;// 法人证件反面url
	private String person_id_url;// 证件手持url
	private String person_id_positive_url;// 证件正面url
	private String person_id_opposite_url;// 证件反面url
	
	/**
	 * Text values copied from the form at submit time; they stay null until the first submit
	 * attempt.
	 */
	private String companyname = null;
	private String business_license_str = null;
	private String personname = null;
	private String person_id_str = null;
	
	/**
	 * Seconds left in the company (count) and personal (count_p) code countdowns; each resets to
	 * 60 when it reaches zero.
	 */
	private int count = 60;
	private int count_p = 60;
	/**
	 * Both are created in createActivity on the thread running it; handler also carries runnableUi
	 * after each upload, besides the company countdown.
	 */
	private Handler handler_p = null;
	private Handler handler = null;
	
	/**
	 * Certification state read from the shop in initView; load compares it with the strings "1",
	 * "2" and "3".
	 */
	private String state = null;
	/**
	 * Set once the stored personal or company data has been applied to the form, so later tab
	 * switches do not fetch it again.
	 */
	private boolean isLoadP = false;
	private boolean isLoadC = false;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_certification);
		// The handlers must exist before any countdown tick or upload result is posted, so they
		// are created together with the layout.
		handler_p = new Handler();
		handler = new Handler();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initData() {
		// initView and every later handler reach views through mq, so it has to be created before
		// any of them run.
		mq = new MQuery(this);
		client = new OkHttpClient();
	}

	@Override
	public void initView() {
		// Every clickable view on both tabs reports to onClick, which dispatches on the view id;
		// both the upload placeholder and the preview image of each slot are registered so a shown
		// picture can be replaced.
		mq.id(R.id.tv_title).text("店铺认证");
		mq.id(R.id.layout_left).clicked(this);
		//个人
		mq.id(R.id.layout_person).clicked(this);
		mq.id(R.id.layout_company).clicked(this);
		mq.id(R.id.iv_up_hand_person_id).clicked(this);
		mq.id(R.id.iv_up_person_id_positive).clicked(this);
		mq.id(R.id.iv_up_person_id_opposite).clicked(this);
		mq.id(R.id.iv_up_show_hand_person_id).clicked(this);
		mq.id(R.id.iv_up_show_person_id_positive).clicked(this);
		mq.id(R.id.iv_up_show_person_id_opposite).clicked(this);
		mq.id(R.id.layout_get_code_sc_p).clicked(this);
		mq.id(R.id.layout_now_confirm_p).clicked(this);
		//企业
		mq.id(R.id.iv_up_business_license).clicked(this);
		mq.id(R.id.iv_up_legal_person_id_positive).clicked(this);
		mq.id(R.id.iv_up_legal_person_id_opposite).clicked(this);
		mq.id(R.id.iv_up_show_business_license).clicked(this);
		mq.id(R.id.iv_up_show_legal_person_id_positive).clicked(this);
		mq.id(R.id.iv_up_show_legal_person_id_opposite).clicked(this);
		mq.id(R.id.layout_get_code_sc).clicked(this);
		mq.id(R.id.layout_now_confirm).clicked(this);
		
		//认证状态
		state = App.getAppdata(this).getShop().getCertificationState();
		// Only the personal tab's stored data is requested at start; company data waits until its
		// tab is first opened. state must be non-null here, since load calls equals on it.
		load(0);
		
	}
	
	//根据认证状态查询已提交的认证信息
	private void load(int index){
		// Index 0 fetches personal data when state is "1" or "3", index 1 fetches company data
		// when state is "2" or "3"; any other state sends nothing and leaves the loaded flag
		// false. The reply arrives in requestSuccess under the flag getperson or getcompany.
		if(index == 0){
			//个人
			if(state.equals("1")){
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.supGetAuthenticationServlet + "?shopId=" + App.getAppdata(this).getShop().getId() + "&Atype=personal", this, "getperson");
			}else if(state.equals("3")){
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.supGetAuthenticationServlet + "?shopId=" + App.getAppdata(this).getShop().getId() + "&Atype=personal", this, "getperson");
			}
		}else if(index == 1){
			//企业
			if(state.equals("2")){
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.supGetAuthenticationServlet + "?shopId=" + App.getAppdata(this).getShop().getId() + "&Atype=company", this, "getcompany");
			}else if(state.equals("3")){
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.supGetAuthenticationServlet + "?shopId=" + App.getAppdata(this).getShop().getId() + "&Atype=company", this, "getcompany");
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab switches: select shows the chosen form, and load is retried on each switch until
		// that form's data has been applied.
		case R.id.layout_person:
			select(0);
			if(!isLoadP){
				load(0);
			}
			break;
		case R.id.layout_company:
			select(1);
			if(!isLoadC){
				load(1);
			}
			break;
		// Each photo slot sets type before opening the picture dialog; later steps (preview,
		// upload, URL storage) all read this value to know which slot they fill.
		case R.id.iv_up_hand_person_id: // 设置手持证件
		case R.id.iv_up_show_hand_person_id: // 设置手持证件
			type = 3;
			showPicDialog();
			break;
		case R.id.iv_up_person_id_positive: // 设置证件正面
		case R.id.iv_up_show_person_id_positive: // 设置证件正面
			type = 4;
			showPicDialog();
			break;
		case R.id.iv_up_person_id_opposite: // 设置证件反面
		case R.id.iv_up_show_person_id_opposite: // 设置证件反面
			type = 5;
			showPicDialog();
			break;
		case R.id.layout_get_code_sc_p: //获取验证码
			try {
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				// The user code is encrypted with DesUtils before going into the query string; if
				// encryption throws, the exception is printed and no request is sent.
				OkHttpManager.getAsync(Urls.smsServlet + "?mobile=" + new DesUtils().encrypt(App.getAppdata(this).getUserCode()), this, "code_p");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_now_confirm_p:
			// The checks run in order, and the first failing one shows its message and breaks out
			// of the switch, so nothing is posted.
			personname = mq.id(R.id.et_person_name).getText().trim().toString();
			person_id_str = mq.id(R.id.et_person_id).getText().trim().toString();
			String currentCodeP = mq.id(R.id.et_phone_number_sc_p).getText().trim().toString();
			
			if(personname == null || personname.equals("")){
				T.showShort(this, "真实姓名不能为空");
				break;
			}
			if(person_id_str == null || person_id_str.equals("")){
				T.showShort(this, "身份证号不能为空");
				break;
			}else if(!person_id_str.matches("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$")){
				T.showShort(this, "身份证号格式错误");
				break;
			}
			// The photo checks test the uploaded or loaded URLs, not the bitmaps, so a slot whose
			// upload has not succeeded and that was not loaded from the server blocks submission
			// even if a picture is shown.
			if(person_id_url == null || person_id_url.equals("")){
				T.showShort(this, "手持证件照不能为空");
				break;
			}
			if(person_id_positive_url == null || person_id_positive_url.equals("")){
				T.showShort(this, "正面证件照不能为空");
				break;
			}
			if(person_id_opposite_url == null || person_id_opposite_url.equals("")){
				T.showShort(this, "反面证件照不能为空");
				break;
			}
			if(currentCodeP == null || currentCodeP.equals("")){
				T.showShort(this, "验证码不能为空");
				break;
			}
			
			
			//个人认证
			HashMap<String, String> params = new HashMap<String, String>();
			// Both forms post to the same servlet with flag certification; Atype tells the server
			// which form it is, and the image keys carry the URLs returned by earlier uploads or
			// loads.
			params.put("Atype", "personal");
			params.put("ownerName", personname);
			params.put("shopId", App.getAppdata(this).getShop().getId());
			params.put("idCard", person_id_str);
			params.put("hand_Held_Image", person_id_url);
			params.put("personal_ICP", person_id_positive_url);
			params.put("personal_ICO", person_id_opposite_url);
			params.put("code", currentCodeP); //验证码由服务器校验
			OkHttp();
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.postAsync(Urls.supAuthenticationServlet, params, this, "certification"); //提交表单信息
			break;
		case R.id.iv_up_business_license: // 设置营业执照
		case R.id.iv_up_show_business_license: // 设置营业执照
			type = 0;
			showPicDialog();
			break;
		case R.id.iv_up_legal_person_id_positive: // 设置法人身份证正面
		case R.id.iv_up_show_legal_person_id_positive: // 设置法人身份证正面
			type = 1;
			showPicDialog();
			break;
		case R.id.iv_up_legal_person_id_opposite: // 设置法人身份证反面
		case R.id.iv_up_show_legal_person_id_opposite: // 设置法人身份证反面
			type = 2;
			showPicDialog();
			break;
		case R.id.layout_get_code_sc://获取验证码
			try {
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.smsServlet + "?mobile=" + new DesUtils().encrypt(App.getAppdata(this).getUserCode()), this, "code_c");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_now_confirm:
			companyname = mq.id(R.id.et_company_name).getText().trim().toString();
			business_license_str = mq.id(R.id.et_business_license).getText().trim().toString();
			String currentCodeC = mq.id(R.id.et_phone_number_sc).getText().trim().toString();
			
			if(companyname == null || companyname.equals("")){
				T.showShort(this, "公司名称不能为空");
				break;
			}
			if(business_license_str == null || business_license_str.equals("")){
				T.showShort(this, "营业执照不能为空");
				break;
			}else if(!business_license_str.matches("\\d{15}")){
				T.showShort(this, "营业执照格式错误");
				break;
			}
			if(business_license_url == null || business_license_url.equals("")){
				T.showShort(this, "营业执照副本不能为空");
				break;
			}
			if(legal_person_id_positive_url == null || legal_person_id_positive_url.equals("")){
				T.showShort(this, "法人身份证正面不能为空");
				break;
			}
			if(legal_person_id_opposite_url == null || legal_person_id_opposite_url.equals("")){
				T.showShort(this, "法人身份证反面不能为空");
				break;
			}
			if(currentCodeC == null || currentCodeC.equals("")){
				T.showShort(this, "验证码不能为空");
				break;
			}
			
			
			//企业认证
			HashMap<String, String> companyParams = new HashMap<String, String>();
			companyParams.put("Atype", "company");
			companyParams.put("companyName", companyname);
			companyParams.put("shopId", App.getAppdata(this).getShop().getId());
			companyParams.put("licenseNum", business_license_str);
			companyParams.put("business_Image", business_license_url);
			companyParams.put("company_ICP", legal_person_id_positive_url);
			companyParams.put("company_ICO", legal_person_id_opposite_url);
			companyParams.put("code", currentCodeC); //验证码由服务器校验
			OkHttp();
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.postAsync(Urls.supAuthenticationServlet, companyParams, this, "certification"); //提交表单信息
			break;
		case R.id.layout_left:
			finish();
			break;

		// Picture dialog buttons: the top one opens ShowPicActivity after Bimp.setSingle(true),
		// the middle one starts the camera capture, and the bottom one only closes the dialog.
		case R.id.top_pic_dialog:
			Bimp.setSingle(true);
			startActivity(new Intent(this, ShowPicActivity.class));
			pic_dialog.dismiss();
			break;
		case R.id.middle_pic_dialog:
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
	public void OnDataUpdate(Object data) {
		// An ImageItem update takes the picture path from Bimp.single_bitmap_path, not from the
		// item itself; other data is handled only by the superclass.
		super.OnDataUpdate(data);
		if (data instanceof ImageItem) {
			try {
				// Each branch decodes a reduced bitmap with PhotoEditor.revitionImageSize, hides
				// the slot's label and placeholder, and shows the bitmap in the preview view; a
				// type outside 0 to 5 skips the preview but still uploads.
				if (type == 0) {// 设置营业执照图片
					business_license = PhotoEditor
							.revitionImageSize(Bimp.single_bitmap_path);
					mq.id(R.id.tv_business_license).visibility(View.GONE);
					mq.id(R.id.iv_up_business_license).visibility(View.GONE);
					mq.id(R.id.iv_up_show_business_license).visibility(View.VISIBLE).image(business_license).clicked(this);
				} else if (type == 1) {// 设置法人证件正面图片
					legal_person_id_positive = PhotoEditor
							.revitionImageSize(Bimp.single_bitmap_path);
					mq.id(R.id.tv_legal_person_id_positive).visibility(
							View.GONE);
					mq.id(R.id.iv_up_legal_person_id_positive).visibility(
							View.GONE);
					mq.id(R.id.iv_up_show_legal_person_id_positive).visibility(View.VISIBLE)
							.image(legal_person_id_positive).clicked(this);
				} else if (type == 2) {// 设置法人证件反面图片
					legal_person_id_opposite = PhotoEditor
							.revitionImageSize(Bimp.single_bitmap_path);
					mq.id(R.id.tv_legal_person_id_opposite)
							.visibility(View.GONE);
					mq.id(R.id.iv_up_legal_person_id_opposite).visibility(
							View.GONE);
					mq.id(R.id.iv_up_show_legal_person_id_opposite).visibility(View.VISIBLE)
							.image(legal_person_id_opposite).clicked(this);
				} else if (type == 3) {// 设置经办人证件手持图片
					person_id = PhotoEditor
							.revitionImageSize(Bimp.single_bitmap_path);
					mq.id(R.id.tv_hand_person_id).visibility(View.GONE);
					mq.id(R.id.iv_up_hand_person_id).visibility(View.GONE);
					mq.id(R.id.iv_up_show_hand_person_id).visibility(View.VISIBLE).image(person_id).clicked(this);
				} else if (type == 4) {// 设置经办人证件正面图片
					person_id_positive = PhotoEditor
							.revitionImageSize(Bimp.single_bitmap_path);
					mq.id(R.id.tv_person_id_positive).visibility(View.GONE);
					mq.id(R.id.iv_up_person_id_positive).visibility(View.GONE);
					mq.id(R.id.iv_up_show_person_id_positive).visibility(View.VISIBLE)
							.image(person_id_positive).clicked(this);
				} else if (type == 5) {// 设置经办人证件反面图片
					person_id_opposite = PhotoEditor
							.revitionImageSize(Bimp.single_bitmap_path);
					mq.id(R.id.tv_person_id_opposite).visibility(View.GONE);
					mq.id(R.id.iv_up_person_id_opposite).visibility(View.GONE);
					mq.id(R.id.iv_up_show_person_id_opposite).visibility(View.VISIBLE)
							.image(person_id_opposite).clicked(this);
				}
				// The progress dialog cannot be closed by touching outside; it closes when up's
				// response or failure arrives, or when an exception is caught below.
				cdialog = new CustomProgressDialog(this, "上传中", 1);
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

	// 弹出选择框
	private void showPicDialog() {
		// The dialog is inflated anew on every call and stretched to full width with wrap-content
		// height; its three buttons report to onClick.
		pic_view_dialog = LayoutInflater.from(this).inflate(
				R.layout.pic_dialog, null);
		MQuery picQuery = new MQuery(pic_view_dialog);
		pic_dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		pic_dialog.setContentView(pic_view_dialog, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = pic_dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		pic_dialog.onWindowAttributesChanged(wl);
		pic_dialog.setCanceledOnTouchOutside(true);
		pic_dialog.show();
		picQuery.id(R.id.top_pic_dialog).clicked(this);
		picQuery.id(R.id.middle_pic_dialog).clicked(this);
		picQuery.id(R.id.bottom_pic_dialog).clicked(this);
	}

	// 从相机获取
	protected void getImageFromCamera() {
		// The capture starts only when external storage is mounted; otherwise only a message
		// appears.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// An empty file is created at the target path first and passed as EXTRA_OUTPUT, so
				// the camera writes the full picture there; the path is also stored in app data
				// for onActivityResult.
				mPhotoPath = "mnt/sdcard/DCIM/Camera/" + Util.getFileName();
				mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.exists()) {
					mPhotoFile.createNewFile();
				}
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mPhotoFile));
				startActivityForResult(getImageByCamera,
						REQUEST_CODE_CAPTURE_CAMEIA);
				App.getAppdata(this).setPublishPic(mPhotoPath);

			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "上传图片失败");
			}
		} else {
			T.showShort(this, "请确认已经插入SD卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled capture changes nothing on screen.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE_CAMEIA:
				try {
					// After reading the path from app data, the same six-way type branch as
					// OnDataUpdate fills the preview and then starts the upload.
					mPhotoPath = App.getAppdata(this).getPublishPic();
					if (type == 0) {// 设置营业执照图片
						business_license = PhotoEditor
								.revitionImageSize(mPhotoPath);
						mq.id(R.id.tv_business_license).visibility(View.GONE);
						mq.id(R.id.iv_up_business_license).visibility(
								View.GONE);
						mq.id(R.id.iv_up_show_business_license).visibility(View.VISIBLE)
								.image(business_license).clicked(this);
					} else if (type == 1) {// 设置法人证件正面图片
						legal_person_id_positive = PhotoEditor
								.revitionImageSize(mPhotoPath);
						mq.id(R.id.tv_legal_person_id_positive).visibility(
								View.GONE);
						mq.id(R.id.iv_up_legal_person_id_positive)
								.visibility(View.GONE);
						mq.id(R.id.iv_up_show_legal_person_id_positive).visibility(View.VISIBLE)
								.image(legal_person_id_positive).clicked(this);
					} else if (type == 2) {// 设置法人证件反面图片
						legal_person_id_opposite = PhotoEditor
								.revitionImageSize(mPhotoPath);
						mq.id(R.id.tv_legal_person_id_opposite).visibility(
								View.GONE);
						mq.id(R.id.iv_up_legal_person_id_opposite)
								.visibility(View.GONE);
						mq.id(R.id.iv_up_show_legal_person_id_opposite).visibility(View.VISIBLE)
								.image(legal_person_id_opposite).clicked(this);
					} else if (type == 3) {// 设置经办人证件手持图片
						person_id = PhotoEditor.revitionImageSize(mPhotoPath);
						mq.id(R.id.tv_hand_person_id).visibility(View.GONE);
						mq.id(R.id.iv_up_hand_person_id)
								.visibility(View.GONE);
						mq.id(R.id.iv_up_show_hand_person_id).visibility(View.VISIBLE).image(person_id).clicked(this);
					} else if (type == 4) {// 设置经办人证件正面图片
						person_id_positive = PhotoEditor
								.revitionImageSize(mPhotoPath);
						mq.id(R.id.tv_person_id_positive).visibility(View.GONE);
						mq.id(R.id.iv_up_person_id_positive).visibility(
								View.GONE);
						mq.id(R.id.iv_up_show_person_id_positive).visibility(View.VISIBLE)
								.image(person_id_positive).clicked(this);
					} else if (type == 5) {// 设置经办人证件反面图片
						person_id_opposite = PhotoEditor
								.revitionImageSize(mPhotoPath);
						mq.id(R.id.tv_person_id_opposite).visibility(View.GONE);
						mq.id(R.id.iv_up_person_id_opposite).visibility(
								View.GONE);
						mq.id(R.id.iv_up_show_person_id_opposite).visibility(View.VISIBLE)
								.image(person_id_opposite).clicked(this);
					}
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

	// 上传图片
	private void up(String path) {
		// The file goes up as a single multipart form part named mFile with the fixed filename
		// image.jpg and an octet-stream type, whatever the real picture format is.
		File file = new File(path);
		RequestBody fileBody = RequestBody.create(
				MediaType.parse("application/octet-stream"), file);
		RequestBody requestBody = new MultipartBuilder()
				.type(MultipartBuilder.FORM)
				.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"mFile\";filename=\"image.jpg\""),
						fileBody).build();
		Request request = new Request.Builder().url(Urls.supFileUploadServlet)
				.post(requestBody).build();
		// enqueue runs these callbacks on an OkHttp worker thread, so the user feedback is posted
		// through handler to runnableUi rather than shown here.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				// The whole response body is kept as the image URL when the status is 2xx; the
				// slot is chosen by type as it stands when the response arrives, so a reply to a
				// type 3 upload fills person_id_url.
				String result = response.body().string();
				Log.e("test", "Response-结束上传");
				Log.e("test", result);
				isSuccessed = response.isSuccessful();
				if (!isSuccessed) {
					// 出错时返回的内容不是图片地址，不保存
				} else if (type == 0) {
					business_license_url = result;
				} else if (type == 1) {
					legal_person_id_positive_url = result;
				} else if (type == 2) {
					legal_person_id_opposite_url = result;
				} else if (type == 3) {
					person_id_url = result;
				} else if (type == 4) {
					person_id_positive_url = result;
				} else if (type == 5) {
					person_id_opposite_url = result;
				}
				new Thread() {
					@Override
					public void run() {
						handler.post(runnableUi);
					}
				}.start();
				cdialog.dismiss();
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Log.e("test", "Request-结束上传");
				isSuccessed = false;
				new Thread() {
					@Override
					public void run() {
						handler.post(runnableUi);
					}
				}.start();
				cdialog.dismiss();
			}
		});

	}

	/**
	 * Runs on handler's thread after each upload; on success it only clears isSuccessed, on
	 * failure it shows the upload-failed message.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			if (isSuccessed) {
				isSuccessed = !isSuccessed;
			} else {
				T.showShort(ShopCertificationActivity.this, "上传图片失败");
			}
		}
	};

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		// Every failed OkHttpManager request shows the same generic error, whatever its flag.
		T.showShort(this, getString(R.string.requstError));
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		// Code replies are decrypted with DesUtils before parsing, while the certification and
		// load replies are parsed as plain JSON; each carries result and rtnmsg.
		if(flag.equals("code_p")){
			JSONObject jo = JSONObject.parseObject(new DesUtils().decrypt(result));
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			if(resultS.equals(ErrorCode.success)){
				handler_p.removeCallbacks(runnable_p); //只留一个倒计时
				// The countdown continues from the current count_p, so a second success while it
				// reads 30 resumes ticking from 30 rather than 60.
				handler_p.postDelayed(runnable_p, 1000);
			}
			T.showShort(this, msg);
		}
		if(flag.equals("code_c")){
			JSONObject jo = JSONObject.parseObject(new DesUtils().decrypt(result));
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			if(resultS.equals(ErrorCode.success)){
				handler.removeCallbacks(runnable); //只留一个倒计时
				handler.postDelayed(runnable, 1000);
			}
			T.showShort(this, msg);
		}
		if(flag.equals("certification")){
			JSONObject jo = JSONObject.parseObject(result);
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			// On success the activity finishes and notifyData sends refresh; on failure the form
			// stays for another try, with rtnmsg shown either way.
			if(resultS.equals(ErrorCode.success)){
				finish();
				notifyData("refresh");
			}
		}
		if(flag.equals("getperson")){
			// Fills the personal form from the stored record and keeps its three image URLs, so a
			// resubmission passes the photo checks without new uploads; Picasso loads each URL
			// into its preview with pic_error as placeholder and error image.
			JSONObject jo = JSONObject.parseObject(result);
			
			mq.id(R.id.et_person_name).text(jo.getString("ownerName") + "");
			mq.id(R.id.et_person_id).text(jo.getString("idCard") + "");
			person_id_url = jo.getString("hand_Held_Image");
			person_id_positive_url = jo.getString("personal_ICP");
			person_id_opposite_url = jo.getString("personal_ICO");
			
			//手持身份证照
			mq.id(R.id.tv_hand_person_id).visibility(View.GONE);
			mq.id(R.id.iv_up_hand_person_id).visibility(View.GONE);
			mq.id(R.id.iv_up_show_hand_person_id).visibility(View.VISIBLE).clicked(this);
			Picasso.with(this).load(person_id_url).placeholder(R.drawable.pic_error)
					.error(R.drawable.pic_error).into((ImageView) mq.id(R.id.iv_up_show_hand_person_id).getView());
			//身份证正面
			mq.id(R.id.tv_person_id_positive).visibility(View.GONE);
			mq.id(R.id.iv_up_person_id_positive).visibility(View.GONE);
			mq.id(R.id.iv_up_show_person_id_positive).visibility(View.VISIBLE).clicked(this);
			Picasso.with(this).load(person_id_positive_url).placeholder(R.drawable.pic_error)
					.error(R.drawable.pic_error).into((ImageView) mq.id(R.id.iv_up_show_person_id_positive).getView());
			//身份证反面
			mq.id(R.id.tv_person_id_opposite).visibility(View.GONE);
			mq.id(R.id.iv_up_person_id_opposite).visibility(View.GONE);
			mq.id(R.id.iv_up_show_person_id_opposite).visibility(View.VISIBLE).clicked(this);
			Picasso.with(this).load(person_id_opposite_url).placeholder(R.drawable.pic_error)
					.error(R.drawable.pic_error).into((ImageView) mq.id(R.id.iv_up_show_person_id_opposite).getView());
			
			isLoadP = true;
		}
		if(flag.equals("getcompany")){
			// Same as getperson for the company form: fills name and licence number, keeps the
			// three URLs and loads each into its preview.
			JSONObject jo = JSONObject.parseObject(result);
			mq.id(R.id.et_company_name).text(jo.getString("companyName") + "");
			mq.id(R.id.et_business_license).text(jo.getString("licenseNum") + "");
			
			business_license_url = jo.getString("business_Image");
			legal_person_id_positive_url = jo.getString("company_ICP");
			legal_person_id_opposite_url = jo.getString("company_ICO");
			//营业执照副本
			mq.id(R.id.tv_business_license).visibility(View.GONE);
			mq.id(R.id.iv_up_business_license).visibility(View.GONE);
			mq.id(R.id.iv_up_show_business_license).visibility(View.VISIBLE).clicked(this);
			Picasso.with(this).load(business_license_url).placeholder(R.drawable.pic_error)
					.error(R.drawable.pic_error).into((ImageView) mq.id(R.id.iv_up_show_business_license).getView());
			//法人身份证正面
			mq.id(R.id.tv_legal_person_id_positive).visibility(View.GONE);
			mq.id(R.id.iv_up_legal_person_id_positive).visibility(View.GONE);
			mq.id(R.id.iv_up_show_legal_person_id_positive).visibility(View.VISIBLE).clicked(this);
			Picasso.with(this).load(legal_person_id_positive_url).placeholder(R.drawable.pic_error)
					.error(R.drawable.pic_error).into((ImageView) mq.id(R.id.iv_up_show_legal_person_id_positive).getView());
			//法人身份证反面
			mq.id(R.id.tv_legal_person_id_opposite).visibility(View.GONE);
			mq.id(R.id.iv_up_legal_person_id_opposite).visibility(View.GONE);
			mq.id(R.id.iv_up_show_legal_person_id_opposite).visibility(View.VISIBLE).clicked(this);
			Picasso.with(this).load(legal_person_id_opposite_url).placeholder(R.drawable.pic_error)
					.error(R.drawable.pic_error).into((ImageView) mq.id(R.id.iv_up_show_legal_person_id_opposite).getView());
			
			isLoadC = true;
		}
		
	}

	/**
	 * Ticks once a second: count_p goes from 60 to 59 on the first tick and the label shows 59,
	 * and on the sixtieth tick it reaches 0, resets to 60 and restores the plain label without
	 * posting again.
	 */
	Runnable runnable_p = new Runnable() {
		@Override
		public void run() {
			count_p--;
			if(count_p>0){
				mq.id(R.id.tv_get_code_sc_p).text("重新获取("+ count_p + ")");
				handler_p.postDelayed(this, 1000);
			}else if(count_p==0){
				count_p = 60;
				mq.id(R.id.tv_get_code_sc_p).text("重新获取");
				handler_p.removeCallbacks(runnable, 1000);
			}
		}
	};
	
	/**
	 * The same countdown for the company tab, driven by count and handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			count--;
			if(count>0){
			mq.id(R.id.tv_get_code_sc).text("重新获取("+ count + ")");
			handler.postDelayed(this, 1000);
			
		}else if(count==0){
			count = 60;
			mq.id(R.id.tv_get_code_sc).text("重新获取");
			handler.removeCallbacks(runnable, 1000);
		}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing both runnables stops pending ticks from touching views after the activity is
		// destroyed.
		handler_p.removeCallbacks(runnable_p);
		handler.removeCallbacks(runnable);
	}

	/**
	 * Index 0 shows the personal scroll view and highlights its tab with bg_title and white text,
	 * index 1 does the reverse; the other tab gets a white background and 0xFFFC4343 text.
	 */
	private void select(int index){
		if(index == 0){
			mq.id(R.id.sv_person).visibility(View.VISIBLE);
			mq.id(R.id.sv_company).visibility(View.GONE);
			mq.id(R.id.layout_person).background(R.color.bg_title);
			mq.id(R.id.tv_person_cer).textColor(Color.WHITE);
			mq.id(R.id.layout_company).background(R.color.white);
			mq.id(R.id.tv_company_cer).textColor(0xFFFC4343);
		}else if(index == 1){
			mq.id(R.id.sv_person).visibility(View.GONE);
			mq.id(R.id.sv_company).visibility(View.VISIBLE);
			mq.id(R.id.layout_person).background(R.color.white);
			mq.id(R.id.tv_person_cer).textColor(0xFFFC4343);
			mq.id(R.id.layout_company).background(R.color.bg_title);
			mq.id(R.id.tv_company_cer).textColor(Color.WHITE);
		}
		
	}

}
