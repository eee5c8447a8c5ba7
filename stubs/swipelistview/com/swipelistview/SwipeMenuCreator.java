// Stand-in for the swipe menu list library: fills a row's swipe menu.
package com.swipelistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
