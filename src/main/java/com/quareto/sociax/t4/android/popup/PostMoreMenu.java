/*
 * Shows a three-item list dialog for one post. Item 0 asks the hosting activity to reload its
 * data. Item 1 passes the post text to UnitSociax.copy and shows 已复制. Item 2 has no action in the
 * listener. Each showMenu call builds a fresh builder and dialog, replacing the previous ones, and
 * isMenuShowing and dismissMenu then refer to the newest.
 */
package com.quareto.sociax.t4.android.popup;

import android.content.Context;
import android.view.View;

import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelPost;
import com.quareto.sociax.t4.unit.UnitSociax;

import java.util.Arrays;

/** A post's "more" menu: reload the post, or copy its text. */
public class PostMoreMenu {

    private final Context context;
    private final ModelPost post;
    private PopupListDialog.Builder builder;
    private DialogHelper dialog;

    public PostMoreMenu(Context context, ModelPost post) {
        this.context = context;
        this.post = post;
    }

    /**
     * False before the first showMenu, since no dialog exists yet.
     */
    public boolean isMenuShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissMenu() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    public void showMenu(View anchor) {
        builder = new PopupListDialog.Builder(context);
        builder.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                // Refresh acts only when the context is a QuaretoAbscractActivity; with any other
                // context this item does nothing.
                if (context instanceof QuaretoAbscractActivity) {
                    ((QuaretoAbscractActivity) context).refreshData();
                }
            } else if (position == 1) {
                UnitSociax.copy(post.getContent(), context);
                ToastUtils.showShortMessage("已复制");
            }
        });
        // The positions checked above follow this list's order; reordering the list changes which
        // action each row runs.
        dialog = builder.createDialog(Arrays.asList("刷新", "复制内容", "取消"));
    }
}
