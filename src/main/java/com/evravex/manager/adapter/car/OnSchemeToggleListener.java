/*
 * Single-method callback for a scheme row being ticked or unticked.
 */
package com.evravex.manager.adapter.car;

/**
 * Told when the car scheme of row i (its id schemeId) is ticked or unticked.
 */
public interface OnSchemeToggleListener {
    void toggleSelection(int i, String schemeId);
}
