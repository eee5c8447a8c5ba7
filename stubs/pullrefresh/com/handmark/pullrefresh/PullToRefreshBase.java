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

    /** OnRefreshListener under its obfuscated name: a is pull-down, b is pull-up. */
    public interface a_2<V extends View> extends OnRefreshListener<V> {

        void a(PullToRefreshBase<V> refreshView);

        void b(PullToRefreshBase<V> refreshView);

        @Override
        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            a(refreshView);
        }

        @Override
        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            b(refreshView);
        }
    }

    private final T refreshableView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private CharSequence lastUpdatedLabel;
    private com.handmark.pullrefresh.a_2.a_3 pullDownState = com.handmark.pullrefresh.a_2.a_3.NONE;
    private com.handmark.pullrefresh.a_2.a_3 pullUpState = com.handmark.pullrefresh.a_2.a_3.NONE;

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

    /** getRefreshableView under its obfuscated name. */
    public T d() {
        return getRefreshableView();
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
        pullDownState = com.handmark.pullrefresh.a_2.a_3.NONE;
    }

    public void onPullUpRefreshComplete() {
        pullUpState = com.handmark.pullrefresh.a_2.a_3.NONE;
    }

    public com.handmark.pullrefresh.a_2.a_3 getPullUpState() {
        return pullUpState;
    }
}
