// Stand-in for the swipe menu list library: SwipeMenuItem, one button of a row's swipe menu.
package com.swipelistview;

import android.content.Context;

public class SwipeMenuItem {
    private final Context context;
    private int background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Background colour or drawable resource. */
    public void setBackground(int background) {
        this.background = background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** Shows the button as the menu draws it: title, its size and colour, the background. */
    void applyTo(android.widget.TextView view) {
        view.setText(title);
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        view.setBackgroundResource(background);
        // Width is only a minimum here, unlike the library, which lays each button out at exactly
        // its set width.
        view.setMinWidth(width);
    }
}
