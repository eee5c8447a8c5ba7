// Stand-in for the pull-to-refresh library: holds an HTML5WebView.
package com.handmark.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshWebView extends PullToRefreshBase<HTML5WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HTML5WebView createRefreshableView(Context context) {
        return new HTML5WebView(context);
    }
}
