// Stand-in for the swipe menu list library: a plain ListView that keeps the swipe settings, the
// menu creator and the listeners. A swipe across a quarter of the list's width in the swipe
// direction (1, the default: to the left; -1: to the right) opens that row's menu, built by the
// menu creator, as a row of buttons in a dialog; a tap on a button reaches the menu item click
// listener with the row, the menu and the button's index. A row click reaches the row click
// listener (SwipeListClickListener).
package com.swipelistview;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    /** A tap on a menu button: row position, the row's menu, button index. */
    public interface OnMenuItemClickListener {

        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** A tap on a row (an addition of this copy of the library). */
    public interface SwipeListClickListener {

        void onItemClick(int position);
    }

    private int swipeDirection = 1;
    private float downX;
    private int downPosition = INVALID_POSITION;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeListClickListener swipeListClickListener;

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

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setSwipeListCliclListener(SwipeListClickListener listener) {
        this.swipeListClickListener = listener;
    }

    /** Closes the open menu; none is ever open. */
    public void smoothCloseMenu() {
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        if (swipeListClickListener != null) {
            swipeListClickListener.onItemClick(position);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (menuCreator != null && downPosition != INVALID_POSITION && Math.abs(dx) > getWidth() / 4f
                    && (swipeDirection == -1 ? dx > 0 : dx < 0)) {
                // The library slides the row aside to show its menu behind it; here the row stays
                // put, and the list gets a cancel so no row press or click stays active.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                showMenu(downPosition);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showMenu(final int position) {
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        final Dialog dialog = new Dialog(getContext());
        LinearLayout buttons = new LinearLayout(getContext());
        for (int i = 0; i < menu.items().size(); i++) {
            final int index = i;
            Button button = new Button(getContext());
            menu.items().get(i).applyTo(button);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(buttons);
        dialog.show();
    }
}
