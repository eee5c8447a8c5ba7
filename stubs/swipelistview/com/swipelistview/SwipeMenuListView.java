// Stand-in for the swipe menu list library: a plain ListView that keeps the swipe settings, the
// menu creator and the listeners. There is no swipe gesture, so no menu is opened; a row click
// reaches the row click listener (a_2).
package com.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    /** A tap on a menu button: row position, the row's menu, button index. */
    public interface OnMenuItemClickListener {

        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** OnMenuItemClickListener under its obfuscated name. */
    public interface b_2 {

        boolean a(int position, com.swipelistview.a_2 menu, int index);
    }

    /** A tap on a row. */
    public interface a_2 {

        void a(int position);
    }

    private int swipeDirection;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private a_2 swipeListClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setMenuCreator(final com.swipelistview.b_2 menuCreator) {
        setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                menuCreator.a(menu);
            }
        });
    }

    /** setMenuCreator under its obfuscated name. */
    public void a(com.swipelistview.b_2 menuCreator) {
        setMenuCreator(menuCreator);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnMenuItemClickListener(final b_2 listener) {
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                return listener.a(position, menu, index);
            }
        });
    }

    /** setOnMenuItemClickListener under its obfuscated name. */
    public void a(OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(listener);
    }

    /** setOnMenuItemClickListener under its obfuscated name. */
    public void a(b_2 listener) {
        setOnMenuItemClickListener(listener);
    }

    public void setSwipeListCliclListener(a_2 listener) {
        this.swipeListClickListener = listener;
    }

    /** Closes the open menu; none is ever open. */
    public void c() {
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        if (swipeListClickListener != null) {
            swipeListClickListener.a(position);
            handled = true;
        }
        return handled;
    }
}
