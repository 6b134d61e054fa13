/*
 * Lets the user edit a cost amount and its detail text, then return them to the caller. onCreate
 * finds the two EditText fields, then prefills them from the launching Intent's "cast" and
 * "cast_detail" extras. The right title button hides the keyboard for both fields, packs their
 * current text under the same two keys and returns it with result code 1230. The back button hides
 * the keyboard and closes without setting a result.
 */
package com.quareto.sociax.t4.android.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.unit.SociaxUIUtils;

public class EventCastActivity extends QuaretoAbscractActivity {

	@Override
	public CustomTitle createTitle() {
		return new LeftAndRightTitle(this, R.drawable.img_back,
				"保存");
	}

	@Override
	public String getTitleText() {
		return "费用详情";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.event_cast_activity;
	}

	@Override
	public View.OnClickListener getLeftClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SociaxUIUtils.hideSoftKeyboard(EventCastActivity.this,castEditText);
				SociaxUIUtils.hideSoftKeyboard(EventCastActivity.this,castDetailEditText);
				EventCastActivity.this.finish();
			}
		};
	}

	@Override
	public View.OnClickListener getRightClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SociaxUIUtils.hideSoftKeyboard(EventCastActivity.this,castEditText);
				SociaxUIUtils.hideSoftKeyboard(EventCastActivity.this,castDetailEditText);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// These keys match the ones read in loadIntentData, so the caller can pass this
				// Bundle straight back in on the next edit; an empty field is returned as ""
				// rather than left out.
				bundle.putString("cast",castEditText.getText().toString());
				bundle.putString("cast_detail",castDetailEditText.getText().toString());
				intent.putExtras(bundle);
				// hand the edited cost back to the caller
				setResult(1230,intent);
				finish();
			}
		};
	}

	private EditText castEditText;
	private EditText castDetailEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, because loadIntentData writes into the fields it looks up.
		initViews();
		loadIntentData();
	}

	private void initViews(){
		castEditText = (EditText) findViewById(R.id.event_cast_et);
		castDetailEditText = (EditText) findViewById(R.id.event_cast_detail_et);
	}

	private void loadIntentData(){
		Intent intent = getIntent();
		String cast = intent.getStringExtra("cast");
		String castDetail = intent.getStringExtra("cast_detail");
		if (!TextUtils.isEmpty(cast)){
			castEditText.setText(cast);
			// Moves the cursor after the prefilled text, so "120" puts it at position 3.
			castEditText.setSelection(cast.length());
		}
		// A missing or empty extra leaves the field as the layout defines it.
		if (!TextUtils.isEmpty(castDetail)) castDetailEditText.setText(castDetail);
	}
}
