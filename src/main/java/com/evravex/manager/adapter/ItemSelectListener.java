/*
 * Receives the picked item as a plain Object, whatever the adapter's element type is.
 */
package com.evravex.manager.adapter;

/**
 * Told which item of a list the user picked.
 */
public interface ItemSelectListener {
	void onItemSelected(Object value);
}
