// Stand-in for the QQ SDK (IUiListener, obfuscated as com.tencent.tauth.b_2): share outcome.
package com.tencent.tauth;

public interface b_2 {

    /** Cancelled. */
    void a();

    /** Completed. */
    void a(Object response);

    /** Failed. */
    void a(d_2 error);
}
