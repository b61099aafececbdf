/*
 * Lets the user pick one image from the device's external media store. initData reads every image
 * path, newest first, into a grid adapter that shows 200x200 center-cropped thumbnails through
 * Picasso. Tapping a cell stores the path in Bimp.single_bitmap_path, broadcasts the ImageItem
 * through notifyData and closes the screen. initView wires mq and the adapter that initData
 * created, so it must run after initData.
 */
package com.ellatro.bphshop.view;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.ImageItem;
import com.ellatro.bphshop.utils.Bimp;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 从相册中选择一张图片：Bimp.single_bitmap_path = 图片路径，广播 ImageItem
 */
public class ShowPicActivity extends BaseActivity implements View.OnClickListener {
	private MQuery mq;
	private QuickAdapter<ImageItem> adapter;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_grid);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		adapter = new QuickAdapter<ImageItem>(this, R.layout.item_image_grid) {
			@Override
			protected void convert(BaseAdapterHelper helper, final ImageItem item) {
				// Scaling to 200x200 loads thumbnails rather than full images, which keeps memory
				// use down in a large gallery.
				Picasso.with(ShowPicActivity.this).load(new File(item.imagePath))
						.resize(200, 200).centerCrop()
						.into((ImageView) helper.getView(R.id.image));
				helper.getView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Written before notifyData because receivers such as AddGoodActivity read
						// the path from Bimp rather than from the broadcast item.
						Bimp.single_bitmap_path = item.imagePath;
						notifyData(item);
						finish();
					}
				});
			}
		};
		// Only the DATA column (the file path) is requested, sorted by DATE_ADDED descending, so
		// the newest images come first.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor, for example when the provider is unavailable, just leaves the grid empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				// Column 0 is DATA because it is the only column in the projection.
				item.imagePath = cursor.getString(0);
				adapter.add(item);
			}
			cursor.close();
		}
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("选择图片");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.gridview).adapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The only view registered with this listener is the back layout, so any click closes the
		// screen.
		finish();
	}
}
