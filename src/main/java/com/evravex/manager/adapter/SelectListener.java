/*
 * Gets only a violation's id, never its new state, so the receiver tracks selection itself.
 */
package com.evravex.manager.adapter;

/**
 * Told when the user ticks or unticks a violation of IllegalAdapter.
 */
public interface SelectListener {

	void toggleSelection(String id);
}
