/*
 * Builds a group avatar. It inflates a one-, two-, three- or four-image layout into this frame and
 * loads up to four icon sources into it with Glide. setIcons rebuilds the children only when the
 * icons differ from the last call. It then rounds the inflated root and fills image slots that it
 * finds by id name.
 */
package com.quareto.tschat.teccent_tim.chat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quareto.tschat.R;

import java.util.Arrays;

public class GroupIcon extends FrameLayout {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the last icons passed to setIcons, which are compared element by element so an
     * identical set skips the rebuild.
     */
    private Object[] mObjects;
    private String mPackageName;
    /**
     * Corner radius in pixels, where -1 means half the view height. init replaces the -1 with
     * 25dp, so half-height applies only after setForceRadius(-1).
     */
    private int mForceRadius = -1;

    public GroupIcon(Context context) {
        super(context);
        init();
    }

    public GroupIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public void setIcons(Object... icons) {
        if (Arrays.equals(mObjects, icons)) return;
        mObjects = icons;
        // The old layout is removed so that getChildAt(0) below returns the newly inflated root.
        this.removeAllViews();
        ImageView[] imageViews = new ImageView[icons.length];
        switch (icons.length) {
            case 1:
                mLayoutInflater.inflate(R.layout.zhongli_one_icon, this);
                break;
            case 2:
                mLayoutInflater.inflate(R.layout.zhongli_two_icon, this);
                break;
            case 3:
                mLayoutInflater.inflate(R.layout.zhongli_three_icon, this);
                break;
            // Zero icons, or more than three, fall through to here; with zero icons the loop below
            // loads nothing.
            default:
                mLayoutInflater.inflate(R.layout.zhongli_four_icon, this);
                break;
        }
        // Each inflated layout needs an RCConstraintLayout as its root for this cast to succeed.
        RCConstraintLayout rcConstraintLayout = (RCConstraintLayout) this.getChildAt(0);
        // For example, at density 3.0 the default radius is 75 px, and with -1 before layout
        // getHeight() is 0, which gives no rounding.
        rcConstraintLayout.setRadius(mForceRadius == -1 ? getHeight() / 2 : mForceRadius);
        for (int i = 0; i < icons.length && i < 4; i++) {
            Resources resources = getResources();
            // Slots are looked up by the id names image1 to image4 in the app package, so each
            // layout must define the ids it needs.
            imageViews[i] = (ImageView) findViewById(resources.getIdentifier("image" + (i + 1), "id", mPackageName));
            Glide.with(mContext).load(icons[i]).placeholder(R.drawable.default_user).centerCrop().dontAnimate().into(imageViews[i]);
        }
    }

    public void setForceRadius(int radius) {
        mForceRadius = radius;
    }

    private void init() {
        mContext = getContext();
        float density = getResources().getDisplayMetrics().density;
        // Converts the 25dp default radius to pixels; for example, 25 × 2.0 gives 50 px.
        mForceRadius = (int) (25 * density);
        mLayoutInflater = LayoutInflater.from(mContext);
        mPackageName = mContext.getPackageName();
    }

}
