/*
 * Collects feedback text of up to 500 characters. A TextWatcher keeps a counter showing the
 * current length, coloured bg_title above 500 and TextColorGray otherwise. Submitting rejects
 * blank or over-long text; otherwise submitData shows a success message and closes the screen.
 */
package com.ellatro.bphshop.view.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.utils.T;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	MQuery mq;
	String code = null;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("意见反馈");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.feedback_save_btn).clicked(this);
		EditText edit = (EditText)mq.id(R.id.feedback_edit).getView();
		edit.addTextChangedListener(new TextWatcher() {
			// onTextChanged runs before afterTextChanged, so temp already holds the new text when
			// the counter is updated. For example, 501 characters show "501" in bg_title.
			CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > 500) {
					mq.id(R.id.tv_content_num).textColor(getResources().getColor(R.color.bg_title));
				} else {
					mq.id(R.id.tv_content_num).textColor(getResources().getColor(R.color.TextColorGray));
				}
				mq.id(R.id.tv_content_num).text(temp.length() + "");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback_save_btn:
			// The blank check uses trimmed text, but the length check uses the raw text. So 499
			// characters plus two trailing spaces (501) are rejected.
			if (mq.id(R.id.feedback_edit).getText().toString().trim().isEmpty()) {
				T.showShort(this, "内容不能为空！");
				return;
			}
			// 限制字数不超过500
			if (mq.id(R.id.feedback_edit).getText().toString().length() > 500) {
				T.showShort(this, "内容不能超过500字");
			} else {
				submitData();
			}
			break;
		case R.id.layout_left:
			this.finish();
			break;
		}
	}

	private void submitData() {
		mq.id(R.id.feedback_edit).getText().toString().trim();
		T.showShort(this, "反馈成功");
		this.finish();
	}
}
