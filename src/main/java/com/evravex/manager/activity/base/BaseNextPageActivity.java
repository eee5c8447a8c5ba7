/*
 * Adds page tracking to the base activity. Subclasses report the item total through
 * calculateTotalPage, build requests from the current page and page size, and implement
 * sendNextPageRequest. Code 20004 moves to the next page and either requests it or, past the last
 * page, shows a toast and posts 20002 to end loading; onRefresh resets to page 1.
 */
package com.evravex.manager.activity.base;

import android.os.Message;

import com.evravex.common.request.LXPerPageRequest;
import com.evravex.common.view.ToastManager;

/**
 * 类功能描述：增加上拉加载更多和计算列表页面总页数的功能
 */

public abstract class BaseNextPageActivity<ModelViewController> extends
		BaseActivity {
	/** 总页数 */
	private int mTotalPage = 1;

	/** 当前面面数 */
	public int mCurrentPage = 1;

	/** 每页显示条目数 */
	private int mPerPage = 10;

	/***
	 * 
	 * <br>
	 * <b>功能：</b>设置每页展示条数<br>
	 * <b>用法：</b><br>
	 * <b>描述：</b><br>
	 * <b>参数：</b>@param mPerPage<br>
	 * <b>返回值：</b>void<br>
	 * 
	 */
	public void setPerPage(int mPerPage) {
		this.mPerPage = mPerPage;
	}

	/***
	 * 
	 * <br>
	 * <b>功能：</b>计算总页数<br>
	 * <b>用法：</b><br>
	 * <b>描述：</b><br>
	 * <b>参数：</b>@param pageCount<br>
	 * <b>返回值：</b>void<br>
	 * 
	 */
	protected void calculateTotalPage(int pageCount) {
		// Ceiling division: 25 items at 10 per page give 3 pages and 20 give 2; a page size of 0
		// throws ArithmeticException.
		mTotalPage = (pageCount % mPerPage == 0) ? pageCount / mPerPage
				: pageCount / mPerPage + 1;
	}

	/***
	 * 
	 * <br>
	 * <b>功能：</b>包装分页条件<br>
	 * <b>用法：</b><br>
	 * <b>描述：</b><br>
	 * <b>参数：</b>@return<br>
	 * <b>返回值：</b>LXPerPageRequest<br>
	 * 
	 */
	protected LXPerPageRequest getPerPageRequest(String first, String second) {
		// Both arguments are ignored; only the current page and page size go into the request.
		return new LXPerPageRequest(String.valueOf(mCurrentPage),
				String.valueOf(mPerPage));
	}

	private void onNextPage() {
		// The page is incremented before the check. Example: with 3 pages, a pull-up on page 3
		// moves to 4 and shows the toast, and the counter stays past the total until onRefresh
		// resets it.
		++mCurrentPage;
		if (mCurrentPage <= mTotalPage) {
			sendNextPageRequest();
		} else {
			ToastManager.getInstance().show("没有更多数据了");
			mController.postEmptyMessage(20002);
		}
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>重载 请求数据<br>
	 * <b>用法：</b>列表底部上滑触发加载方法<br>
	 * <b>描述：</b><br>
	 * <b>参数：</b><br>
	 * <b>返回值：</b>void<br>
	 * 
	 */
	protected abstract void sendNextPageRequest();

	@Override
	public void onRefresh() {
		// Only resets the page counter to 1.
		mCurrentPage = 1;
	}

	@Override
	public void handlePtrMessage(Message msg) {
		// super handles 20003 and 20002 first, and 20004 is added here.
		super.handlePtrMessage(msg);
		switch (msg.what) {
		case 20004:
			onNextPage();
			break;
		default:
			break;
		}
	}
}
