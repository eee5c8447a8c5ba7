// Stand-in for the swipe menu list library: SwipeMenu, the buttons of one row's swipe menu.
package com.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    /** Adds a button. */
    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    /** The buttons, in the order added. */
    List<SwipeMenuItem> items() {
        return menuItems;
    }
}
