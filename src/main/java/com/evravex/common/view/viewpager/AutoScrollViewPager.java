/*
 * Extends ViewPager to change pages on a timer and wrap at the ends. Attaching to a window starts
 * a Handler loop in which message 0 changes the page and reschedules itself every interval
 * milliseconds. Detaching or a touch-down cancels the loop, and a touch-up restarts it.
 * Construction swaps ViewPager's internal Scroller for a FixedSpeedScroller by reflection, and
 * onTouchEvent uses borderMode to decide whether the parent may intercept drags at the first and
 * last page.
 */
package com.evravex.common.view.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/** 自动滚动，循环滚动 */
public class AutoScrollViewPager extends ViewPager {
	public AutoScrollViewPager(Context context) {
		super(context);
		initialize();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private long interval = 1500;
	private int direction = 1; // 1向右/向下,0向左/向上
	private boolean cycle = true;
	private boolean stopOnTouch = true;
	/**
	 * 2 lets the parent intercept outward drags at an edge, while 1 jumps to the mirrored item
	 * instead.
	 */
	private int borderMode = 2;
	private boolean smoothScroll = true;
	private boolean autoScrolling = false;
	/**
	 * Tells the next touch-up that a touch-down stopped the loop, so the loop should restart.
	 */
	private boolean stoppedByTouch = false;

	private float downX = 0;

	private Handler scrollHandler;

	private FixedSpeedScroller scroller = null;

	private void initialize() {
		scrollHandler = new ScrollHandler();
		replaceScroller();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	private void startAutoScroll() {
		autoScrolling = true;
		scheduleScroll(interval);
	}

	private void stopAutoScroll() {
		autoScrolling = false;
		scrollHandler.removeMessages(0);
	}

	/**
	 * Removing pending message 0 first keeps at most one tick queued, so repeated starts do not
	 * speed up the loop.
	 */
	private void scheduleScroll(long delay) {
		scrollHandler.removeMessages(0);
		scrollHandler.sendEmptyMessageDelayed(0, delay);
	}

	private class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Control falls into case 1. This message carries no num, so getInt gives 0 and
			// scrollByOffset(0) re-selects the current item.
			case 0:
				scrollToNextPage();
				scheduleScroll(interval);
				// falls through
			case 1:
				Bundle data = msg.getData();
				int num = data.getInt("num");
				scrollByOffset(num);
				break;
			case 2:
				scrollForwardOnce();
				break;
			}
		}
	}

	// 利用反射，更换自定义的mScroller
	private void replaceScroller() {
		// Reuses ViewPager's own static interpolator, so only durations can change. Any failure is
		// printed and the default scroller remains.
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class
					.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			scroller = new FixedSpeedScroller(getContext(),
					(Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: with 3 items, current 2 and direction 1, next is 3 == count, so with cycle it goes
	 * to item 0 and otherwise it stays. Interior moves always animate.
	 */
	private void scrollToNextPage() {
		int currentItem;
		int count;
		PagerAdapter adapter = getAdapter();
		int nextItem;
		currentItem = getCurrentItem();
		if (adapter != null) {
			count = adapter.getCount();
			if (count <= 1) {
				return;
			}
		} else {
			return;
		}

		nextItem = (direction == 0) ? currentItem - 1 : currentItem + 1;
		if (nextItem < 0) {
			if (cycle) {
				setCurrentItem(count - 1, smoothScroll);
			}
		} else if (nextItem == count) {
			if (cycle) {
				setCurrentItem(0, smoothScroll);
			}
		} else {
			setCurrentItem(nextItem, true);
		}
	}

	private void scrollByOffset(int offset) {
		int count;
		PagerAdapter adapter = getAdapter();
		int currentItem = getCurrentItem();
		if (adapter != null) {
			count = adapter.getCount();
			if (count <= 1) {
				return;
			}
		} else {
			return;
		}

		// A positive offset moves backward: current 2 with offset 1 selects item 1.
		int nextItem = currentItem - offset;
		if (nextItem < 0) {
			if (cycle) {
				setCurrentItem(count - 1, smoothScroll);
			}
		} else if (nextItem == count) {
			if (cycle) {
				setCurrentItem(0, smoothScroll);
			}
		} else {
			setCurrentItem(nextItem, true);
		}
	}

	private void scrollForwardOnce() {
		int currentItem;
		int count;
		PagerAdapter adapter = getAdapter();
		currentItem = getCurrentItem();
		if (adapter != null) {
			count = adapter.getCount();
			if (count <= 1) {
				return;
			}
		} else {
			return;
		}
		currentItem++;
		if (currentItem < 0) {
			if (cycle) {
				setCurrentItem(count - 1, smoothScroll);
			}
		} else if (currentItem == count) {
			if (cycle) {
				setCurrentItem(0, smoothScroll);
			}
		} else {
			setCurrentItem(currentItem, true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (stopOnTouch) {
			// Action 0 is ACTION_DOWN and 1 is ACTION_UP.
			if (ev.getAction() == 0 && autoScrolling) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if (ev.getAction() == 1 && stoppedByTouch) {
				startAutoScroll();
			}
		}

		if (borderMode == 2 || borderMode == 1) {
			float x = ev.getX();
			if (ev.getAction() == 0) {
				downX = x;
			}

			int allItems = 0;
			int currentItem = getCurrentItem();

			PagerAdapter adapter = getAdapter();
			if (adapter == null) {
				allItems = 0;
			} else {
				allItems = adapter.getCount();
			}

			// True on the first page when x is at or right of the touch-down, and on the last page
			// when it is at or left of it.
			if ((currentItem == 0 && downX <= x)
					|| (currentItem == allItems - 1 && downX >= x)) {
				if (borderMode == 2) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					if (allItems > 1) {
						// Mirrored index: with 5 items, page 0 goes to 4 and page 4 goes to 0.
						setCurrentItem(allItems - currentItem - 1,
								smoothScroll);
					}
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return super.onTouchEvent(ev);
			}
		}
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(ev);
	}
}
