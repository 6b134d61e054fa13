/*
 * Shows a full-screen popup with two radio tabs, send and received gifts, and marks the checked
 * tab with a theme-tinted icon on its right. The constructor inflates and configures the window,
 * then checks the send tab, so the first styling pass runs through onCheckedChanged. Callers
 * attach their own tab click handlers with bindClickListeners and open the popup under an anchor
 * with showAnchored, whose placement depends on the platform version.
 */
package com.quareto.sociax.t4.android.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import chailease.news.R;

import com.quareto.sociax.thinksnsbase.utils.TintManager;
import com.quareto.sociax.unit.SociaxUIUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftPopup extends PopupWindow implements RadioGroup.OnCheckedChangeListener {

    private Activity activity;
    private View contentView;
    /**
     * 两个礼物类型切换
     */
    private RadioGroup tabGroup;
    private RadioButton sendButton, receivedButton;
    private List<RadioButton> tabButtons;

    public GiftPopup(Activity context) {
        super(context);
        this.activity = context;
        initView();
    }

    private void initView() {
        contentView = activity.getLayoutInflater().inflate(R.layout.popup_my_gift, null);
        contentView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_ins));

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Gives the window an empty but non-null background; on older platforms PopupWindow needs
        // a background before outside touches and the back key can dismiss it.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(contentView);

        tabGroup = (RadioGroup) contentView.findViewById(R.id.ll_popup);
        // The listener is attached before the check call at the end of initView, so the initial
        // selection already runs updateTabStyle.
        tabGroup.setOnCheckedChangeListener(this);
        sendButton = (RadioButton) contentView.findViewById(R.id.tv_send_gift);
        receivedButton = (RadioButton) contentView.findViewById(R.id.tv_received_gift);
        contentView.findViewById(R.id.rl_group).setOnClickListener(v -> dismiss());
        tabButtons = new ArrayList<>();
        tabButtons.add(receivedButton);
        tabButtons.add(sendButton);
        tabGroup.check(R.id.tv_send_gift);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tv_send_gift) {
            updateTabStyle(sendButton);
        } else if (checkedId == R.id.tv_received_gift) {
            updateTabStyle(receivedButton);
        }
    }

    /**
     * Puts the gift_checked icon in the selected tab's right slot and tints it.
     * getCompoundDrawables returns left, top, right, bottom, so index 2 is that icon. Every other
     * tab loses its compound drawables, so only one tab shows the mark.
     */
    private void updateTabStyle(RadioButton selectedButton) {
        for (RadioButton button : tabButtons) {
            if (selectedButton == button) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gift_checked, 0);
                TintManager.setTint(R.color.themeColor, button.getCompoundDrawables()[2]);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Sets plain click listeners on the two tab buttons, and checked-change styling still runs
     * beside them. The provider must be non-null.
     */
    public void bindClickListeners(GiftClickProvider clickProvider) {
        contentView.findViewById(R.id.tv_send_gift).setOnClickListener(clickProvider.getSendClickListener());
        contentView.findViewById(R.id.tv_received_gift).setOnClickListener(clickProvider.getReceivedClickListener());
    }


    /**
     * Before Android 7.0 this is a plain drop-down. From 7.0 the window is placed by screen
     * coordinates just under the anchor. From 7.1 a full-screen height is first cut down to the
     * space below the anchor.
     */
    public void showAnchored(View anchor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // 7.0
            showAsDropDown(anchor);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // Android 7.1.1 or Android 7.1.1+
                int windowHeight = getHeight();
                int screenHeight = SociaxUIUtils.getWindowHeight(activity);
                // ViewGroup.LayoutParams.MATCH_PARENT = -1, WRAP_CONTENT = -2;
                // windowHeight == -1, 针对默认是MATCH_PARENT或WRAP_CONTENT时, 默认值是-1或-2可能存在
                if (windowHeight == ViewGroup.LayoutParams.MATCH_PARENT || screenHeight <= windowHeight) {
                    // With screenHeight 1920, anchor top at 200 and anchor height 100, the new
                    // height is 1620. That height stays on the window, so a later call takes this
                    // branch only if the height again reaches the screen height.
                    int newHeight = screenHeight - location[1] - anchor.getHeight();
                    setHeight(newHeight);
                }
            }
            // The left edge lines up with the anchor's x, and the top sits at the anchor's bottom,
            // 300 in the example above.
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());

        }
    }


    public interface GiftClickProvider {
        View.OnClickListener getSendClickListener();

        View.OnClickListener getReceivedClickListener();
    }
}
