/*
 * Keeps page-by-page loading state for list fragments. The server's item count sets the page
 * total, a pull-up message moves to the next page and calls the subclass's loadPage, and a refresh
 * rewinds to page one. totalPages stays 1 until updatePageCount is called, so without that call
 * every pull-up reports no more data.
 */
package com.evravex.manager.fragment;

import android.os.Message;

import com.evravex.common.request.LXPerPageRequest;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.activity.base.BaseFragment;

public abstract class BaseNextPageFragment<ModelViewController> extends BaseFragment {

    private int totalPages = 1;

    int currentPage = 1;

    int pageSize = 10;

    protected void updatePageCount(int totalItems) {
        // Rounds up: 25 items at 10 per page leave a remainder of 5, so there are 3 pages. 20
        // items give exactly 2 pages, and 0 items give 0 pages.
        totalPages = totalItems % pageSize == 0 ? totalItems / pageSize
                : totalItems / pageSize + 1;
    }

    protected LXPerPageRequest buildPageRequest(String sortBy, String order) {
        return new LXPerPageRequest(String.valueOf(currentPage), String.valueOf(pageSize));
    }

    private void loadNextPage() {
        // The increment happens before the test. With totalPages 3 and currentPage 3 the test sees
        // 4 and stops; with currentPage 2 it sees 3 and loads page 3.
        if (++currentPage > totalPages) {
            ToastManager.getInstance().show("没有更多数据了");
            // 20002: 没有更多数据，结束加载
            mController.notifyPullEvent(20002);

        } else {
            loadPage();

        }
    }

    @Override
    public void onRefresh() {
        // Only the counter is reset here; this method issues no request of its own.
        currentPage = 1;
    }

    protected abstract void loadPage();

    @Override
    public void handlePtrMessage(Message msg) {
        super.handlePtrMessage(msg);
        switch (msg.what) {
            // 20004: 上拉加载更多
            case 20004:
                loadNextPage();
                break;
            default:
                break;
        }

    }
}
