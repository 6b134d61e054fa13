/*
 * Shows one EditText, prefilled from the intent or from the current user. When the title bar's
 * save button is tapped, it returns the trimmed text as the "input" extra with RESULT_OK. The type
 * read in initData decides the starting text, the hint and whether empty input is refused.
 * editTitle is static and shared by all launches, so it keeps the last value set until it is
 * changed.
 */
package com.quareto.sociax.t4.android.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;

import chailease.news.R;

/**
 * Edits one value and returns it as "input". "type" 122 edits the current user's name (it starts
 * from that name and may not be empty); 1240 edits the remark on the user "uid" (it starts from
 * "remark" and may be empty, which clears it). The caller sets editTitle before starting it.
 */
public class ActivityEditInfo extends QuaretoAbscractActivity {
    public static final int TYPE_NAME = 122;
    public static final int TYPE_REMARK = 1240;

    public static String editTitle;

    private EditText input;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, "保存", this);
    }

    @Override
    public String getTitleText() {
        return editTitle == null ? "编辑" : editTitle;
    }

    @Override
    protected void initData() {
        // A missing type counts as a name edit, and so does any type other than TYPE_REMARK, since
        // only TYPE_REMARK is checked below.
        type = getIntent().getIntExtra("type", TYPE_NAME);
        input = (EditText) findViewById(R.id.et_input);
        // A remark starts from the "remark" extra; a name starts from the current user's name.
        // That is null when nobody is logged in, which leaves the field empty.
        String start = type == TYPE_REMARK ? getIntent().getStringExtra("remark")
                : Quareto.getCurrentUser() == null ? null : Quareto.getCurrentUser().getUserName();
        input.setText(start == null ? "" : start);
        // Puts the cursor after the prefilled text.
        input.setSelection(input.getText().length());
        input.setHint(type == TYPE_REMARK ? "添加备注" : "请输入昵称");
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        return v -> {
            String value = input.getText().toString().trim();
            // Only non-remark edits refuse blank text, and whitespace alone counts as blank
            // because the value was trimmed first.
            if (type != TYPE_REMARK && TextUtils.isEmpty(value)) {
                ToastUtils.showShortMessage("昵称不能为空");
                return;
            }
            // Leaving through back instead of save sets no result, so the caller sees
            // RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("input", value));
            finish();
        };
    }
}
