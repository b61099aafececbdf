/*
 * Form for publishing a new product or, when started with an "id" extra, editing an existing one.
 * The category, brand and delivery pickers each send an OkHttpManager request tagged "type",
 * "brand" or "deliver", and requestSuccess dispatches on that flag to show a popup or a chooser
 * dialog; loading the product uses "good" and saving uses "save". Choices made on other screens
 * (category items, a new brand, the rich-text detail, a picked image) arrive through OnDataUpdate.
 * Image uploads skip OkHttpManager, using a private client plus a Handler to get back to the UI
 * thread. The relative paths they return build up in picAdapter and are joined with commas on
 * save.
 */
package com.ellatro.bphshop.view.shop.goodmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.GoodTypeAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.ChildGoodType;
import com.ellatro.bphshop.model.ChildsGoodType;
import com.ellatro.bphshop.model.EditGood;
import com.ellatro.bphshop.model.ImageItem;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.Bimp;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.view.ShowPicActivity;
import com.ellatro.bphshop.widget.CustomProgressDialog;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.stone.richeditor.RichTextEditor;
import com.stone.richeditor.TextPicDetailActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 发布商品；带 extra "id" 时编辑该商品
 */
public class AddGoodActivity extends BaseActivity implements View.OnClickListener,
		OkHttpManager.DataCallBack {
	private MQuery mq;
	/** 编辑的商品id，发布时为 null */
	private String id;
	/**
	 * Start as empty strings, so the isEmpty checks in onClick and save work before anything is
	 * chosen.
	 */
	private String typeId = "", brandId = "", detail = "";
	/** 已上传图片的相对路径 */
	private QuickAdapter<String> picAdapter;
	/**
	 * Stays null until the first "type" response and is then reused, so the category list is
	 * fetched only once per screen.
	 */
	private GoodTypeAdapter typeAdapter;
	private PopupWindow popupWindow;
	/** ShowPicActivity 的 ImageItem 发给所有页面，只处理本页请求的图片 */
	private boolean isPic = false;
	/**
	 * Used only by up; uploads therefore do not touch OkHttpManager's pending count or its shared
	 * dialog.
	 */
	private OkHttpClient client;
	/**
	 * The upload dialog, managed only by up's callbacks, which dismiss it on success and on
	 * failure.
	 */
	private CustomProgressDialog cdialog;
	/**
	 * Bound to the looper of the thread that runs initData; the upload callbacks post through it
	 * so they can touch views and the adapter.
	 */
	private Handler handler;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_good);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		client = new OkHttpClient();
		handler = new Handler();
		picAdapter = new QuickAdapter<String>(this, R.layout.item_add_good_grida) {
			@Override
			protected void convert(BaseAdapterHelper helper, final String item) {
				// Items are relative paths, so the image URL is the server base plus the path.
				helper.setImageUrl(R.id.item_grida_image, Urls.Ip + item);
				helper.setOnClickListener(R.id.item_grida_delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The adapter is changed directly, and save reads it, so a removed picture
						// is left out of the next save.
						picAdapter.remove(item);
					}
				});
			}
		};
		id = getIntent().getStringExtra("id");
		// A null id means publish mode; otherwise the existing product is fetched and the form
		// filled in under the "good" flag.
		if (id != null) {
			OkHttp();
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.getAsync(Urls.supSaveGoodAServlet + "?id=" + id, this, "good");
		}
	}

	@Override
	public void initView() {
		// The title reflects the mode chosen in initData, which must have read id first.
		mq.id(R.id.tv_title).text(id == null ? "发布商品" : "编辑商品");
		mq.id(R.id.tv_right).text("保存");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.layout_right).clicked(this);
		mq.id(R.id.tv_goodkind_ag).clicked(this);
		mq.id(R.id.tv_goodbrand_ag).clicked(this);
		mq.id(R.id.tv_gooddeliver_ag).clicked(this);
		mq.id(R.id.tv_textpicdetail_ag).clicked(this);
		mq.id(R.id.tv_add_good_tip).clicked(this);
		mq.id(R.id.ngv_addgood).adapter(picAdapter);
	}

	@Override
	public void onClick(View v) {
		// Every clickable control registered in initView is handled by this one switch.
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.layout_right:
			save();
			break;
		case R.id.tv_goodkind_ag:
			// First tap loads the categories, and the popup opens from requestSuccess; later taps
			// reuse the cached adapter.
			if (typeAdapter == null) {
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.supGoodTypeServlet, this, "type");
			} else {
				showType();
			}
			break;
		case R.id.tv_goodbrand_ag:
			// Brands are queried per category (typeId goes into the brand URL), so a category is
			// required first.
			if (typeId.isEmpty()) {
				T.showShort(this, "请先选择商品分类");
			} else {
				loadBrand();
			}
			break;
		case R.id.tv_gooddeliver_ag:
			// Delivery methods are fetched on every tap, filtered by the current user's supplier
			// id.
			OkHttp();
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.getAsync(Urls.supDeliveryAServlet + "?supplierId="
					+ App.getAppdata(this).getUserId(), this, "deliver");
			break;
		case R.id.tv_textpicdetail_ag:
			startActivity(new Intent(this, TextPicDetailActivity.class));
			break;
		case R.id.tv_add_good_tip:
			// isPic stays true until the ImageItem arrives in OnDataUpdate, which clears it before
			// uploading.
			isPic = true;
			Bimp.setSingle(true);
			startActivity(new Intent(this, ShowPicActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void OnDataUpdate(Object data) {
		// The base class handling runs first, then this screen's own reactions.
		super.OnDataUpdate(data);
		if (data instanceof ChildsGoodType) {
			// Both category levels carry an id and a name and end up in the same setType path.
			setType(((ChildsGoodType) data).getId(), ((ChildsGoodType) data).getName());
		} else if (data instanceof ChildGoodType) {
			setType(((ChildGoodType) data).getId(), ((ChildGoodType) data).getName());
		} else if (data instanceof AddGoodBrandActivity.AddGoodBrand) {
			// A brand added in AddGoodBrandActivity reopens the brand chooser with a freshly
			// loaded list.
			loadBrand();
		} else if (data instanceof RichTextEditor.EditData) {
			// The edited content is read from App's shared data, not from the broadcast object.
			detail = App.getAppdata(this).getTextPicContent();
			mq.id(R.id.tv_textpicdetail_ag).text("已编辑");
		} else if (data instanceof ImageItem && isPic) {
			// Cleared before the upload starts, so a second ImageItem broadcast cannot start a
			// second upload.
			isPic = false;
			cdialog = new CustomProgressDialog(this, "上传中", 1);
			// Outside touches cannot close it; only up's callbacks dismiss it.
			cdialog.setCanceledOnTouchOutside(false);
			cdialog.show();
			up(Bimp.single_bitmap_path);
		}
	}

	/** 选中分类，品牌随分类清空 */
	private void setType(String id, String name) {
		// Reached from category item selection while the popup created by showType is open.
		popupWindow.dismiss();
		typeId = id;
		// Brands are loaded per category, so a brand chosen before may not belong to the new
		// typeId.
		brandId = "";
		mq.id(R.id.tv_goodkind_ag).text(name);
		mq.id(R.id.tv_goodbrand_ag).text("");
	}

	/** 商品分类 popupwindow */
	private void showType() {
		// A new ListView and popup are built on every call, using the cached adapter.
		ListView lv = new ListView(this);
		lv.setBackgroundColor(Color.WHITE);
		lv.setAdapter(typeAdapter);
		// 宽度为屏幕的 4/5，点左侧空白处关闭
		popupWindow = new PopupWindow(lv, getResources().getDisplayMetrics().widthPixels * 4 / 5,
				LayoutParams.MATCH_PARENT, true);
		// A background drawable must be set for a focusable PopupWindow to close on outside
		// touches on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Gravity.RIGHT pins it to the right edge; on a 1080 px wide screen the popup is 864 px
		// wide, leaving a 216 px strip on the left to tap.
		popupWindow.showAtLocation(mq.id(R.id.tv_goodkind_ag).getView(), Gravity.RIGHT, 0, 0);
	}

	private void loadBrand() {
		OkHttp();
		OkHttpManager.dialog(this, "加载中", 1);
		// Both supplierId and the chosen typeId go into the query, so the list matches the current
		// category.
		OkHttpManager.getAsync(Urls.supGoodBrandServlet + "?supplierId="
				+ App.getAppdata(this).getUserId() + "&typeId=" + typeId, this, "brand");
	}

	/** 从 [{id, name}] 中选择，名称写入 textId */
	private AlertDialog.Builder chooser(String title, final JSONArray ja, final int textId) {
		// Items must be objects with "name", plus "id" for brands; an empty array gives a dialog
		// with no items.
		String[] names = new String[ja.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ja.getJSONObject(i).getString("name");
		}
		return new AlertDialog.Builder(this).setTitle(title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen name is written into the target text view, which save later
						// reads.
						mq.id(textId).text(ja.getJSONObject(which).getString("name"));
						// Only the brand keeps an id; for delivery only the shown name is kept,
						// and save sends it as "delivery".
						if (textId == R.id.tv_goodbrand_ag) {
							brandId = ja.getJSONObject(which).getString("id");
						}
					}
				});
	}

	private void save() {
		// Only name, price and category are required, checked in that order; the first failure
		// shows a toast and stops.
		String name = mq.id(R.id.et_goodname_ag).getText().trim();
		String price = mq.id(R.id.tv_sellprice_ag).getText().trim();
		if (name.isEmpty()) {
			T.showShort(this, "商品名称不能为空");
			return;
		} else if (price.isEmpty()) {
			T.showShort(this, "销售价不能为空");
			return;
		} else if (typeId.isEmpty()) {
			T.showShort(this, "商品分类不能为空");
			return;
		}
		// Joins paths with commas, for example ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg"; no
		// pictures gives "".
		String pics = "";
		for (int i = 0; i < picAdapter.getCount(); i++) {
			pics += (i == 0 ? "" : ",") + picAdapter.getItem(i);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The shop id comes from the App's stored shop.
		params.put("shopId", App.getAppdata(this).getShop().getId());
		params.put("name", name);
		// Optional fields go as-is, often as empty strings; postAsync drops only null values, so
		// empty strings are still sent.
		params.put("description", mq.id(R.id.et_gooddescription_ag).getText());
		params.put("weight", mq.id(R.id.et_goodweight_ag).getText());
		params.put("marketPrice", mq.id(R.id.et_marketprice_ag).getText());
		params.put("price", price);
		params.put("stock", mq.id(R.id.et_stock_ag).getText());
		params.put("typeId", typeId);
		params.put("typeName", mq.id(R.id.tv_goodkind_ag).getText());
		params.put("brandId", brandId);
		params.put("brandName", mq.id(R.id.tv_goodbrand_ag).getText());
		params.put("delivery", mq.id(R.id.tv_gooddeliver_ag).getText());
		params.put("pics", pics);
		params.put("detail", detail);
		OkHttp();
		OkHttpManager.dialog(this, "加载中", 1);
		// A new product goes to the create endpoint, while an edit goes to the save endpoint with
		// the product id added.
		if (id == null) {
			OkHttpManager.postAsync(Urls.supCreateGoodAServlet, params, this, "save");
		} else {
			params.put("id", id);
			OkHttpManager.postAsync(Urls.supSaveGoodServlet, params, this, "save");
		}
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		// The same toast is shown for every flag, and the pickers simply stay closed.
		T.showShort(this, "请求失败");
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		// Each flag matches the one passed where the request was started.
		if (flag.equals("type")) {
			typeAdapter = new GoodTypeAdapter(this, R.layout.item_pw_shoprange,
					JSONArray.parseArray(result, ChildsGoodType.class));
			showType();
		} else if (flag.equals("brand")) {
			// Besides the brand list, the dialog has a button that opens AddGoodBrandActivity for
			// the current typeId; its broadcast then triggers loadBrand again.
			chooser("商品品牌", JSONArray.parseArray(result), R.id.tv_goodbrand_ag)
					.setPositiveButton("新增品牌", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(AddGoodActivity.this, AddGoodBrandActivity.class);
							intent.putExtra("goodType", typeId);
							startActivity(intent);
						}
					}).show();
		} else if (flag.equals("deliver")) {
			// The delivery chooser only writes the chosen name into its text view.
			chooser("配送方式", JSONArray.parseArray(result), R.id.tv_gooddeliver_ag).show();
		} else if (flag.equals("good")) {
			// 编辑：填入原商品
			JSONObject jo = JSONObject.parseObject(result);
			// Fills every field from the loaded product and restores its ids, so saving without
			// changing anything resends the same values.
			mq.id(R.id.et_goodname_ag).text(jo.getString("name"));
			mq.id(R.id.et_gooddescription_ag).text(jo.getString("description"));
			mq.id(R.id.et_goodweight_ag).text(jo.getString("weight"));
			mq.id(R.id.et_marketprice_ag).text(jo.getString("marketPrice"));
			mq.id(R.id.tv_sellprice_ag).text(jo.getString("price"));
			mq.id(R.id.et_stock_ag).text(jo.getString("stock"));
			mq.id(R.id.tv_goodkind_ag).text(jo.getString("typeName"));
			mq.id(R.id.tv_goodbrand_ag).text(jo.getString("brandName"));
			mq.id(R.id.tv_gooddeliver_ag).text(jo.getString("delivery"));
			typeId = jo.getString("typeId");
			brandId = jo.getString("brandId");
			detail = jo.getString("detail");
			// Splitting "" gives [""], which the isEmpty check skips; "a.jpg,b.jpg" adds two
			// pictures.
			for (String pic : jo.getString("pics").split(",")) {
				if (!pic.isEmpty()) {
					picAdapter.add(pic);
				}
			}
		} else if (flag.equals("save")) {
			// The server's message is always shown; the screen closes only when result equals
			// ErrorCode.success.
			JSONObject jo = JSONObject.parseObject(result);
			T.showShort(this, jo.getString("rtnmsg"));
			if (jo.getString("result").equals(ErrorCode.success)) {
				// A String is sent after a create and an EditGood after an edit, so listeners can
				// tell the two apart by type.
				notifyData(id == null ? "添加商品" : new EditGood());
				finish();
			}
		}
	}

	/** 上传图片（同 UserInfoActivity），返回相对路径 */
	private void up(String path) {
		// The file is sent as raw octets in the multipart field mFile with the fixed filename
		// image.jpg, whatever the source file is named.
		RequestBody fileBody = RequestBody.create(MediaType
				.parse("application/octet-stream"), new File(path));
		RequestBody requestBody = new MultipartBuilder()
				.type(MultipartBuilder.FORM)
				.addPart(Headers.of("Content-Disposition",
								"form-data; name=\"mFile\";filename=\"image.jpg\""),
						fileBody).build();
		Request request = new Request.Builder().url(Urls.supFileUploadServlet).post(
				requestBody).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read on OkHttp's thread and taken whole as the uploaded image's
				// relative path.
				final String result = response.body().string();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Dismissing and adding to the adapter must happen on the UI thread, hence
						// the handler post.
						cdialog.dismiss();
						picAdapter.add(result);
					}
				});
			}

			@Override
			public void onFailure(Request request, IOException e) {
				// The failure path also dismisses the dialog, so it cannot stay on screen after a
				// failed upload.
				handler.post(new Runnable() {
					@Override
					public void run() {
						cdialog.dismiss();
						T.showShort(AddGoodActivity.this, "上传图片失败");
					}
				});
			}
		});
	}
}
