/*
 * A base screen for pages that have no content: it reuses the simple list layout and a back-arrow
 * title with a divider. In initData it only fills the layout's empty text view with getEmptyText()
 * and shows it.
 */
package com.quareto.sociax.t4.android;

import android.view.View;
import android.widget.TextView;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;

import chailease.news.R;

/** A titled page whose content the app has none of: it shows getEmptyText(). */
public abstract class EmptyPageActivity extends QuaretoAbscractActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    /**
     * Called once, from initData, so the text stays fixed for the life of the screen.
     */
    protected abstract String getEmptyText();

    @Override
    protected void initData() {
        // Visibility is set explicitly, so the text shows whatever the layout's default is.
        TextView empty = (TextView) findViewById(R.id.tv_empty);
        empty.setText(getEmptyText());
        empty.setVisibility(View.VISIBLE);
    }
}
