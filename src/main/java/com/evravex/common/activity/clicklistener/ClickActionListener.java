/*
 * Marker type: a click listener that adds no members to View.OnClickListener.
 */
package com.evravex.common.activity.clicklistener;

import android.view.View;

public interface ClickActionListener extends View.OnClickListener {
}
