/*
 * Adds a status area to BaseController: a container whose single child is swapped between a
 * loading, error or empty view while requests run, and which is cleared once none remain. Request
 * outcomes reach it as onStart, onSuccess, onError and onFailure, and each view change is posted
 * to the main-thread handler. Optional pull-to-refresh list or scroll views post 20003 on an
 * accepted pull-down, 20004 or 20002 on pull-up, and 20002 when a pull-down is refused;
 * refreshComplete resets them. The refreshing flag and lastRefreshTime throttle pull-down. Taps on
 * the error or empty view also post 20003, and release cancels every pending call. setContainer
 * must be called before any request starts, because the container is used without a null check.
 */
package com.evravex.manager.controller.base;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.Call;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.DateUtil;
import com.evravex.manager.R;
import com.evravex.manager.activity.util.ViewUtils;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.mvp.base.MessageHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.ILoadingLayout;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.handmark.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshScrollView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseViewController extends BaseController implements View.OnClickListener {

    /**
     * Root of the layout built by createPtrListView, createScrollView or getContentView; whichever
     * of them built a layout last set it.
     */
    private View contentView;
    private final FrameLayout.LayoutParams contentParams;
    private final FrameLayout.LayoutParams fullParams;
    private View errorView;
    private final int errorLayoutRes = R.layout.layout_error;
    private View emptyView;
    private final int emptyLayoutRes = R.layout.layout_empty;
    private View loadingView;
    private final int loadingLayoutRes = R.layout.layout_loading;
    private final LayoutInflater inflater;
    private final ViewGroup parent;
    /**
     * Area whose children are swapped for the loading, error and empty views.
     */
    private ViewGroup container;

    private ScrollView scrollView;
    private PullToRefreshListView ptrListView;

    private PullToRefreshScrollView ptrScrollView;

    /**
     * Time text shown as the last-updated label at the next refresh completion; it is reset to the
     * current time after each completion.
     */
    private String lastUpdatedLabel = DateUtil.formatCurrentDateTime();
    /**
     * True from an accepted pull-down until refreshComplete; it blocks a second pull-down and
     * stops onStart from showing the loading view.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    private final Lock lock = new ReentrantLock();
    /**
     * Time of the last accepted pull-down in milliseconds; its initial 0 lets the first pull pass
     * the 3-second check.
     */
    private long lastRefreshTime = 0L;

    /**
     * The content view is added to parent at full size. createContentView is called from here,
     * before any subclass field initializer or constructor body has run, so it can rely only on
     * state set up by this class and BaseController.
     */
    protected BaseViewController(LayoutInflater inflater, MessageHandler view, ViewGroup parent) {
        super(view, parent.getContext());

        this.inflater = inflater;
        this.parent = parent;

        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        fullParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 动态创建布局
        this.parent.addView(createContentView(), fullParams);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }


    /**
     * Called by the constructor and by every findView, so it must return the same view each time;
     * getContentView and the create methods cache their views, which makes this possible.
     */
    public abstract View createContentView();

    public <V extends View> V findView(int id) {
        // Searches createContentView's result, not parent or container.
        return ViewUtils.findView(createContentView(), id);
    }

    public <V extends View> V findViewById(int id) {
        return findView(id);
    }

    public String getString(int id, Object... args) {
        return ViewUtils.getString(inflater.getContext(), id, args);
    }

    public String getString3(int id, Object... args) {
        return getString(id, args);
    }

    /**
     * The pull-to-refresh scroll view made by createPtrScrollView/createScrollView, else the
     * content view.
     */
    public View getRefreshView() {
        return ptrScrollView != null ? ptrScrollView : contentView;
    }

    @Override
    public void onStart(int requestCode) {

        // Requests 2 and 114 never show the loading view.
        switch (requestCode) {
            case 2:
            case 114:
                return;
        }


        // The loading view appears only when the container is empty and no pull-refresh is
        // running, so a visible error, empty or loading view is not replaced, and a pull gesture
        // keeps its own indicator.
        if (container.getChildCount() == 0 && !refreshing.get()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    View loadingView = buildLoadingView();
                    container.removeAllViews();
                    container.addView(loadingView, contentParams);
                    ImageView imageview = (ImageView) loadingView.findViewById(R.id.prodlg_loading_iv);
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageview.getBackground();
                    // The cached loading view is reused, so its animation may still be running
                    // from an earlier show; stopping it first makes start play it from the
                    // beginning.
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    animationDrawable.start();

                }
            });

        }
    }


    /**
     * Receives, on the main thread, the raw JSON for requests that BaseController delivers through
     * onError.
     */
    protected abstract void onDataLoaded(int requestCode, JsonObjectWrapper data);


    public void showError(final int errorCode, final String msg) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // A resId of 0 selects the default no-page image.
                View errorView = buildErrorView(errorCode, msg, 0);
                container.removeAllViews();
                container.addView(errorView, fullParams);
            }
        });
    }

    /**
     * 空数据界面
     */
    public void showEmpty(final int errorCode, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                View errorView = buildEmptyView(errorCode, msg, 0);
                container.removeAllViews();
                container.addView(errorView, fullParams);
            }
        });
    }

    @Override
    public void onError(final int requestCode, final JsonObjectWrapper data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // All three steps run in one posted task. onFailure only queues its own task, so
                // the container is cleared after onDataLoaded returns and before 20002 is handled,
                // and only if no request is still pending.
                onFailure(requestCode);
                onDataLoaded(requestCode, data);
                postEmptyMessage(20002);
            }
        });
    }

    @Override
    public void onSuccess(final int requestCode, final Object data) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Same order as onError, but the bean is posted as a message whose code is the
                // request code, so it reaches the view through MainHandler instead of
                // onDataLoaded.
                onFailure(requestCode);
                postMessage(requestCode, data);
                postEmptyMessage(20002);
            }
        });
    }


    @Override
    public void onFailure(final int requestCode) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                // Runs later on the main thread and sees the map after the finished call's entry
                // has been removed; while other requests are still in flight, the loading view
                // stays.
                if (pendingRequests.values().size() == 0) {
                    container.removeAllViews();
                }

            }
        });
    }


    private View buildErrorView(int errorCode, String msg, int resId) {
        // Inflated once and reused. The tag and click listener are set only at that point, so the
        // tag keeps the first errorCode. The text changes only for a non-empty msg, while the
        // image is reset on every call.
        if (errorView == null) {
            errorView = inflater.inflate(errorLayoutRes, null);
            errorView.setTag(Integer.toString(errorCode));
            errorView.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = (TextView) errorView.findViewById(R.id.error_retry_tv);
            tv.setText(msg);
        }
        if (resId != 0) {
            ImageView iv = (ImageView) errorView.findViewById(R.id.error_retry_iv);
            iv.setImageResource(resId);
        } else {
            ImageView iv = (ImageView) errorView.findViewById(R.id.error_retry_iv);
            iv.setImageResource(R.drawable.img_no_page);
        }
        return errorView;
    }


    private View buildEmptyView(int emptyCode, String msg, int resId) {
        // Unlike the error view, its text, image, tag and listener are all set only on first
        // inflation; later calls return the view unchanged, whatever msg or code they pass.
        if (emptyView == null) {
            emptyView = inflater.inflate(emptyLayoutRes, null);
            if (!TextUtils.isEmpty(msg)) {
                TextView tv = (TextView) emptyView.findViewById(R.id.empty_retry_tv);
                tv.setText(msg);
            }
            if (resId != 0) {
                ImageView iv = (ImageView) emptyView.findViewById(R.id.empty_retry_iv);
                iv.setImageResource(resId);
            } else {
                ImageView iv = (ImageView) emptyView.findViewById(R.id.empty_retry_iv);
                iv.setImageResource(R.drawable.img_no_data);
            }
            emptyView.setTag(Integer.toString(emptyCode));
            emptyView.setOnClickListener(this);
        }
        return emptyView;
    }

    private View buildLoadingView() {
        if (loadingView == null) {
            loadingView = inflater.inflate(loadingLayoutRes, null);
        }
        return loadingView;
    }

    protected View getContentView(int id) {
        // The first call inflates id and caches the result; later calls ignore id.
        if (contentView == null) {
            contentView = inflateLayout(id);
        }
        return contentView;
    }

    public View inflateLayout(int id) {
        return inflater.inflate(id, null);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    @Instrumented
    public final void onClick(View v) {
        VdsAgent.onClick(this, v);

        // Acts only when the clicked view's own id is one of the two layout ids, and posts the
        // same 20003 that an accepted pull-down posts.
        switch (v.getId()) {
            case R.id.layout_empty:
            case R.id.layout_error: {
                postEmptyMessage(20003);
                break;
            }
            default:
                break;
        }
    }

    protected PullToRefreshListView createPtrListView() {
        // Built once per controller; the inflated list layout becomes contentView.
        if (ptrListView == null) {
            contentView = inflateLayout(R.layout.layout_ptr_lv);
            ptrListView = (PullToRefreshListView) contentView.findViewById(R.id.ptr_lv);
            ptrListView.setVerticalScrollBarEnabled(false);


            lastUpdatedLabel = DateUtil.formatCurrentDateTime();
            ptrListView.setLastUpdatedLabel(lastUpdatedLabel);// 显示上次刷新时间
            ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    long currentRefreshTime = System.currentTimeMillis();
                    boolean hasNet = CMYApplication.getInstance().getNetStatusManager().isNetworkAvailable();
                    // Refuses a pull within 3000 ms of the last accepted one. Example: last
                    // accepted at 10000 ms, a pull at 12500 gives 13000 > 12500, so it is refused
                    // and 20002 is posted; a pull at 13500 passes.
                    boolean refreshTimeLimited = ((BaseViewController.this.lastRefreshTime + 3000L) > currentRefreshTime);
                    boolean refreshingFlag = (BaseViewController.this.refreshing.get());
                    if (!hasNet || refreshTimeLimited || refreshingFlag) {
                        // 无网络 API3秒只能加载一次 正在加载
                        BaseViewController.this.postEmptyMessage(20002);
                    } else {
                        // The flag is set before 20003 is posted, so a second pull, or an onStart,
                        // is blocked until refreshComplete.
                        BaseViewController.this.refreshing.set(true);
                        BaseViewController.this.postEmptyMessage(20003);
                        BaseViewController.this.lastRefreshTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    ILoadingLayout.State state = BaseViewController.this.ptrListView.getPullUpState();
                    // In the pull or release-to-refresh state the footer gesture posts 20002; any
                    // other state, such as refreshing, posts 20004.
                    boolean isFootViewHiden = (state == ILoadingLayout.State.RELEASE_TO_REFRESH
                            || state == ILoadingLayout.State.PULL_TO_REFRESH);

                    if (!isFootViewHiden) {
                        BaseViewController.this.postEmptyMessage(20004);
                    } else {
                        BaseViewController.this.postEmptyMessage(20002);
                    }
                }
            });

        }
        return ptrListView;
    }


    protected PullToRefreshScrollView createPtrScrollView(int contentViewId) {
        // Uses the default scroll layout and places contentViewId's layout inside the scroll view.
        return (PullToRefreshScrollView) createScrollView(0, contentViewId);
    }

    protected View createScrollView(int inflateViewId, int baseLayoutId) {

        if (ptrScrollView == null) {
            // A zero id is replaced by the default layout before the return test below, so the
            // first call returns the inflated root. A later call with 0 returns ptrScrollView, and
            // later calls with any id skip building, so baseLayoutId is then ignored.
            if (inflateViewId == 0) {
                inflateViewId = R.layout.layout_ptr_sv;
            }

            contentView = inflateLayout(inflateViewId);
            ptrScrollView = (PullToRefreshScrollView) contentView.findViewById(R.id.ptr_sv);
            ptrScrollView.setVerticalScrollBarEnabled(true);

            lastUpdatedLabel = DateUtil.formatCurrentDateTime();
            ptrScrollView.setLastUpdatedLabel(lastUpdatedLabel);// 显示上次刷新时间
            ptrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    long currentRefreshTime = System.currentTimeMillis();
                    boolean hasNet = CMYApplication.getInstance().getNetStatusManager().isNetworkAvailable();
                    boolean refreshTimeLimited = ((BaseViewController.this.lastRefreshTime + 3000L) > currentRefreshTime);
                    boolean refreshingFlag = (BaseViewController.this.refreshing.get());
                    if (!hasNet || refreshTimeLimited || refreshingFlag) {
                        // 无网络 API3秒只能加载一次 正在加载
                        BaseViewController.this.postEmptyMessage(20002);
                    } else {
                        BaseViewController.this.lastRefreshTime = System.currentTimeMillis();
                        BaseViewController.this.refreshing.set(true);
                        BaseViewController.this.postEmptyMessage(20003);

                    }


                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    // 20004 is posted once, unconditionally; 20002 follows when the footer is in
                    // the pull, release or refreshing state.
                    BaseViewController.this.postEmptyMessage(20004);
                    ILoadingLayout.State state = refreshView.getPullUpState();
                    boolean isFootViewHiden = (state == ILoadingLayout.State.RELEASE_TO_REFRESH
                            || state == ILoadingLayout.State.PULL_TO_REFRESH
                            || state == ILoadingLayout.State.REFRESHING);
                    if (isFootViewHiden) {
                        BaseViewController.this.postEmptyMessage(20002);
                    }
                }
            });
            // The base layout goes inside the refreshable ScrollView, not into the root of
            // contentView.
            scrollView = ptrScrollView.getRefreshableView();
            scrollView.addView(inflateLayout(baseLayoutId));
        }

        return (inflateViewId != 0 ? contentView : ptrScrollView);

    }


    /**
     * 刷新完成
     */
    public void refreshComplete() {
        // Completes both directions on whichever refresh views exist; each step also clears the
        // refreshing flag.
        if (ptrScrollView != null) {
            finishPullDown(ptrScrollView);
            finishPullUp(ptrScrollView);
        }

        if (ptrListView != null) {
            finishPullDown(ptrListView);
            finishPullUp(ptrListView);
        }
    }

    private void finishPullUp(final PullToRefreshBase<?> ptrView) {
        // Runs right after finishPullDown in refreshComplete, so the footer shows the time
        // finishPullDown just saved.
        ptrView.setLastUpdatedLabel(lastUpdatedLabel);
        ptrView.onPullUpRefreshComplete();
        lastUpdatedLabel = DateUtil.formatCurrentDateTime();
        this.refreshing.set(false);
    }

    private void finishPullDown(final PullToRefreshBase<?> ptrView) {
        // The label shows the time saved at the previous completion, or when the view was created,
        // and then the current time is saved for the next use.
        ptrView.setLastUpdatedLabel(lastUpdatedLabel);
        ptrView.onPullDownRefreshComplete();
        lastUpdatedLabel = DateUtil.formatCurrentDateTime();
        this.refreshing.set(false);
    }


    private void cancelRequests() {
        // Each entry is removed before cancel, so the callback, which OkHttp still invokes for a
        // cancelled call, finds it not pending and dispatches nothing. ConcurrentHashMap allows
        // removal while its key set is being iterated.
        for (Call call : pendingRequests.keySet()) {
            pendingRequests.remove(call);
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    @Override
    public void release() {
        cancelRequests();
    }
}
