package com.quareto.sociax.thinksnsbase.base;

import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/**
 * Class描述 列表视图的接口
 */
public interface DataListView<T extends SociaxItem> {
	/**
	 * 加载更多
	 * 
	 * @return true 还有数据 false 没有数据
	 */
	abstract public boolean hasMore();

	/**
	 * 将列表设置为刷新状态
	 * 
	 */
	abstract public void refresh();

	/**
	 * 显示更多加载成功之后，追加数据到列表后
	 * 
	 * @param data
	 */
	abstract public void appendData(ListData<T> data);

	/**
	 * 显示空提示
	 * 
	 */
	abstract public void showEmpty();

	/**
	 * 显示消息
	 * 
	 * @param message
	 */
	abstract public void showMessage(String message);

	/**
	 * 更新完后调用该方法结束刷新
	 */
	void setRefreshing(boolean refreshing);

}
