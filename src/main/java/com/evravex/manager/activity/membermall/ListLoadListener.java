package com.evravex.manager.activity.membermall;

/**
 * 上拉加载中需要的监听器
 */
public interface ListLoadListener {
	/**
	 * 开始加载更多
	 */
	public void loadPage();
}
