// Stand-in for the swipe menu list library: SwipeMenu under its real name, delegating to a_2.
package com.swipelistview;

import android.content.Context;

public class SwipeMenu extends a_2 {

    public SwipeMenu(Context context) {
        super(context);
    }

    public void addMenuItem(SwipeMenuItem item) {
        a(item);
    }
}
