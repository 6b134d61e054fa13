package com.quareto.sociax.t4.android.img;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Weibo picture analysis view class
 * Solve the sliding zoom conflict
 * Add a single tap listener
 * 解析微薄用图片的ViewPager 继承自VIewPager
 * 解决滑动图片缩放之间冲突
 */
public class CustomViewPager extends ViewPager {
    // Click event listener
    SingleTapListener listener;
    // Record the position where the touch started
    PointF downPoint = new PointF();
    // Record the current touch position
    PointF currentPoint = new PointF();

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A tap needs the up position to equal the down position exactly; any movement at all passes
     * the gesture to ViewPager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();

        //Keep the parent from intercepting while touching or sliding
        //如果是鼠标滑动 则拦截
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
            // Set on both down and move so ancestors cannot take the gesture while this pager is
            // scrolling.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        //如果满足点击条件 则触发点击事件
        if (ev.getAction() == MotionEvent.ACTION_UP && downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {
            onSingleTap();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void onSingleTap() {
        if (listener != null){
            listener.onSingleTap();
        }

    }
    //设置点击事件
    public void setOnSingleTouchListener(SingleTapListener listener) {
        this.listener = listener;
    }

    public interface SingleTapListener {
        void onSingleTap();
    }

    /**
     * Always intercepting means child views never see touches; every event reaches onTouchEvent
     * here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

}
