/*
 * Builds its own children in code: a full-size picture, a one-line title along the bottom and a
 * row of dots at the bottom right. setAdsData replaces the list and shows the first ad, and show()
 * is the only place that sets current and redraws the dots, title and picture. Cycling is a
 * self-reposting Runnable on the view's own message queue, started by startCycle and removed by
 * stopAutoCycle. The cycling flag lets a new data set restart the timer.
 */
package com.quareto.sociax.t4.android.function;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.model.ModelAds;
import com.quareto.sociax.thinksnsbase.bean.ListData;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad carousel: shows one ad at a time (its picture and title) with a dot per ad, moves to the
 * next ad every few seconds while cycling, and opens the shown ad's link when tapped.
 */
public class FunctionAdvertise extends FrameLayout {

    /** Told of a tap on an ad's page (AdapterGalleryAds forwards its page clicks here). */
    public interface OnAdvertiseClickListener {
        void onClick(View v);
    }

    /** How long each ad stays before the next one, while cycling. */
    public static final long CYCLE_MILLIS = 4000;

    /**
     * An owned copy of the ads. setAdsData copies in and getAds copies out, so outside lists never
     * share it.
     */
    private final List<ModelAds> ads = new ArrayList<>();
    private final ImageView imageView;
    private final TextView titleView;
    private final LinearLayout dots;
    /**
     * Index into ads of the ad on screen, and 0 when there are none.
     */
    private int current;
    /**
     * Whether the timer should run; setAdsData checks it to restart the timer for new data.
     */
    private boolean cycling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!ads.isEmpty()) {
                // Wraps around: with 3 ads, index 2 is followed by (2 + 1) % 3 = 0.
                show((current + 1) % ads.size());
            }
            // Reposts itself even when there are no ads, so the timer keeps running until
            // stopAutoCycle removes it.
            postDelayed(this, CYCLE_MILLIS);
        }
    };

    public FunctionAdvertise(Context context) {
        this(context, null);
    }

    public FunctionAdvertise(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // A half-transparent black band, alpha 0x66, behind the white title text.
        titleView.setBackgroundColor(0x66000000);
        titleView.setPadding(24, 8, 24, 8);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dots = new LinearLayout(context);
        dots.setPadding(0, 0, 24, 16);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        // The whole view is the tap target, so a tap anywhere opens the ad currently shown.
        setOnClickListener(v -> openCurrent());
        // Hidden until setAdsData brings at least one ad.
        setVisibility(GONE);
    }

    /** Replaces the ads and shows the first; with none the carousel hides. */
    public void setAdsData(ListData<ModelAds> data) {
        ads.clear();
        // A null data set is treated like an empty list.
        if (data != null) {
            ads.addAll(data);
        }
        dots.removeAllViews();
        // One 16 px dot per ad with an 8 px left margin; show() sets their colours.
        for (int i = 0; i < ads.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.leftMargin = 8;
            dots.addView(dot, lp);
        }
        setVisibility(ads.isEmpty() ? GONE : VISIBLE);
        // Also resets current to 0 and redraws, which clears the title when the list is empty.
        show(0);
        // Restarting leaves a full CYCLE_MILLIS before the first move, so the new first ad gets
        // its full time.
        if (cycling) {
            startCycle();
        }
    }

    /** Starts moving to the next ad every CYCLE_MILLIS (again from now if already cycling). */
    public void startCycle() {
        cycling = true;
        // Any pending post is removed first, so repeated calls never queue two timers.
        removeCallbacks(next);
        postDelayed(next, CYCLE_MILLIS);
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(next);
    }

    public boolean isCycling() {
        return cycling;
    }

    /** The ads shown, in order. */
    public List<ModelAds> getAds() {
        return new ArrayList<>(ads);
    }

    /** The ad on screen, or null when there is none. */
    public ModelAds getCurrentAd() {
        // ads.get(current) relies on show having reset current whenever the ads change.
        return ads.isEmpty() ? null : ads.get(current);
    }

    private void show(int index) {
        // index is taken as given; callers pass only 0 or the wrapped next index.
        current = ads.isEmpty() ? 0 : index;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The current dot is opaque white and the others are white at alpha 0x88.
            dots.getChildAt(i).setBackgroundColor(i == current ? Color.WHITE : 0x88FFFFFF);
        }
        ModelAds ad = getCurrentAd();
        titleView.setText(ad == null ? "" : ad.getTitle());
        // An ad without a picture address leaves the previous picture on screen.
        if (ad != null && !TextUtils.isEmpty(ad.getImageUrl())) {
            Glide.with(getContext()).load(ad.getImageUrl()).dontAnimate().into(imageView);
        }
    }

    /** Opens the shown ad's link, if it has one. */
    private void openCurrent() {
        ModelAds ad = getCurrentAd();
        if (ad == null || TextUtils.isEmpty(ad.getUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl()));
        // FLAG_ACTIVITY_NEW_TASK is needed because getContext() need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
