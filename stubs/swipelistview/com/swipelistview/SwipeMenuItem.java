// Stand-in for the swipe menu list library: SwipeMenuItem under its real name, delegating to c_2.
package com.swipelistview;

import android.content.Context;

public class SwipeMenuItem extends c_2 {

    public SwipeMenuItem(Context context) {
        super(context);
    }

    public void setBackground(int background) {
        c(background);
    }

    public void setWidth(int width) {
        d(width);
    }

    public void setTitle(String title) {
        a(title);
    }

    public void setTitleSize(int titleSize) {
        b(titleSize);
    }

    public void setTitleColor(int titleColor) {
        a(titleColor);
    }
}
