/*
 * Keeps BaseNormalPresenter's view and subscriptions and leaves loadListData to subclasses.
 */
package com.quareto.sociax.zhongli.base;

public abstract class BaseListPresenter<V extends BaseListView> extends BaseNormalPresenter<V> implements IBaseListPresenter {

    public BaseListPresenter(V view) {
        super(view);
    }
}
