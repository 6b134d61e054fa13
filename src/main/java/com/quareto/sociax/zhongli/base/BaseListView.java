/*
 * Callbacks through which a list presenter delivers a page of items or an error code.
 */
package com.quareto.sociax.zhongli.base;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.List;

public interface BaseListView<D extends SociaxItem> extends BaseView{
    void showListData(boolean isLoadMore, List<D> list);
    void showListError(boolean isLoadMore, int errorCode);
}
