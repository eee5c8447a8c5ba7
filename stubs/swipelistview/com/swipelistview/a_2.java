// Stand-in for the swipe menu list library (SwipeMenu, obfuscated as com.swipelistview.a_2):
// the buttons of one row's swipe menu.
package com.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final Context context;
    private final List<c_2> menuItems = new ArrayList<c_2>();

    public a_2(Context context) {
        this.context = context;
    }

    /** Adds a button. */
    public void a(c_2 item) {
        menuItems.add(item);
    }

    /** The buttons, in the order added. */
    List<c_2> items() {
        return menuItems;
    }
}
