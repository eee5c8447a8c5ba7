// Stand-in for the pull-to-refresh library (ILoadingLayout, obfuscated as com.handmark.pullrefresh.a_2):
// only its State enum (a_3) is used.
package com.handmark.pullrefresh;

public interface a_2 {

    /** State of a header or footer; NONE while nothing is pulled. */
    enum a_3 {
        NONE,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }
}
