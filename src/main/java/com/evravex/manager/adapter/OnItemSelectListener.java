package com.evravex.manager.adapter;

/**
 * ItemSelectListener under the name the generic adapter's callers use.
 */
public interface OnItemSelectListener extends ItemSelectListener {
}
