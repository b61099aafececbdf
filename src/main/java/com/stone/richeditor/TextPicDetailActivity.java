/*
 * A rich text editor screen where the user mixes text with pictures picked from the gallery. Each
 * inserted picture is uploaded at once in a multipart POST. The server's reply path is stored at
 * the picture's position, and a failed upload blocks further adding until it is retried or
 * removed. Pressing 完成 turns the editor's items into HTML: text becomes escaped <p> blocks and
 * pictures become <img> tags that use the uploaded paths in order. The HTML is stored in the app
 * data and the listener is notified. Upload callbacks run off the main thread and post UI changes
 * through the handler.
 */
package com.stone.richeditor;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseFramActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.widget.CustomProgressDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TextPicDetailActivity extends BaseFramActivity implements View.OnClickListener, RichTextEditor.OnClickImgListener {

	/**
	 * Tells the gallery pick result apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 1023;

	private RichTextEditor editor;
	private MQuery mq;
	private CustomProgressDialog cdialog ;
	private OkHttpClient client ;
	/**
	 * Paths returned by the upload servlet, kept in the same order as the editor's pictures.
	 * dealEditData reads them one after another for each image item.
	 */
	private List<String> pic_list = new ArrayList<String>();
	private List<Boolean> isSuccessed = new ArrayList<Boolean>();
	private Handler handler = null ;
	/**
	 * Number of uploads that succeeded and are still in the editor. onImageClose drops list
	 * entries only while it is above zero.
	 */
	private int successCount = 0 ;
	/**
	 * While set, adding a picture is refused and 完成 uploads the failed image again instead of
	 * finishing.
	 */
	private boolean isFailed = false ;
	@Override
	public void createActivity(final Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_textpicdetail);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		handler = new Handler();
		// One client is shared by all uploads.
		client = new OkHttpClient();
	}

	@Override
	public void initView() {
		editor = (RichTextEditor) this.findViewById(R.id.richEditor);
		editor.setOnClickImgListener(this);
		mq.id(R.id.tv_title).text("图文详情");

		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.layout_right).clicked(this);

		mq.id(R.id.tv_right).visibility(View.VISIBLE).text("完成");

		
		mq.id(R.id.button_add_pic).clicked(this);
		
	}

	/**
	 * Builds a camera intent that writes the photo into f rather than returning it in the result.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored. Only the gallery request code leads to a picture being
		// inserted.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				Uri uri = data.getData();
				insertBitmap(getRealFilePath(uri));
				break;
			default:
				break;
			}
		}
	}

	private void insertBitmap(String imagePath) {
		// The editor takes this activity as its image listener, so onImageCreate and onImageClose
		// report what it does with the picture.
		editor.insertImage(imagePath, this);
	}

	public String getRealFilePath(final Uri contentUri) {
		if (null == contentUri) {
			return null;
		}
		String result;
		final String scheme = contentUri.getScheme();
		if (scheme == null) {
			result = contentUri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			result = contentUri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
			if (null == cursor) {
				result = null;
			} else {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index > -1) {
						result = cursor.getString(index);
					} else {
						result = null;
					}
				} else {
					result = null;
				}
				// The cursor is closed on every branch that opened one.
				cursor.close();
			}
		} else {
			result = null;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;

		case R.id.button_add_pic:
			editor.hideKeyBoard();
			if (isFailed) {
				T.showShort(this, "请先重新上传,上传失败的图片");
				return;
			}
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			break;

		case R.id.layout_right:
			editor.hideKeyBoard();
			if (isFailed) {
				T.showShort(this, "请先重新上传,上传失败的图片,删除上传失败的图片");
				// Pictures are only added at the end, so the failed one is the last: upload it again.
				onImageCreate(RichTextEditor.paths.size() - 1);
				return;
			}
			// With no failed upload pending, the editor's items become HTML and the screen closes.
			dealEditData(editor.buildEditData());
			break;
		default:
			break;
		}
	}

	/**
	 * 生成可编辑的 HTML 富文本
	 * 
	 * @param editList
	 *            由 buildEditData 生成的数据
	 */
	protected void dealEditData(final List<RichTextEditor.EditData> editList) {
		String content = "";
		// Index into pic_list. It only moves forward on image items, so the nth picture gets the
		// nth uploaded path.
		int count = 0 ;
		for (int i = 0; i < editList.size(); i++) {
			RichTextEditor.EditData itemData = editList.get(i);
			if (itemData.inputStr != null) {
				// 只生成 p 标签
				content += "<p>" + TextUtils.htmlEncode(itemData.inputStr) + "</p>";
				Log.d("RichEditor", "commit inputStr=" + itemData.inputStr);
			} else if (itemData.imagePath != null) {
				// Example: a text item "a<b" and then a 100x50 picture with uploaded path
				// "/up/1.jpg" give "<p>a&lt;b</p><p><img src=\"" + Urls.Ip + "/up/1.jpg\"
				// w=\"100\" h=\"50\"/></p>".
				content += "<p>" + "<img src=\"" + Urls.Ip + pic_list.get(count) + "\"" + " w=\"" + itemData.bitmap.getWidth() + "\" " + "h=\""
						+ itemData.bitmap.getHeight() + "\"/>" + "</p>";
				
				 Log.d("RichEditor", "commit imgePath=" + itemData.imagePath);
				count++ ;
			}

		}
		App.getAppdata(this).setTextPicContent(content);
		Log.e("test", "textpic---" + content);
		notifyData(editList.get(0)); 
		finish();
	}
	

	private void up(String path,final int position) {
		Log.e("test", "开始请求-----upPosition=="+position);
		File file = new File(path);
		// The file is sent as raw bytes in the form field "mFile", and its filename is always
		// given as image.jpg.
		RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
		RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addPart(Headers.of("Content-Disposition", "form-data; name=\"mFile\";filename=\"image.jpg\""), fileBody).build();
		Request request = new Request.Builder().url(Urls.supFileUploadServlet).post(requestBody).build();
		// enqueue runs the callbacks on OkHttp's worker thread. For that reason, views and
		// isFailed are only changed inside handler.post.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				// An error status (such as 404 or 500) is a failed upload, not a path.
				if (!response.isSuccessful()) {
					onFailure(response.request(), new IOException("HTTP " + response.code()));
					return;
				}
				// The response body is the stored file's path, which dealEditData later puts after
				// Urls.Ip.
				String result = response.body().string();
				Log.e("test", "Response-结束上传");
				Log.e("test", result);
				// Inserting at the picture's position keeps the list in the same order as the
				// pictures in the editor.
				pic_list.add(position, result);
				isSuccessed.add( position , true);
				successCount ++ ;
				
				new Thread(){
					public void run() {
						handler.post(new Runnable(){

							@Override
							public void run() {
								isFailed = false ;
								mq.id(R.id.tv_right).text("完成");
							}
							
						});
					};
				}.start();
				
				cdialog.dismiss();
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Log.e("test", "Request-结束上传");
				cdialog.dismiss();
				isSuccessed.add( position , false);
				new Thread(){
					public void run() {
						handler.post(new Runnable(){

							@Override
							public void run() {
								isFailed = true ;
								// position is zero-based, so the label counts from one: position 2
								// reads 第3张.
								mq.id(R.id.tv_right).text("重新上传"+"第"+(position + 1)+"张图片");
								T.showShort(TextPicDetailActivity.this, "第"+(position + 1)+"张图上传图片失败,点击完成重新上传"+"第"+(position + 1)+"张图");
							}
							
						});
					};
				}.start();
			}
		});
	}

	@Override
	public void onImageClose(int position) {
		if (isFailed && position == pic_list.size()) {
			// The failed picture (the last one) has no uploaded path: removing it lifts the block.
			isFailed = false ;
			mq.id(R.id.tv_right).text("完成");
		} else if (successCount > 0) {
			// Removing at the same index keeps the later paths lined up with the remaining
			// pictures.
			pic_list.remove(position);
			isSuccessed.remove(position);
			successCount --; 
		}
	}

	@Override
	public void onImageCreate(int position) {
		Log.e("test", "listener插入图片");
		// The dialog can't be dismissed by touching outside it, which keeps the user from editing
		// while the upload runs. Both upload callbacks dismiss it.
		cdialog = new CustomProgressDialog(this, "上传中", 1);
		cdialog.setCanceledOnTouchOutside(false);
		cdialog.show();
		up(RichTextEditor.paths.get(position),position);
		if (successCount > 0) {
			isSuccessed.add( position , false);
		}
	}

}
