/*
 * The base for the app's screens. initContent registers the screen in the activity stack and
 * builds a vertical root: an optional title from createTitle, then a FrameLayout holding
 * getLayoutId()'s content that fills the rest. It binds ButterKnife last. The title hooks and
 * getLayoutId therefore run before initData, and binding happens only after the content is
 * inflated. The other methods are defaults for subclasses to override. onDestroy takes the screen
 * out of the stack, and handleAuthExpired replaces every screen with the login screen.
 */
package com.quareto.sociax.t4.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.listener.OnTouchListListener;
import com.quareto.sociax.t4.android.login.ActivityLogin;
import com.quareto.sociax.thinksnsbase.activity.widget.LoadingView;
import com.quareto.sociax.thinksnsbase.utils.ActivityStack;

import butterknife.ButterKnife;

/**
 * Base screen: a title bar built from the title hooks above the content from getLayoutId(),
 * ButterKnife bound to the screen, and the setup hooks. onCreate runs initData(); a screen that
 * starts through onCreateBase instead runs initData(Bundle).
 */
public abstract class QuaretoAbscractActivity extends FragmentActivity {

    /**
     * Begun once in initContent and never committed here; a subclass that uses it must commit it
     * itself, and only once.
     */
    protected FragmentTransaction fragmentTransaction;
    protected CustomTitle customTitle;
    /**
     * The root that addTopView inserts into.
     */
    private LinearLayout rootLayout;
    /** The screen's own title layout, when its content brings one (see setTitleLayout). */
    private View titleLayout;
    /** The spinner a screen's layout may hold, shown while its page loads. */
    protected LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        // initData runs after binding, so views bound by ButterKnife are ready there.
        initData();
    }

    /** Starts the screen without the subclasses' onCreate chain, then runs initData(Bundle). */
    protected void onCreateBase(Bundle savedInstanceState) {
        // super here is FragmentActivity, so any onCreate between this class and the caller is
        // skipped, and the no-argument initData is not run.
        super.onCreate(savedInstanceState);
        initContent();
        initData(savedInstanceState);
    }

    private void initContent() {
        Quareto.addActivity(this);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // createTitle is only called when the bar is visible. With the default createTitle, a
        // title shows only if customTitle was set before onCreate.
        if (isTitleBarVisible()) {
            customTitle = createTitle();
            if (customTitle != null) {
                rootLayout.addView(customTitle.getTitleView());
            }
        }
        FrameLayout content = new FrameLayout(this);
        // A layout id of 0 leaves the content frame empty, for screens that add their views in
        // code.
        if (getLayoutId() != 0) {
            LayoutInflater.from(this).inflate(getLayoutId(), content, true);
        }
        // Height 0 with weight 1 makes the content take all the space below the title.
        rootLayout.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(rootLayout);
        // Bound after setContentView, so views in getLayoutId()'s layout can be found.
        ButterKnife.bind(this);
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected boolean isTitleBarVisible() {
        return true;
    }

    /** Builds the title bar (by default the one a subclass set in customTitle); null shows none. */
    protected CustomTitle createTitle() {
        return customTitle;
    }

    public CustomTitle getCustomTitle() {
        return customTitle;
    }

    public String getTitleText() {
        return null;
    }

    /** The title's left button; by default it closes the screen. */
    public View.OnClickListener getLeftClickListener() {
        return v -> finish();
    }

    public View.OnClickListener getRightClickListener() {
        return null;
    }

    /** Whether the title's left button goes back; the default left listener closes the screen. */
    protected boolean hasBackButton() {
        return true;
    }

    /** The title's right button (its text), or null when the screen has no title. */
    public View getRightButton() {
        return customTitle == null ? null : customTitle.getRightText();
    }

    /** Reloads the screen's data (e.g. from its "more" menu). */
    public void refreshData() {
    }

    public void refresh() {
        // refresh and refreshData do the same unless a subclass overrides one of them.
        refreshData();
    }

    /** The screen's skin; the app has one skin, 0 (2 would be a skin without scene transitions). */
    public int getSkinType() {
        return 0;
    }

    /** Takes the content's own title layout as the screen's title bar: a built one gives way to it. */
    public void setTitleLayout(View titleLayout) {
        this.titleLayout = titleLayout;
        // Only hides the built title, which stays in the layout; a null view leaves the title
        // showing.
        if (customTitle != null && titleLayout != null) {
            customTitle.getTitleView().setVisibility(View.GONE);
        }
    }

    /** The list that the screen's pull-down refresh and load-more act on; null for none. */
    public OnTouchListListener getTouchListener() {
        return null;
    }

    /** The list was pulled down: reload its first page. */
    public void onRefresh() {
    }

    /** The list reached its end: load its next page. */
    public void onLoadMore() {
    }

    /** Puts a view above the title bar and the content (taking it out of the layout it sits in). */
    public void addTopView(View view) {
        // A view can have only one parent, and addView on a view that already has one throws
        // IllegalStateException, so the view is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Index 0 puts the view above the title, which was added first.
        rootLayout.addView(view, 0);
    }

    /**
     * Makes the screen's own top layout (one that brings its own bar in place of a title) keep
     * clear of the status bar.
     */
    protected void setupRootLayout(View root) {
        if (root != null) {
            root.setFitsSystemWindows(true);
        }
    }

    /** The login has expired: says so and opens the login screen in place of every screen. */
    public void handleAuthExpired() {
        // Posted to the UI thread, so this can be called from a network callback thread.
        runOnUiThread(() -> {
            Toast.makeText(getApplicationContext(), "登录已失效，请重新登录",
                    Toast.LENGTH_SHORT).show();
            // NEW_TASK together with CLEAR_TASK starts login as the only screen of a fresh task.
            startActivity(new Intent(this, ActivityLogin.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // Then finishes every screen held in the activity stack, this one included.
            Quareto.clearAllActivity();
        });
    }

    @Override
    protected void onDestroy() {
        // Keeps the stack from holding screens that have been destroyed.
        ActivityStack.removeCache(this);
        super.onDestroy();
    }
}
