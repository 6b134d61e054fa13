/*
 * Holds the view and collects Rx subscriptions, unsubscribing them all when the observed lifecycle
 * reaches ON_DESTROY.
 */
package com.quareto.sociax.zhongli.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseNormalPresenter<V extends BaseView> implements IBaseNormalPresenter {
    protected V view;
    protected CompositeSubscription subscriptions;

    public BaseNormalPresenter(V view) {
        this.view = view;
    }

    public void addSubscription(Subscription subscription) {
        // Created lazily on the first add, so a presenter that never subscribes holds no
        // container.
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }

        this.subscriptions.add(subscription);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        if (this.subscriptions != null && !this.subscriptions.isUnsubscribed()) {
            // After this, RxJava unsubscribes any subscription later passed to addSubscription
            // straight away.
            this.subscriptions.unsubscribe();
        }
    }
}
