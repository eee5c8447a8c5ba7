/*
 * Holds one SparseArray of scrapped views per view type. setViewTypeCount must run first, rejects
 * counts below 1 and points currentScrapViews at the type-0 array.
 */
package com.evravex.common.view.viewpager;

import android.util.SparseArray;
import android.view.View;

class RecycleBin {
	private SparseArray<View>[] scrapViews;
	private int viewTypeCount;
	private SparseArray<View> currentScrapViews;

	private final View[] emptyViews = new View[0];
	private final int[] emptyTypes = new int[0];

	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException(
					"Can't have a viewTypeCount < 1");
		}
		@SuppressWarnings("unchecked")
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		// With a count of 1, scrapViews has one array and currentScrapViews is that array.
		currentScrapViews = scrapViews[0];
		this.scrapViews = scrapViews;
	}
}
