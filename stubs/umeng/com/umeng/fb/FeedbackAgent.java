// Stand-in for the umeng feedback SDK: no-op.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** Syncs feedback replies; there are none. */
    public void c() {
    }

    /** Opens the conversation with customer service; there is no service here, so nothing opens. */
    public void startIm() {
    }
}
