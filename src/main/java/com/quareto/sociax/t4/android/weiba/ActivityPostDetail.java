/*
 * Screen showing a single post. It hosts FragmentPostDetail in R.id.ll_content and forwards the
 * base activity's touch-list, refresh and right-button hooks to that fragment. The title has a
 * back icon and a share-more icon; the share-more click opens a PostMoreMenu for the post the
 * fragment currently holds.
 */
package com.quareto.sociax.t4.android.weiba;

import android.os.Bundle;
import android.view.View;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.listener.OnTouchListListener;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.popup.PostMoreMenu;
import com.quareto.sociax.t4.android.fragment.FragmentPostDetail;

public class ActivityPostDetail extends QuaretoAbscractActivity {

    FragmentPostDetail detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // detailFragment is assigned only here, after super.onCreate returns. getTouchListener,
        // refreshData and the right-button click all dereference it.
        addDetailFragment();
    }

    /** 添加帖子详情主Fragment */
    private void addDetailFragment() {

        detailFragment = new FragmentPostDetail();
        fragmentTransaction.add(R.id.ll_content, detailFragment);
        fragmentTransaction.commit();
    }

    //头部标题
    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(ActivityPostDetail.this,
                R.drawable.img_back, R.drawable.ic_share_more);
    }

    @Override
    public String getTitleText() {
        return "帖子详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_noloadingview;
    }

    @Override
    public OnTouchListListener getTouchListener() {
        return detailFragment.getOnTouchListListener();
    }

    @Override
    public void refreshData() {
        detailFragment.refreshContent();
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on the more button are ignored until the fragment has a post.
                if(detailFragment.getPost() == null){
                    return;
                }
                PostMoreMenu morePopMenu;
                // A new PostMoreMenu is built from the current post on every tap. It is dismissed
                // if it reports showing; otherwise it is shown anchored to the tapped view.
                morePopMenu = new PostMoreMenu(v.getContext(), detailFragment.getPost());
                if (morePopMenu.isMenuShowing()) {
                    morePopMenu.dismissMenu();
                } else {
                    morePopMenu.showMenu(v);
                }
            }
        };
    }
}
