/*
 * Shows the signed-in supplier's account screen and lets them edit the nickname, the qq value and
 * the head picture. Each edit goes to the same edit endpoint through OkHttpManager.getAsync with a
 * flag ("nick", "qq" or "headpic") that requestSuccess uses to pick which field to update. A new
 * head picture arrives either through OnDataUpdate after ShowPicActivity or through
 * onActivityResult after the camera; both shrink the image, save it with FileUtils.saveBitmap and
 * pass the saved path to up. up uploads the file, keeps the response body in headpic and the
 * outcome in isSuccessed, then posts runnableUi through handler, which sends headpic as the new
 * picture path. up needs client and handler, which initData and createActivity set.
 */
package com.ellatro.bphshop.view.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ellatro.bphshop.utils.FileUtils;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Implementing OkHttpManager.DataCallBack routes the results of the getAsync calls back to
 * requestSuccess and requestFailure, tagged by their flag.
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener,OkHttpManager.DataCallBack{
	private MQuery mq;
	private View view_dialog;
	private Bitmap head_bm;
	private Dialog dialog;
	private View pic_view_dialog;
	private Dialog pic_dialog;
	//获取根据相机方式拍摄的到照片时候
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	private File mPhotoFile; 
    /** 照相使用的容器 */
    private String mPhotoPath;
	/**
	 * Indexed by showDialog's position: index 0 is the nickname title and index 1 the qq title.
	 */
	private String[] typeName={"昵称","QQ"};
	private String name;
	private String qq;
	/**
	 * Raw body of the upload response, set in up's onResponse; runnableUi sends it as headPic, and
	 * after a confirmed edit it is saved as the user's picture path.
	 */
	private String headpic;
	private OkHttpClient client;
	private int position=0;
	private CustomProgressDialog cdialog;
	/**
	 * Written on the OkHttp callback thread and read by runnableUi on the handler's thread; it
	 * decides between sending the edit request and showing the failure toast.
	 */
	private boolean isSuccessed=false;
	private Handler handler = null;

	/**
	 * Runs once after each upload ends, in either callback, on the thread that created handler. On
	 * success it sends headpic with flag "headpic"; on failure it only shows a toast.
	 */
	Runnable runnableUi=new Runnable(){  
	    @Override  
	    public void run() {  
	      //更新界面  
	    	if(isSuccessed){
	    		OkHttp();
				OkHttpManager.dialog(UserInfoActivity.this,"加载中",1);
				OkHttpManager.getAsync(Urls.supEditPersonalServlet+"?supplierId="+encodeParam(String.valueOf(App.getAppdata(UserInfoActivity.this).getUserId()))+"&headPic="+encodeParam(headpic),UserInfoActivity.this,"headpic");
			}else{
				T.showShort(UserInfoActivity.this, "上传图片失败");
			}
			
	    }  
	          
	};
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userinfo);
		// The Handler binds to the looper of the thread running createActivity, so runnableUi
		// posted from OkHttp's threads runs there.
		handler = new Handler();
	}
	@Override
	public void initData() {
		mq=new MQuery(this);
		client = new OkHttpClient();
	}
	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("个人账号");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.layout_userinfo_u).clicked(this);
		mq.id(R.id.layout_usernick_info).clicked(this);
		mq.id(R.id.layout_userQQ_info).clicked(this);
		mq.id(R.id.layout_changepwd_info).clicked(this);
		
		// Builds the URL by appending the stored picture path to Urls.Ip; pic_error shows while
		// loading and headpic if the load fails.
		Picasso.with(this)
		  .load(Urls.Ip+App.getAppdata(this).getUserHeadPic())
		  .placeholder(R.drawable.pic_error)
		  .error(R.drawable.headpic)
		  .into((ImageView)mq.id(R.id.iv_userheadpic).getView());
		
		mq.id(R.id.tv_username).text(App.getAppdata(this).getUserCode()+"");
		mq.id(R.id.tv_usernick).text(App.getAppdata(this).getUserName()+"");
		mq.id(R.id.tv_userQQ).text(App.getAppdata(this).getUserQQ()+"");
		
		
	}

	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		// Only ImageItem updates are handled, and the chosen file is read from
		// Bimp.single_bitmap_path rather than from data.
		if (data instanceof ImageItem) {	
			try {
				  cdialog=new CustomProgressDialog(UserInfoActivity.this,"上传中",1);
				  cdialog.setCanceledOnTouchOutside(false);
				  cdialog.show();
				  
				  head_bm = PhotoEditor.revitionImageSize(Bimp.single_bitmap_path);
				  mq.id(R.id.iv_userheadpic).image(head_bm);
				  // Keeps the name between the last slash and the last dot, e.g.
				  // "/sdcard/DCIM/a/img_01.jpg" gives "img_01".
				  String fileName = Bimp.single_bitmap_path.substring(Bimp.single_bitmap_path.lastIndexOf("/")+1, Bimp.single_bitmap_path.lastIndexOf("."));
	              // up returns at once; its callbacks dismiss cdialog when the upload ends.
	              up(FileUtils.saveBitmap(head_bm, fileName));
			}catch (IOException e) {
			   e.printStackTrace();
			   cdialog.dismiss();
			   T.showShort(UserInfoActivity.this, "上传图片失败");
		}
		}	
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_left:
				finish();
				break;
			case R.id.layout_userinfo_u:
				showPicDialog();
				break;
			case R.id.layout_usernick_info:
				// The dialog is prefilled with the text currently on screen, not the stored value.
				showDialog(0,mq.id(R.id.tv_usernick).getText().toString());
				break;
			case R.id.layout_userQQ_info:
				showDialog(1,mq.id(R.id.tv_userQQ).getText().toString());
				break;
			case R.id.layout_changepwd_info: {
				Intent intent=new Intent(UserInfoActivity.this,ChangePwdActivity.class);
				startActivity(intent);
				break;
			}
			// These three cases come from the picture dialog's buttons, which showPicDialog wires
			// to this same listener.
			case R.id.top_pic_dialog: {
				Bimp.setSingle(true);
				Intent intent = new Intent(UserInfoActivity.this,ShowPicActivity.class);
				startActivity(intent);
				pic_dialog.dismiss();					
				break;
			}
			case R.id.middle_pic_dialog:
				getImageFromCamera();
				pic_dialog.dismiss();					
				break;
			case R.id.bottom_pic_dialog:
				if(pic_dialog.isShowing()){
					pic_dialog.dismiss();							
				}
				break;
			default:
			    break;
		}
	}
	
	/**
	 * Builds a new dialog on each call. On confirm, the entered text is stored in name or qq
	 * before the request, so requestSuccess can display and save that same value once the server
	 * confirms.
	 */
	private void showDialog(final int position,String content) {
		view_dialog=LayoutInflater.from(this).inflate(R.layout.dialog_shop_info, null);
        final MQuery dialogQuery = new MQuery(view_dialog);
        dialog=new Dialog(this,R.style.CustomDialog);
        dialog.setContentView(view_dialog,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Dims the activity to 0.4 while the dialog is open; the dismiss listener restores 1.0, so
        // every way of closing the dialog undoes the dimming.
        WindowTools.screenGrayLevel(0.4f, this);
        Window window=dialog.getWindow();  
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl=window.getAttributes(); 
        wl.width=ViewGroup.LayoutParams.WRAP_CONTENT;  
        wl.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					WindowTools.screenGrayLevel(1.0f, UserInfoActivity.this);
				}
			});
        dialogQuery.id(R.id.tv_title_dialog).text(typeName[position]);
        dialogQuery.id(R.id.et_content_dialog).text(content);
        dialogQuery.id(R.id.tv_confirm_dialog).clicked(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Positions 0 and 1 match typeName; any other value sends nothing but still
					// closes the dialog.
					switch (position) {
					case 0:
						name=dialogQuery.id(R.id.et_content_dialog).getText().toString();
						OkHttp();
						OkHttpManager.dialog(UserInfoActivity.this,"加载中",1);
						OkHttpManager.getAsync(Urls.supEditPersonalServlet+"?supplierId="+encodeParam(String.valueOf(App.getAppdata(UserInfoActivity.this).getUserId()))+"&name="+encodeParam(name),UserInfoActivity.this,"nick");
						break;
					case 1:
						qq=dialogQuery.id(R.id.et_content_dialog).getText().toString();
						OkHttp();
						OkHttpManager.dialog(UserInfoActivity.this,"加载中",1);
						OkHttpManager.getAsync(Urls.supEditPersonalServlet+"?supplierId="+encodeParam(String.valueOf(App.getAppdata(UserInfoActivity.this).getUserId()))+"&QQ="+encodeParam(qq),UserInfoActivity.this,"qq");
						break;

					default:
						break;
					}
					dialog.dismiss();
				}
			});	
	}
	
	/**
	 * Form-encodes a query value, e.g. "a b&c" becomes "a+b%26c", so user text cannot split the
	 * query string; String.valueOf turns null into "null" first. Every Java platform supports
	 * UTF-8, so the checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Full-width dialog whose three buttons (gallery, camera, cancel) are handled in onClick.
	 */
	private void showPicDialog() {
		pic_view_dialog=LayoutInflater.from(this).inflate(R.layout.pic_dialog, null);
		MQuery picQuery =new MQuery(pic_view_dialog);
		pic_dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
	    pic_dialog.setContentView(pic_view_dialog,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    Window window=pic_dialog.getWindow();
	    WindowManager.LayoutParams wl=window.getAttributes();
	    wl.width=ViewGroup.LayoutParams.FILL_PARENT;
	    wl.height=ViewGroup.LayoutParams.WRAP_CONTENT;
	    pic_dialog.onWindowAttributesChanged(wl);
	    pic_dialog.setCanceledOnTouchOutside(true);
	    pic_dialog.show();
	    picQuery.id(R.id.top_pic_dialog).clicked(this);
	    picQuery.id(R.id.middle_pic_dialog).clicked(this);
	    picQuery.id(R.id.bottom_pic_dialog).clicked(this);
	    
	}
	// /相机拍摄照片,DCIM中
	protected void getImageFromCamera() {
		// The camera is started only when external storage is mounted; otherwise a toast asks for
		// the SD card.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
				mPhotoPath = "mnt/sdcard/DCIM/Camera/" + Util.getFileName(); 
				mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.exists()) {
					// The empty file exists before the camera app writes the photo into it through
					// EXTRA_OUTPUT.
					mPhotoFile.createNewFile();
				}
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mPhotoFile));
				startActivityForResult(getImageByCamera,REQUEST_CODE_CAPTURE_CAMEIA);	
				
				// The path is also stored in App's data, and onActivityResult reads it back from
				// there rather than from mPhotoPath.
				App.getAppdata(this).setPublishPic(mPhotoPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(this, "请确认已经插入SD卡");
		}
	}

	// 照相返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures and other request codes fall through with no action.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE_CAMEIA:
					try {
						  cdialog=new CustomProgressDialog(UserInfoActivity.this,"上传中",1);
						  cdialog.setCanceledOnTouchOutside(false);
						  cdialog.show();
						  
						  mPhotoPath=App.getAppdata(this).getPublishPic();
						  head_bm = PhotoEditor.revitionImageSize(mPhotoPath);
						  mq.id(R.id.iv_userheadpic).image(head_bm);
						  String fileName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/")+1, mPhotoPath.lastIndexOf("."));
			              up(FileUtils.saveBitmap(head_bm, fileName));
					}catch(Exception e){
						System.out.println("e.toString()--------"+e.toString());
						cdialog.dismiss();
						T.showShort(UserInfoActivity.this, "上传图片失败");
					}
				break;
			}
		}
	}

	/**
	 * Failed edit requests get no handling here.
	 */
	@Override
	public void requestFailure(Request request, IOException e,String flag) {
		
	}

	@Override
	public void requestSuccess(String result,String flag) throws Exception {
		// Each flag's response is decrypted with DesUtils and parsed as JSON; rtnmsg is always
		// shown, but local state changes only when result equals ErrorCode.success.
		if (flag.equals("nick")) {
			JSONObject jo = JSONObject.parseObject(new DesUtils().decrypt(result));
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			if (resultS.equals(ErrorCode.success)) {
				// name still holds the text sent by showDialog, so the screen and the stored data
				// show exactly what the server accepted.
				mq.id(R.id.tv_usernick).text(name);
				App.getAppdata(this).setUserName(name);
				notifyData("修改用户信息");
			}
		}
		if (flag.equals("qq")) {
			JSONObject jo = JSONObject.parseObject(new DesUtils().decrypt(result));
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			if (resultS.equals(ErrorCode.success)) {
				mq.id(R.id.tv_userQQ).text(qq);
				App.getAppdata(this).setUserQQ(qq);
				notifyData("修改用户信息");
			}
		}
		if (flag.equals("headpic")) {
			JSONObject jo = JSONObject.parseObject(new DesUtils().decrypt(result));
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			if (resultS.equals(ErrorCode.success)) {
				// The path is stored only after the edit succeeds; until then the previous path
				// stays saved even though the new bitmap is already on screen.
				App.getAppdata(this).setUserHeadPic(headpic);
				Picasso.with(this)
				  .load(Urls.Ip+headpic)
				  .placeholder(R.drawable.pic_error)
				  .error(R.drawable.headpic)
				  .into((ImageView)mq.id(R.id.iv_userheadpic).getView());
				notifyData("修改用户信息");
			}
		}
	}
	
	/**
	 * Sends the file as the one multipart form part "mFile", always named "image.jpg" with type
	 * application/octet-stream. The call is asynchronous and its callbacks run on OkHttp's
	 * threads, so the UI work goes through handler.
	 */
	private void up(String path) {
		File file = new File(path);
		RequestBody fileBody = RequestBody.create(MediaType
				.parse("application/octet-stream"), file);
		RequestBody requestBody = new MultipartBuilder()
				.type(MultipartBuilder.FORM)
				.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"mFile\";filename=\"image.jpg\""),
						fileBody).build();
		Request request = new Request.Builder().url(Urls.supFileUploadServlet).post(
				requestBody).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				// The whole body is read even on a non-2xx status; it still lands in headpic, but
				// isSuccessed is then false, so runnableUi shows the failure toast instead of
				// sending it.
				String result = response.body().string();
				Log.e("test","Response-结束上传");
				Log.e("test", result);
				headpic = result;
				isSuccessed=response.isSuccessful();
				//在线程中更新UI
				new Thread(){
					 public void run() {
					  handler.post(runnableUi);
					 }
					}.start();
				cdialog.dismiss();
			}
		
			@Override
			public void onFailure(Request request, IOException e) {
				Log.e("test","Request-结束上传");
				cdialog.dismiss();
				isSuccessed=false;
				//在线程中更新UI
				new Thread(){
					 public void run() {
					  handler.post(runnableUi);
					 }
					}.start();
			}
			});
		}


	

}
