/*
 * Finds a frame layout by id inside an anchor view and shows or hides it, attaching the stored
 * click listener on each call. Instances come only from the static factory, which just wraps the
 * two arguments.
 */
package com.evravex.common.activity.actionbar;

import android.view.View;
import android.widget.FrameLayout;

import com.evravex.common.R;

public class NdLayoutController {

	private final View anchorView;
	private final View.OnClickListener clickListener;
	private FrameLayout ndLayout;

	private NdLayoutController(View anchorView, View.OnClickListener clickListener) {
		this.anchorView = anchorView;
		this.clickListener = clickListener;
	}

	public synchronized static NdLayoutController create(View anchorView, View.OnClickListener clickListener) {
		return new NdLayoutController(anchorView, clickListener);
	}

	public void setVisible(boolean visible) {
		if (anchorView != null) {
			// The lookup runs again on every call, so the field holds the latest result: a null
			// anchor leaves it unchanged, and a missing id sets it to null so nothing is shown or
			// hidden.
			ndLayout = (FrameLayout) anchorView.findViewById(R.id.nd_layout);
			if (ndLayout != null) {
				ndLayout.setOnClickListener(clickListener);
				ndLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}
}
