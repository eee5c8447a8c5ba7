// Stand-in for the pull-to-refresh library's ILoadingLayout: only its State enum is used.
package com.handmark.pullrefresh;

public interface ILoadingLayout {

    /** State of a header or footer; NONE while nothing is pulled. */
    enum State {
        NONE,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }
}
