/*
 * Callback that receives the index of the row picked in a PopupHelper option list.
 */
package com.evravex.manager.util;

/**
 * Told which row of a maintenance option popup (see PopupHelper) was picked.
 */
public interface MrTypeSelectListener {
    void onTypeSelected(int position);
}
