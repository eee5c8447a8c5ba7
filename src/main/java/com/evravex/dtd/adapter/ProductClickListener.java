/*
 * Callback for the two buttons of a held-package row, each given that row's WashCardItem.
 */
package com.evravex.dtd.adapter;

import com.evravex.dtd.model.WashCardItem;

/**
 * The two actions of a held package's row: book a wash with it, or see its detail.
 */
public interface ProductClickListener {

	void onDiscountPackageSelected(WashCardItem item);

	void onDiscountPackageDetail(WashCardItem item);
}
