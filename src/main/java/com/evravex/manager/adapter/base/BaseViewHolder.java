/*
 * Holds a row's root view and caches child views by resource id, so later findView calls for the
 * same id skip findViewById.
 */
package com.evravex.manager.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * ViewHolder的層級View
     */
    public View rootView;

    private SparseArray<View> views;

    public BaseViewHolder(View view) {
        super(view);
        this.rootView = view;
        views = new SparseArray<>();
    }

    /**
     * 通过控件ID取得控件实例
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        // A missing id is stored as null, so it is looked up again on every call.
        if (view == null) {
            view = rootView.findViewById(resId);
            views.put(resId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails where the result is
        // assigned.
        return (T) view;
    }
}
