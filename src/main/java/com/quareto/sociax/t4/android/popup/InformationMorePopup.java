/*
 * Builds a share sheet anchored at the bottom for a news item, with refresh, copy link, cancel and
 * several third-party share targets, all routed through one onClick switch on the view id. The
 * PopupWindow is created once in the constructor and reused. show dims the host window and the
 * dismiss listener restores it. The item to share comes separately through setInformation, and the
 * copy and share actions read it when tapped, so it must be set before those buttons are used.
 */
package com.quareto.sociax.t4.android.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import chailease.news.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.function.FunctionThirdPlatForm;
import com.quareto.sociax.t4.android.info.InformationDetailsActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelInformationCateList;
import com.quareto.sociax.t4.unit.UnitSociax;

public class InformationMorePopup implements View.OnClickListener {
    /**
     * Kept as a Context; instanceof checks decide whether refresh and dimming reach the host.
     */
    private Context context;
    /**
     * 整个pop整个布局,
     */
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    /**
     * 资讯类
     */
    private ModelInformationCateList information;
    private Button wechatButton;
    private Button sinaWeiboButton;
    private Button qqButton;
    private Button qzoneButton;
    private Button qqWeiboButton;
    private Button cancelButton;
    private Button copyButton;
    private Button refreshButton;
    private Button wechatFavButton;

    /**
     * 资讯详情的更多弹窗
     */
    public InformationMorePopup(QuaretoAbscractActivity context) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        initViews();
    }

    private void initViews() {

        View popView = inflater.inflate(
                R.layout.more_information_popupwindow, null);
        cancelButton = (Button) popView.findViewById(R.id.btn_pop_cancel);
        cancelButton.setOnClickListener(this);
        refreshButton = (Button) popView.findViewById(R.id.tv_more_refresh);
        copyButton = (Button) popView.findViewById(R.id.tv_more_copy);

        sinaWeiboButton = (Button) popView
                .findViewById(R.id.tv_share_to_sinaweibo);
        wechatButton = (Button) popView.findViewById(R.id.tv_share_to_weichat);
        wechatFavButton = (Button) popView
                .findViewById(R.id.tv_share_to_weichatfav);
        qqButton = (Button) popView.findViewById(R.id.tv_share_to_qq);
        qqWeiboButton = (Button) popView.findViewById(R.id.tv_share_to_qqweibo);
        qzoneButton = (Button) popView.findViewById(R.id.tv_share_to_qzone);
        refreshButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        wechatFavButton.setOnClickListener(this);
        sinaWeiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        qqWeiboButton.setOnClickListener(this);
        // Width fills the screen and height wraps the layout; with BOTTOM gravity in show, this
        // makes a sheet along the bottom edge.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.popUpwindow_anim);
        // Runs on every dismissal, whether by the cancel button, the back key or an outside tap,
        // so the dimming from show is undone each time.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

    }

    /**
     * Opens the sheet at the bottom of the anchor's window and dims the host window to alpha 0.4
     * until it is dismissed.
     */
    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.4f);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel case closes the popup; refresh, copy and share leave it open. Ids not
        // listed here fall through with no action.
        int id = v.getId();
        switch (id) {
            case R.id.tv_more_refresh:
                // Refresh reaches the host only when the host is an InformationDetailsActivity;
                // from any other activity the tap does nothing.
                if (context instanceof InformationDetailsActivity) {
                    ((InformationDetailsActivity) context).refresh();
                }
                break;
            case R.id.btn_pop_cancel:
                popupWindow.dismiss();
                break;
            case R.id.tv_more_copy:
                // Copies the item's URL, then confirms with a short toast.
                UnitSociax.copy(information.getUrl(), context);
                ToastUtils.showShortResource(R.string.tip_copy_success);

                break;
            case R.id.tv_share_to_qqweibo:
                doNothing();
                break;
            case R.id.tv_share_to_weichat:
                shareToWechat();
                break;
            case R.id.tv_share_to_weichatfav:
                shareToWechatMoments();
                break;
            case R.id.tv_share_to_sinaweibo:
                shareToSinaWeibo();
                break;
            case R.id.tv_share_to_qq:
                shareToQq();
                break;
            case R.id.tv_share_to_qzone:
                shareToQzone();
                break;
        }

    }

    private void doNothing() {
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone() {
        // Each share method follows the same steps: look up the ShareSDK platform by its NAME,
        // wrap it with the context in a new FunctionThirdPlatForm, and pass the current item to
        // doShareUrl.
        Platform plat = ShareSDK.getPlatform(QZone.NAME);
        FunctionThirdPlatForm thirdPlatForm = new FunctionThirdPlatForm(context, plat);
        thirdPlatForm.doShareUrl(information);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWechatMoments() {
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        FunctionThirdPlatForm thirdPlatForm = new FunctionThirdPlatForm(context, plat);
        thirdPlatForm.doShareUrl(information);
    }

    /**
     * 分享到微信
     */
    private void shareToWechat() {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        FunctionThirdPlatForm thirdPlatForm = new FunctionThirdPlatForm(context, plat);
        thirdPlatForm.doShareUrl(information);
    }

    /**
     * 分享到qq
     */
    private void shareToQq() {
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        FunctionThirdPlatForm thirdPlatForm = new FunctionThirdPlatForm(context, plat);
        thirdPlatForm.doShareUrl(information);
    }

    /**
     * 分享到新浪微博
     */
    private void shareToSinaWeibo() {
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        FunctionThirdPlatForm thirdPlatForm = new FunctionThirdPlatForm(context, plat);
        thirdPlatForm.doShareUrl(information);
    }

    /**
     * 设置PopUpWindow背景色
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    /**
     * Can be called again to reuse the same popup for another item; the next copy or share uses
     * the latest value.
     */
    public void setInformation(ModelInformationCateList information) {
        this.information = information;
    }


}
