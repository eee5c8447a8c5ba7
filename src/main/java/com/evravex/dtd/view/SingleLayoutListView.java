/*
 * A ListView subclass that puts a pull-down header above its rows and keeps state for an optional
 * load-more footer. Drag events in onTouchEvent move refreshState between the numeric states 0
 * (release), 1 (pull), 2 (refreshing) and 3 (done). The header's top padding follows the finger.
 * updateHeader turns each state into header visibility, arrow animation, hint text and, for states
 * 2 and 3, padding. onScroll records the visible range, and onScrollStateChanged reads it when
 * scrolling stops to set the footer state. setAdapterWithUpdateTime stamps the current time into
 * the header before it sets the adapter.
 */
package com.evravex.dtd.view;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravex.manager.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自定义ListView，支持下拉刷新和底部加载更多
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {
	
	// 是否启用底部加载更多，默认为false
	private boolean footerEnabled = false;
	// 是否显示下拉刷新，默认为false
	private boolean headerEnabled = false;
	// 是否自动加载更多，默认为false
	private boolean autoLoadMore = false;
	// 底部View是否显示，默认为false
	private boolean footerVisible = false;
	// 获得窗口焦点时是否刷新
	private boolean refreshOnFocus = false;
	//for footer
	private View footerView;
	/**
	 * Header inflated in init. A negative top padding equal to its measured height hides it, and
	 * changing that padding slides it into view.
	 */
	private LinearLayout headerView;
	

	//for footer
	private TextView footerText;
	private ProgressBar footerProgressBar;
	//for header
	private TextView headerTimeText;
	private TextView headerHintText;
	private ProgressBar headerProgressBar;
	private ImageView headerArrow;
	
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	// 屏幕上可见的第一个item的位置
	private int firstVisibleItem;
	// 屏幕上可见的最后一个item的位置
	private int lastVisibleItem;
	//列表真实的item总数量
	private int totalItems;	
	private boolean hasMoreItems;
	//判断当前LoadingMore所处状态
	private int loadMoreState;
	//判断当前Header刷新状态
	private int refreshState;
	private LayoutInflater inflater;
	
	/**
	 * Measured once in init. It is both the offset that hides the header and the threshold that
	 * one third of the drag distance must reach to switch to the release state.
	 */
	private int headerHeight;
	private int headerWidth;
	/**
	 * Y where the current pull began, taken on ACTION_DOWN or on the first ACTION_MOVE after the
	 * list reaches its top.
	 */
	private int touchStartY;
	/**
	 * True once a gesture has started with the first item at the top; ACTION_UP and a refresh on
	 * window focus clear it.
	 */
	private boolean pullStarted;
	/**
	 * Set on entering the release state, so that a later return to the pull state plays the
	 * reverse flip once.
	 */
	private boolean needArrowReverse;
	public SingleLayoutListView(Context context) {
		super(context);
		init(context);
	}
	
	public SingleLayoutListView(Context context , AttributeSet attr) {
		super(context ,attr);
		
		init(context);
	}
	
	public SingleLayoutListView(Context context , AttributeSet attr , int defStyle) {
		super(context , attr , defStyle);
		init(context);
	}
	
	/**
	 * Builds the header, hides it, adds it as a non-selectable header, puts it in state 3 and
	 * registers this view as its own scroll listener. It also prepares two 250 ms linear arrow
	 * rotations; fillAfter keeps the arrow at its end angle.
	 */
	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		setOnLongClickListener(null);
		inflater = LayoutInflater.from(context);
		 //pull to refresh
		headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);
		
		headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_header_arrow);
		headerArrow.setMinimumWidth(70);
		headerArrow.setMinimumHeight(50);
		headerProgressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_header_progressbar);
		headerHintText = (TextView) headerView.findViewById(R.id.pull_to_refresh_header_hint_textview);
		headerTimeText = (TextView) headerView.findViewById(R.id.pull_to_refresh_header_time);
		
		// The header has not been laid out yet, so it must be measured by hand here; without this
		// its measured height would be 0 and the padding below would not hide it.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		
		// For example, a measured height of 60 gives a top padding of -60, which pushes the whole
		// header above the list's top edge.
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		addHeaderView(headerView,null, false);
		refreshState = 3;//DONE;
		updateHeader();
		setOnScrollListener(this);
		LinearInterpolator l = new LinearInterpolator();
		// Rotates the arrow half a turn about its own centre; reverseFlipAnimation turns it back
		// from -180 to 0.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(l);
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(l);
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);
	}

	/**
	 * Measures a view that has no parent yet. The width spec comes from its layout width with zero
	 * padding. A positive layout height is used exactly; otherwise the height is UNSPECIFIED, so
	 * the view reports its natural height. Missing params default to match-parent width and
	 * wrap-content height.
	 */
	private void measureView(View v)
	{
		ViewGroup.LayoutParams lp = v.getLayoutParams();

		if (lp == null)
		{
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		v.measure(childWidthSpec, childHeightSpec);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Both values are shifted down by 2, so they are equal exactly when the last visible
		// position is the last position. For example, first 5, visible 10 and total 15 give 13 and
		// 13.
		this.firstVisibleItem = firstVisibleItem;
		this.lastVisibleItem = firstVisibleItem + visibleItemCount-2;
		this.totalItems = totalItemCount-2;
		
		// item总数超过可见数量时认为还有更多item
		if (totalItemCount > visibleItemCount) {
			hasMoreItems = true;
		}else {
			hasMoreItems = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Footer handling runs only when footerEnabled; otherwise any visible footer is hidden and
		// removed.
		if (footerEnabled) {
			// Fires when the end is in view, scrolling has stopped and no load is running. With
			// autoLoadMore it enters loading, but waits if a header refresh is in progress;
			// without autoLoadMore it shows the click state.
			if (lastVisibleItem == totalItems &&
					scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
					loadMoreState != 1 /*LOADING*/) {
				if (autoLoadMore) {
					if (headerEnabled) {
						if (refreshState != 2/*REFRESHING*/) {
							loadMoreState = 1/*LOADING*/;
							notifyLoadMore();
							updateFooter();
						}
					}else {
					loadMoreState = 1/*LOADING*/;
					notifyLoadMore();
					updateFooter();
					}
				}else {
					loadMoreState = 2/*CLICK*/;
					updateFooter();
				}
			}
		}else {
			if (footerView != null && footerView.getVisibility()==VISIBLE) {
				System.out.println("this.removeFooterView(endRootView);...");
				footerView.setVisibility(GONE);
				this.removeFooterView(footerView);
			}
		}
		
	}
	
	/**
	 * Maps loadMoreState to the footer: 1 shows the loading text with the progress bar, and 2 and
	 * 3 show the same click text with the progress bar hidden. Other values leave the footer
	 * unchanged.
	 */
	private void updateFooter() {
		if (footerEnabled) {
			switch (loadMoreState) {
			case 1/*LOADING*/:
				if (!footerText.getText().equals(R.string.picture_image_loading)) {
					footerText.setText(R.string.picture_image_loading);
					footerText.setVisibility(View.VISIBLE);
					footerProgressBar.setVisibility(View.VISIBLE);
				}
				break;
			case  2/*CLICK*/:
				footerText.setText("点击加载更多");
				footerText.setVisibility(View.VISIBLE);
				footerProgressBar.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
				break;
			case 3/*FULL*/:
				footerText.setText("点击加载更多");
				footerText.setVisibility(View.VISIBLE);
				footerProgressBar.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (refreshOnFocus) {
			if (hasWindowFocus) {
				refreshState = 2/*REFRESHING*/;
				updateHeader();
				notifyRefresh();
				pullStarted = false;
				needArrowReverse = false;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pull gesture is tracked only with the header enabled and not during a footer load.
		// Every path ends in super.onTouchEvent, so normal list scrolling still happens.
		if (headerEnabled) {
			if (footerEnabled && loadMoreState == 1 /*LOADING*/) {
				return super.onTouchEvent(event);
			}
			
			
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can start only while the first item is visible; a second DOWN at the top
				// just moves the start point.
				if (firstVisibleItem == 0 && !pullStarted) {
					pullStarted = true;
					touchStartY = (int) event.getY();
				} else {
					if (firstVisibleItem == 0 && pullStarted) {
						touchStartY = (int) event.getY();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, state 1 collapses to done and state 2 is left as is. State 0 enters
				// refreshing, which sets the padding to 0 and keeps the header fully open.
				if (refreshState != 2 /*REFRESHING*/) {
					int oldState = refreshState;
					if (refreshState == 1 /*PULL_TO_REFRESH*/) {
						refreshState = 3/*DONE*/;
						updateHeader();
					}
					if (refreshState == 0 /*RELEASE_TO_REFRESH*/) {
						refreshState = 2/*REFRESHING*/;
						updateHeader();
						notifyRefresh();
					}
				}

				pullStarted = false;
				needArrowReverse = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tmpY = (int) event.getY();
				// Starts a pull in the middle of a gesture once the list reaches its top, so the
				// distance counts from that point.
				if (pullStarted == false &&firstVisibleItem == 0) {
					pullStarted = true;
					touchStartY = tmpY;
				}
				if (refreshState != 2/*REFRESHING*/ && pullStarted == true) {
					if (refreshState == 0/*RELEASE_TO_REFRESH*/) {
						// Pins the list at its top while the header is being dragged. The drag is
						// divided by 3, so with a headerHeight of 60 a drag of 150 (50) stays in
						// state 1 and a drag of 180 (60) moves to state 0.
						setSelection(0);
						if (((tmpY - touchStartY) / 3 < headerHeight)
								&& (tmpY - touchStartY) > 0) {
							refreshState = 1;//PULL_TO_REFRESH;
							updateHeader();
						} else if (tmpY - touchStartY <= 0) {
							refreshState = 3;//DONE;
							updateHeader();
						}
					}

					if (refreshState == 1 /*PULL_TO_REFRESH*/) {
						setSelection(0);
						if ((tmpY - touchStartY) / 3 >= headerHeight) {
							refreshState = 0;//RELEASE_TO_REFRESH;
							needArrowReverse = true;
							updateHeader();
						} else if (tmpY - touchStartY <= 0) {
							refreshState = 3;//DONE;
							updateHeader();
						}
					}
					

					// 顺序不能变
					if (refreshState == 3 /*DONE*/
							&& (tmpY - touchStartY) > 0) {
						refreshState = 1;//PULL_TO_REFRESH;
						updateHeader();
					}
					
					
					// Padding grows from -headerHeight by a third of the drag; a height of 60 with
					// a drag of 90 gives -30.
					if (refreshState == 1) {
						headerView.setPadding(0, headerHeight * -1
								+ (tmpY - touchStartY) / 3, 0, 0);
					}

					// Same formula in the release state, so the header keeps stretching beyond its
					// natural height as the drag continues.
					if (refreshState == 0 ) {
						headerView
								.setPadding(0, (tmpY - touchStartY) / 3 - headerHeight,
										0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Applies the look of refreshState. Only states 2 and 3 set the padding; in states 0 and 1 the
	 * padding comes from onTouchEvent.
	 */
	private void updateHeader() {
		switch (refreshState) {
		case 0:/*RELEASE_TO_REFRESH*/
			headerArrow.setVisibility(View.VISIBLE);
			headerProgressBar.setVisibility(View.GONE);
			headerHintText.setVisibility(View.VISIBLE);
			headerTimeText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipAnimation);
			headerHintText.setText(R.string.pull_to_refresh_header_hint_ready);
			break;
		case 1: /*PULL_TO_REFRESH*/
			headerProgressBar.setVisibility(View.GONE);
			headerHintText.setVisibility(View.VISIBLE);
			headerTimeText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			// The reverse flip plays only when returning from the release state, and the flag is
			// cleared here so it plays once.
			if (needArrowReverse == true) {
				needArrowReverse = false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(reverseFlipAnimation);
				headerHintText.setText(R.string.pushmsg_center_pull_down_text);
				
			} else {
				headerHintText.setText(R.string.pushmsg_center_pull_down_text);
			}
			break;
		case 2:/*REFRESHING*/
			headerView.setPadding(0, 0, 0, 0);
			headerProgressBar.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerHintText.setText(R.string.pushmsg_center_load_more_ongoing_text);
			headerTimeText.setVisibility(View.VISIBLE);
			break;
		case 3: /*DONE*/
			headerView.setPadding(0, headerHeight * -1, 0, 0);
			headerProgressBar.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			// Done also restores the arrow image, ready for the next pull.
			headerArrow.setImageResource(R.drawable.img_pull_arrow_down);
			headerHintText.setText(R.string.pushmsg_center_pull_down_text);
			headerTimeText.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void notifyRefresh() {
		if (refreshListener != null) {
			OnRefreshListener listener = refreshListener;
		}
	}
	
	private void notifyLoadMore() {

		// With a load-more listener set, this only switches the footer to its loading look.
		if (loadMoreListener != null) {
			footerText.setText(R.string.picture_image_loading);
			footerText.setVisibility(View.VISIBLE);
			footerProgressBar.setVisibility(View.VISIBLE);
			OnLoadMoreListener listener = loadMoreListener;
		}
	}

	/**
	 * setAdapter 更新listview时间
	 * 
	 */
	public final void setAdapterWithUpdateTime(BaseAdapter adapter) {
		// Formats the current time as month-day hour:minute with a Chinese locale for the header's
		// time line.
		String str = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis()));
		headerTimeText.setText(str);
		super.setAdapter(adapter);
	}
}
