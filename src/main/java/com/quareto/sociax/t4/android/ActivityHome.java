/*
 * Builds the bottom tab bar of the home screen from Tab records, each holding a key, a title, a
 * fragment factory, its bar entry and a fragment made lazily. initData adds the tabs, inflates one
 * entry per tab wired to showTab, and registers on EventBus. It then opens the tab named by the
 * "type" extra, or else the first tab. showTab adds a tab's fragment on first use and afterwards
 * only hides and shows fragments, so each one stays alive. Unread counts arrive as
 * EventUpdateMessageCount events and are drawn on the message entry and on the app icon.
 */
package com.quareto.sociax.t4.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareto.sociax.t4.android.chat.FragmentMessage;
import com.quareto.sociax.t4.android.event.EventListFragment;
import com.quareto.sociax.t4.android.fragment.FragmentMy;
import com.quareto.sociax.unit.AppIconBadgeManager;
import com.quareto.sociax.zhongli.modules.apply.ApplyFragment;
import com.quareto.sociax.zhongli.infomation.view.InfomationHomeFragment;
import com.quareto.sociax.zhongli.infomation.view.TodayInformationActivity;
import com.quareto.sociax.zhongli.modules.contact.ContactFragment;
import com.quareto.tschat.teccent_tim.chat.model.EventUpdateMessageCount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/**
 * Home: the app's tabs in a bottom bar, one fragment shown at a time (the others hidden, so they
 * keep their state and see onHiddenChanged). The "type" extra names the tab to open first; the
 * message tab's entry shows the unread message count.
 */
public class ActivityHome extends QuaretoAbscractActivity {

    /** Tab keys; a "type" extra with one of them opens that tab. */
    public static final String TAB_INFORMATION = "information";
    public static final String TAB_CONTACT = "contact";
    public static final String TAB_MESSAGE = "message";
    public static final String TAB_APPLY = "apply";
    public static final String TAB_EVENT = "event";
    public static final String TAB_MY = "my";

    /** Makes a tab's fragment from the arguments home was started with. */
    public interface TabFactory {
        /**
         * Receives a copy of home's intent extras, or an empty Bundle when there are none, so a
         * fragment can change its arguments without touching the intent.
         */
        Fragment create(Bundle args);
    }

    /**
     * One bar slot: key, title and factory are fixed, entry is set in initData, and fragment is
     * set on the first showTab.
     */
    private static final class Tab {
        final String key;
        final int title;
        final TabFactory factory;
        View entry;
        Fragment fragment;

        Tab(String key, int title, TabFactory factory) {
            this.key = key;
            this.title = title;
            this.factory = factory;
        }
    }

    /**
     * This is bar order and also findTab's search order; with a duplicate key, only the first tab
     * is ever found.
     */
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * current is null until the first showTab and is compared by identity to skip reshowing the
     * tab already on screen.
     */
    private Tab current;
    /**
     * unreadMessages holds the last count from the chat list and is 0 until the first event.
     */
    private int unreadMessages;
    private final BackExitHandler backExit = new BackExitHandler(this);

    /**
     * The tabs, in bar order, one line each: information (InfomationHomeFragment), contact
     * (ContactFragment.newInstance), message (the chat list), apply (ApplyFragment.newInstance),
     * event (the events list) and my (FragmentMy.newInstance).
     */
    private void addTabs() {
        // Lambdas that ignore args make their fragment without arguments; the method references
        // receive the copied extras.
        addTab(TAB_INFORMATION, R.string.tab_information, args -> new InfomationHomeFragment());
        addTab(TAB_CONTACT, R.string.tab_contact, ContactFragment::newInstance);
        addTab(TAB_MESSAGE, R.string.tab_message, args -> new FragmentMessage());
        addTab(TAB_APPLY, R.string.tab_apply, ApplyFragment::newInstance);
        addTab(TAB_EVENT, R.string.tab_event, args -> new EventListFragment());
        addTab(TAB_MY, R.string.tab_my, FragmentMy::newInstance);
    }

    private void addTab(String key, int title, TabFactory factory) {
        tabs.add(new Tab(key, title, factory));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    protected void initData() {
        // Tabs must be added before the bar is built, and every entry must exist before showTab
        // runs, because showTab recolours all entries.
        addTabs();
        LinearLayout bar = (LinearLayout) findViewById(R.id.ll_home_tabs);
        for (Tab tab : tabs) {
            tab.entry = LayoutInflater.from(this).inflate(R.layout.item_home_tab, bar, false);
            ((TextView) tab.entry.findViewById(R.id.tv_home_tab)).setText(tab.title);
            // Each loop pass captures its own tab, so every entry opens its own key.
            tab.entry.setOnClickListener(v -> showTab(tab.key));
            bar.addView(tab.entry);
        }
        // With no tabs the bar is hidden, and the showTab(null) below does nothing.
        bar.setVisibility(tabs.isEmpty() ? View.GONE : View.VISIBLE);
        // This registration is balanced by the unregister in onDestroy; without it, EventBus would
        // keep holding this activity.
        EventBus.getDefault().register(this);
        String type = getIntent().getStringExtra("type");
        // An unknown or missing type falls back to the first tab: for example, "apply" opens
        // apply, while "news" or no extra opens information.
        showTab(findTab(type) != null ? type : tabs.isEmpty() ? null : tabs.get(0).key);
        // Draws the badge for a count of 0, which hides it, before any event arrives.
        refreshMessageEntry();
    }

    private Tab findTab(String key) {
        for (Tab tab : tabs) {
            // equals(null) is false, so a null key finds no tab.
            if (tab.key.equals(key)) {
                return tab;
            }
        }
        return null;
    }

    /** Shows the tab with this key (made on first use) and hides the one shown before. */
    public void showTab(String key) {
        Tab tab = findTab(key);
        // Unknown keys and the tab already shown are ignored, so repeated taps never add a
        // fragment twice.
        if (tab == null || tab == current) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            // The old tab is hidden, not removed, so its views and state survive.
            transaction.hide(current.fragment);
        }
        // A fragment is made only on its tab's first show; later shows reuse the same fragment.
        if (tab.fragment == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            tab.fragment = tab.factory.create(args);
            // The tab key also serves as the fragment's tag in the manager.
            transaction.add(R.id.fl_home_content, tab.fragment, tab.key);
        } else {
            transaction.show(tab.fragment);
        }
        // Committing this way is allowed after state has been saved, at the cost of losing this
        // change if the activity is then restored.
        transaction.commitAllowingStateLoss();
        // current moves at once although the commit runs later, so a second call made straight
        // after sees the new tab and is skipped.
        current = tab;
        // Every entry is recoloured, so only the current entry shows the selected colour.
        for (Tab t : tabs) {
            ((TextView) t.entry.findViewById(R.id.tv_home_tab)).setTextColor(getResources().getColor(
                    t == current ? R.color.home_tab_selected : R.color.home_tab_normal));
        }
    }

    /** The information tab's today section leads to today's information (its "more", set in the layout). */
    public void openTodayInformation(View view) {
        startActivity(new Intent(this, TodayInformationActivity.class));
    }

    /** The key of the tab on screen, or null when there is none. */
    public String getCurrentTab() {
        return current == null ? null : current.key;
    }

    /** The chat list's total of unread messages. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCount(EventUpdateMessageCount event) {
        // ThreadMode.MAIN delivers the event on the main thread, so the views can be changed
        // directly.
        unreadMessages = event.getCount();
        refreshMessageEntry();
    }

    /** Shows the unread message count on the message tab's entry (hidden at 0, "99+" above 99). */
    public void refreshMessageEntry() {
        Tab tab = findTab(TAB_MESSAGE);
        if (tab == null) {
            return;
        }
        TextView badge = (TextView) tab.entry.findViewById(R.id.tv_home_tab_badge);
        // For example, 5 shows "5" and 120 shows "99+"; the app icon badge gets the raw count.
        badge.setText(unreadMessages > 99 ? "99+" : String.valueOf(unreadMessages));
        badge.setVisibility(unreadMessages > 0 ? View.VISIBLE : View.GONE);
        // The icon badge is set even at 0.
        AppIconBadgeManager.setBadge(this, unreadMessages);
    }

    /** Back once shows a hint; back again within two seconds leaves the app. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BackExitHandler sees the key first; only keys it does not consume go on to the default
        // handling.
        return backExit.handleBackKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
