// Stand-in for the swipe menu list library (SwipeMenuCreator, obfuscated as com.swipelistview.b_2).
package com.swipelistview;

public interface b_2 {

    /** Fills the menu. */
    void a(a_2 menu);
}
