/*
 * Keeps a vertical column of text fields and images inside a scroll view, starting with one field.
 * insertImage appends an image block followed by a fresh field, adds the image path to the static
 * paths list and reports the image's position to the listener. An image's close button removes
 * that block and its path and reports the same kind of position. buildEditData walks the column
 * from top to bottom: each field becomes a text entry, and each image block gives back the data
 * stored in its tag. Each new editor replaces paths, so the list follows the editor built most
 * recently.
 */
package com.stone.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ellatro.bphshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑器：竖直排列的文字输入框与图片，图片只能加在末尾，每张图片可删除。
 */
public class RichTextEditor extends ScrollView {

	/** 已插入图片的本地路径，按图片顺序 */
	public static List<String> paths = new ArrayList<String>();

	private LinearLayout allLayout;
	private OnClickImgListener listener;

	public RichTextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaces the shared list, so paths from an editor built earlier are no longer tracked.
		paths = new ArrayList<String>();
		allLayout = new LinearLayout(context);
		allLayout.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView holds a single child, so every field and image goes into this one vertical
		// layout.
		addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		allLayout.addView(createEditText("请输入内容"));
	}

	/**
	 * Positions passed here count images only, not text fields, in the same order as paths.
	 */
	public interface OnClickImgListener {
		void onImageClose(int position);

		void onImageCreate(int position);
	}

	/**
	 * A text entry fills only inputStr; an image entry fills imagePath and bitmap and leaves
	 * inputStr null.
	 */
	public static class EditData {
		public String inputStr;
		public String imagePath;
		public Bitmap bitmap;
	}

	public void setOnClickImgListener(OnClickImgListener listener) {
		this.listener = listener;
	}

	private EditText createEditText(String hint) {
		EditText editText = new EditText(getContext());
		editText.setHint(hint);
		return editText;
	}

	/**
	 * 在末尾插入图片，后面再跟一个输入框
	 */
	public void insertImage(String imagePath, Context ctx) {
		// Inflated without attaching, so it can be set up before being added at the end of the
		// column.
		final View imageLayout = LayoutInflater.from(ctx).inflate(R.layout.edit_imageview, allLayout, false);
		EditData data = new EditData();
		data.imagePath = imagePath;
		// decodeFile returns null for a file it cannot decode; the image view then stays empty and
		// the entry's bitmap is null.
		data.bitmap = BitmapFactory.decodeFile(imagePath);
		// 图片的数据放在tag里，buildEditData时取出
		imageLayout.setTag(data);
		((ImageView) imageLayout.findViewById(R.id.edit_imageView)).setImageBitmap(data.bitmap);
		imageLayout.findViewById(R.id.image_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is worked out at click time, not when the image was inserted,
				// because images above it may have been removed since.
				int index = imageIndex(imageLayout);
				// The text field that follows the image stays, so two fields can end up next to
				// each other.
				allLayout.removeView(imageLayout);
				// Removes by position; this works because paths and the image blocks are kept in
				// the same order.
				paths.remove(index);
				if (listener != null) {
					listener.onImageClose(index);
				}
			}
		});
		allLayout.addView(imageLayout);
		// Each image is followed by its own field, so there is always somewhere to type below the
		// last image.
		allLayout.addView(createEditText(""));
		paths.add(imagePath);
		if (listener != null) {
			// The new image is the last one, so its position is the list size minus one, e.g. 0
			// for the first image.
			listener.onImageCreate(paths.size() - 1);
		}
	}

	/** 该图片是第几张图片 */
	private int imageIndex(View imageLayout) {
		int index = 0;
		// Counts non-text children before the given block; e.g. for children [text, image A, text,
		// image B, text], image B gets 1.
		for (int i = 0; i < allLayout.getChildCount() && allLayout.getChildAt(i) != imageLayout; i++) {
			if (!(allLayout.getChildAt(i) instanceof EditText)) {
				index++;
			}
		}
		return index;
	}

	public void hideKeyBoard() {
		// Hides the keyboard for this view's window, whichever field holds focus.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * 按顺序取出文字（inputStr）和图片（imagePath、bitmap）
	 */
	public List<EditData> buildEditData() {
		List<EditData> list = new ArrayList<EditData>();
		for (int i = 0; i < allLayout.getChildCount(); i++) {
			View child = allLayout.getChildAt(i);
			if (child instanceof EditText) {
				EditData data = new EditData();
				// Empty fields, such as the one after the last image, still give an entry with an
				// empty string.
				data.inputStr = ((EditText) child).getText().toString();
				list.add(data);
			} else {
				// The tag set in insertImage carries the image path and bitmap.
				list.add((EditData) child.getTag());
			}
		}
		return list;
	}
}
