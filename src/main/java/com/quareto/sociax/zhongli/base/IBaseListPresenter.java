/*
 * Adds the list request, flagged as load more or not, with an id.
 */
package com.quareto.sociax.zhongli.base;

public interface IBaseListPresenter extends IBaseNormalPresenter {
    void loadListData(boolean isLoadMore, long lastId);
}
