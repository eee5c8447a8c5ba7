// Stand-in for the vendor info reader: there is no packaged app information, so it reads "".
package com.vendor.lib.util;

import android.content.Context;

public class InfoReader {

    public static String read(Context context) {
        return "";
    }
}
