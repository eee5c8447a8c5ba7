/*
 * Shows the views of a plain Adapter as ViewPager pages and tells a listener which view became
 * current. Each page view is built once from the adapter and cached in pages, so instantiateItem
 * and the page-change callback share the same view object. setAdapter must run before any page is
 * shown or selected, because pages starts empty.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Horizontal pager of the guide pages (ViewFlow style): one page per adapter view, swiped
 * sideways; the switch listener hears each page that becomes current.
 */
public class CMYFlowView extends ViewPager {

    public interface OnViewSwitchListener {
        void onViewSwitched(View view, int position);
    }

    private Adapter adapter;
    private OnViewSwitchListener viewSwitchListener;
    /**
     * An empty placeholder array, so pages is never null before an adapter is set.
     */
    private final View[] noViews = new View[0];
    private View[] pages = noViews;

    public CMYFlowView(Context context) {
        super(context);
        init();
    }

    public CMYFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (viewSwitchListener != null) {
                    viewSwitchListener.onViewSwitched(getPage(position), position);
                }
            }
        });
    }

    private View getPage(int position) {
        if (pages[position] == null) {
            // The view is built lazily with no convertView and then kept, so a page removed by
            // destroyItem is reused when it returns.
            pages[position] = adapter.getView(position, null, this);
        }
        return pages[position];
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // The page count is fixed here; later changes to the adapter's count are not seen.
        pages = new View[adapter.getCount()];
        // This calls ViewPager's PagerAdapter overload; the enclosing method only overloads it
        // with an Adapter parameter.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getPage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnViewSwitchListener(OnViewSwitchListener listener) {
        this.viewSwitchListener = listener;
    }

    /**
     * Keeps the current page in place after a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reselecting the current page without animation re-aligns it to the new width.
        setCurrentItem(getCurrentItem(), false);
    }
}
