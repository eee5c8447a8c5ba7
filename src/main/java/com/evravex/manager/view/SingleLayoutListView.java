/*
 * Extends ListView with a pull-to-refresh header and a load-more footer. The header is inflated
 * and measured once, then hidden by a negative top padding equal to its height. Vertical drags in
 * onTouchEvent move refreshState between collapsed (3), pulling (1), release-to-refresh (0) and
 * refreshing (2); the header padding follows a third of the drag distance, and updateHeader
 * redraws the arrow, spinner and texts for each state. Scroll callbacks record the visible range,
 * and when load-more is on and the list stops at its last row, loadState changes and updateFooter
 * updates the footer text.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravex.manager.R;

public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {
	// 是否用到加载更多
	private boolean loadMoreEnabled = false;
	/**
	 * True when the list holds more rows than fit on screen.
	 */
	private boolean hasMore;
	// 下拉刷新
	private boolean pullRefreshEnabled = false;
	// 自添加加载更多
	private boolean autoLoadEnabled = false;
	/**
	 * Only a touch made while the first row is visible can start a pull.
	 */
	private int firstVisible;
	/**
	 * Both this and totalItems drop 2, so they are equal exactly when first + visible == total,
	 * i.e. the last row is on screen.
	 */
	private int lastVisible;
	private int totalItems;
	// 加载更多视图控件
	private TextView footerText;
	private ProgressBar footerProgress;
	private View footerView;
	private boolean isLoading = false;

	// 刷新视图
	private LayoutInflater inflater;
	// 加载更多监听
	private OnLoadMoreListener loadMoreListener;
	// 加载更多状态 1正在加载 2、3点击加载
	private int loadState;
	// 刷新头部参数
	private LinearLayout headerView;
	private TextView tipText;
	private TextView lastUpdateText;
	private ImageView arrowImage;
	private ProgressBar headerProgress;
	private boolean refreshOnFocus = false;
	/**
	 * Y at which the current pull started; drag distance is measured from it.
	 */
	private int startY;
	// 0-释放刷新，1-下拉刷新，2-正在刷新，3-收起
	private int refreshState;
	/**
	 * Measured header size; headerHeight is both the hidden offset and the pull threshold.
	 */
	private int headerWidth;
	private int headerHeight;

	/**
	 * Turns the arrow 0 to -180 degrees when entering the release state; flipDown turns it back,
	 * and both keep their end pose.
	 */
	private RotateAnimation flipUp;
	private RotateAnimation flipDown;

	// 列表刷新监听
	private OnRefreshListener refreshListener;
	// 刷新过程中不记录touch事件
	private boolean touchRecorded = false;
	/**
	 * Set on entering the release state so that a later return to the pull state plays flipDown.
	 */
	private boolean shouldRefresh;

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SingleLayoutListView(Context context) {
		super(context);
		initView(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// 去除touch底色
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		setOnLongClickListener(null);
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.list_refresh_header, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.refresh_arrow);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.refresh_progess);
		tipText = (TextView) headerView.findViewById(R.id.refresh_tipmsg);
		lastUpdateText = (TextView) headerView.findViewById(R.id.refresh_lastupdate);
		View mHeaderView = headerView;
		// Inflated with a null parent, the header usually has no layout params, so match-width and
		// wrap-height are assumed.
		ViewGroup.LayoutParams p = mHeaderView.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED, so the header is measured at its natural size before
		// it is attached.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		mHeaderView.measure(childWidthSpec, childHeightSpec);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// Negative top padding of the full height pushes the header out of sight above the first
		// row.
		headerView.setPadding(0, (-1) * headerHeight, 0, 0);
		headerView.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// Added as not selectable, so tapping it is not an item click.
		addHeaderView(headerView, null, false);
		refreshState = 3;
		updateHeader();
		setOnScrollListener(this);
		LinearInterpolator halfAnimationInter = new LinearInterpolator();
		flipUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUp.setInterpolator(halfAnimationInter);
		flipUp.setDuration(250);
		flipUp.setFillAfter(true);
		flipDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDown.setInterpolator(halfAnimationInter);
		flipDown.setDuration(250);
		flipDown.setFillAfter(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		// Example: first 10, visible 5, total 15 gives lastVisible 13 and totalItems 13, which
		// counts as reaching the end.
		lastVisible = firstVisibleItem + visibleItemCount - 2;
		totalItems = totalItemCount - 2;
		if (totalItemCount > visibleItemCount) {
			hasMore = true;
		} else {
			hasMore = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadMoreEnabled) {
			// Acts only when the list is idle at its last row and no load is already running.
			if (lastVisible == totalItems && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& loadState != 1) {
				if (autoLoadEnabled) {
					if (pullRefreshEnabled) {
						// With pull-to-refresh on, load-more waits until no refresh is running.
						if (refreshState != 2)// 不在刷新中时加载更多
						{
							loadState = 1;
							resetFooter();
							updateFooter();
						}
					} else {
						loadState = 1;
						resetFooter();
						updateFooter();
					}
				} else {
					// Without auto-load, the footer just offers a tap to load.
					loadState = 2;
					updateFooter();
				}

			}
		} else {
			// 当前不可加载更多
			if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
				System.out.println("this.removeFooterView(endRootView);...");
				footerView.setVisibility(View.GONE);
				removeFooterView(footerView);
			}
		}
	}

	private void updateFooter() {
		if (loadMoreEnabled) {
			switch (loadState) {
			case 1:
				if (!footerText.getText().equals(R.string.loading)) {
					footerText.setText(R.string.loading);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				footerText.setText("点击加载更多");
				footerText.setVisibility(View.VISIBLE);
				footerProgress.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
				break;
			case 3:
				footerText.setText("点击加载更多");
				footerText.setVisibility(View.VISIBLE);
				footerProgress.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Regaining window focus with refreshOnFocus set jumps straight to the refreshing state,
		// skipping the drag.
		if (refreshOnFocus && hasWindowFocus) {
			refreshState = 2;
			updateHeader();
			notifyRefresh();
			touchRecorded = false;
			shouldRefresh = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullRefreshEnabled) {
			// While more rows are loading, pull gestures are ignored and the event goes straight
			// to ListView.
			if (loadMoreEnabled && loadState == 1) {
				return super.onTouchEvent(ev);
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch-down only becomes a pull start when the first row is visible.
				if (firstVisible == 0 && !touchRecorded) {
					touchRecorded = true;
					startY = (int) ev.getY();
				} else if (firstVisible == 0 && touchRecorded) {
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, a pull short of the threshold collapses and a pull past it starts
				// refreshing; a running refresh is left alone.
				if (refreshState != 2) {
					int oldState = refreshState;
					if (refreshState == 1) {
						refreshState = 3;
						updateHeader();
					}
					if (refreshState == 0) {
						refreshState = 2;
						updateHeader();
						notifyRefresh();
					}
				}
				touchRecorded = false;
				shouldRefresh = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int curY = (int) ev.getY();
				// A drag that began mid-list can still start a pull once the top row comes into
				// view.
				if (!touchRecorded && firstVisible == 0) {
					touchRecorded = true;
					startY = curY;
				}
				if (refreshState != 2) {
					if (!touchRecorded) {
						break;
					}
					if (refreshState == 0) {
						// Pins the list at its top while the header is being dragged.
						setSelection(0);
						// A third of the finger travel counts, e.g. with headerHeight 60, a 150 px
						// drag (50) stays pulling and a 180 px drag (60) crosses into release.
						if ((curY - startY) / 3 < headerHeight && curY - startY > 0) {
							refreshState = 1;
							updateHeader();
						} else if (curY - startY <= 0) {
							refreshState = 3;
							updateHeader();
						}
					}
					if (refreshState == 1) {
						setSelection(0);
						if ((curY - startY) / 3 >= headerHeight) {
							refreshState = 0;
							shouldRefresh = true;
							updateHeader();
						} else if (curY - startY <= 0) {
							refreshState = 3;
							updateHeader();
						}
					}
					// From collapsed, any downward movement enters the pulling state.
					if (refreshState == 3 && curY - startY > 0) {
						refreshState = 1;
						updateHeader();
					}
					if (refreshState == 1) {
						// Exposes the header by a third of the drag, e.g. -60 + 90 / 3 = -30, half
						// of a 60 px header.
						headerView.setPadding(0, (-1 * headerHeight) + (curY - startY) / 3, 0, 0);
					}
					if (refreshState == 0) {
						headerView.setPadding(0, (curY - startY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Every event still reaches ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	private void updateHeader() {
		switch (refreshState) {
		case 0:
			arrowImage.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			lastUpdateText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUp);
			tipText.setText(R.string.pull_to_refresh_release_label);
			break;
		case 1:
			headerProgress.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			lastUpdateText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// 是由释放刷新状态转变来的
			if (shouldRefresh) {
				shouldRefresh = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDown);
			}
			tipText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case 2:
			// Zero padding shows the whole header for as long as the refresh lasts.
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipText.setText(R.string.pull_to_refresh_refreshing_label);
			lastUpdateText.setVisibility(View.VISIBLE);
			break;
		case 3:
			// Hides the header again with the same offset used in initView.
			headerView.setPadding(0, (-1) * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.refresh_arrow);
			tipText.setText(R.string.pull_to_refresh_pull_label);
			lastUpdateText.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			OnRefreshListener listener = refreshListener;
		}
	}

	private void resetFooter() {
		if (loadMoreListener != null) {
			footerText.setText(R.string.loading);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			OnLoadMoreListener listener = loadMoreListener;
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
