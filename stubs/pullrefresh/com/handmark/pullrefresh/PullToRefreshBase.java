// Stand-in for the pull-to-refresh library: a vertical LinearLayout that creates and holds its
// refreshable view. It keeps the settings and the listener; there is no pull gesture, header or
// footer, so nothing pulls and the listener is not called.
package com.handmark.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pull-down and pull-up callbacks. */
    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private CharSequence lastUpdatedLabel;
    private ILoadingLayout.State pullDownState = ILoadingLayout.State.NONE;
    private ILoadingLayout.State pullUpState = ILoadingLayout.State.NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the view that is pulled; called once, from the constructor. */
    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    /** setPullLoadEnabled under the name of the renamed copy. */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        setPullLoadEnabled(loadMoreEnabled);
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        this.lastUpdatedLabel = label;
    }

    public void onPullDownRefreshComplete() {
        pullDownState = ILoadingLayout.State.NONE;
    }

    public void onPullUpRefreshComplete() {
        pullUpState = ILoadingLayout.State.NONE;
    }

    public ILoadingLayout.State getPullUpState() {
        // Always NONE in this stub, as nothing sets either state to another value; the library
        // reports the footer's state here, such as REFRESHING during a load.
        return pullUpState;
    }
}
