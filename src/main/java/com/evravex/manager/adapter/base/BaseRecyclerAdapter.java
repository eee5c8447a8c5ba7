/*
 * Base for RecyclerView adapters that keeps a context, an inflater made from it, and a list of
 * items of type O. Subclasses supply holders of type T and bind them by indexing that list.
 */
package com.evravex.manager.adapter.base;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.evravex.common.util.StringUtil;
import com.evravex.manager.adapter.CMYBaseAdapter;

import java.util.List;

public abstract class BaseRecyclerAdapter<T extends BaseViewHolder, O> extends RecyclerView.Adapter<T> {

    protected Context context;

    protected LayoutInflater inflater;

    protected List<O> items;

    protected CMYBaseAdapter.ChildClickListener childClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setChildClickListener(CMYBaseAdapter.ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * The list is stored as given. Only a call on the main thread triggers notifyDataSetChanged
     * here; callers on other threads must request the refresh on the main thread themselves.
     */
    public void setItems(List<O> items) {
        this.items = items;
        // 只在主线程中直接刷新
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return (items == null) ? 0 : items.size();
    }

    protected static boolean isNotEmpty(String text) {
        return !StringUtil.isEmptyOrNull(text);
    }

}
