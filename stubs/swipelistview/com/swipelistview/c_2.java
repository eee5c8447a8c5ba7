// Stand-in for the swipe menu list library (SwipeMenuItem, obfuscated as com.swipelistview.c_2):
// one button of a row's swipe menu.
package com.swipelistview;

import android.content.Context;

public class c_2 {
    private final Context context;
    private int background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public c_2(Context context) {
        this.context = context;
    }

    /** Background colour or drawable resource. */
    public void c(int background) {
        this.background = background;
    }

    /** Width in pixels. */
    public void d(int width) {
        this.width = width;
    }

    /** Title. */
    public void a(String title) {
        this.title = title;
    }

    /** Title size. */
    public void b(int titleSize) {
        this.titleSize = titleSize;
    }

    /** Title colour. */
    public void a(int titleColor) {
        this.titleColor = titleColor;
    }

    /** Shows the button as the menu draws it: title, its size and colour, the background. */
    void applyTo(android.widget.TextView view) {
        view.setText(title);
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        view.setBackgroundResource(background);
        view.setMinWidth(width);
    }
}
