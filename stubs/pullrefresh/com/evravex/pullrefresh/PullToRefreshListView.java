// Stand-in for the renamed copy of the pull-to-refresh library (com.evravex.pullrefresh): the same
// list view as com.handmark.pullrefresh.PullToRefreshListView.
package com.evravex.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshListView extends com.handmark.pullrefresh.PullToRefreshListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
