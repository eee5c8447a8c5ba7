package com.evravex.manager.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastHelper;
import com.evravex.manager.R;
import com.evravex.manager.adapter.MRAdapter;
import com.evravex.manager.model.MRItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged MR list shared by the tabs; subclasses supply beforeParse and their own query rules.
 */
public abstract class CMYMRBaseFragment extends CMYFragment{
    
    public List items = null;

    private MRAdapter adapter = null;

    private RelativeLayout emptyView = null;
    
    View rootView = null;

    private boolean loadingMore = false;

    String typeFilter = "";
    
    String queryKey = "";

    private int pageIndex = 1;
    
    protected final void initList (View root) {
        pullRefreshEnabled = true;
        items = new ArrayList();
        
        initPullListView(root);

        adapter = new MRAdapter(hostActivity);
        pullListView.setAdapter(adapter);
        adapter.setData(items);

        pullListView.setDividerHeight(0);
        pullListView.setVerticalScrollBarEnabled(false);
        pullListView.setCacheColorHint(0);
        
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyViewXML);
    }

    @Override
    public final void onRefresh() {
        // Refresh restarts at page 1 and clears items so the next response replaces rather than
        // appends.
        loadingMore = false;
        pageIndex = 1;

        items.clear();

    }

    @Override
    public final void onLoadMore() {
        loadingMore = true;
        // Pages are 1-based; load more advances one page and the response is appended.
        pageIndex += 1;
        String.valueOf(pageIndex);
    }
    
    protected abstract void beforeParse ();

    @Override
    public final void handleResponse(JsonObject jsonObject) {
        beforeParse ();
        
        JsonObject json = jsonObject.getJsonObject("data");
        
        // Items come from data.Limit; a missing key would make this throw.
        JsonArray jsonArray = json.getJsonArray("Limit");
        
        for ( int i = 0; i < jsonArray.length(); i ++ ) {
            JsonObject mrObj = jsonArray.getJsonObject(i);
            MRItem item = new MRItem(mrObj);
            items.add(item);
        }

        // An empty page during load more only shows an "all loaded" toast and leaves the list and
        // empty view as they are.
        if (loadingMore && jsonArray.length() == 0 ) {
            String str = getResources().getString(R.string.t_appointment_loaded);
            ToastHelper.getInstance().show(str);
        } else {
            // 设置EmptyView显示
            if (items.size() > 0) {
                emptyView.setVisibility(RelativeLayout.GONE);
            } else {
                emptyView.setVisibility(RelativeLayout.VISIBLE);
            }
            adapter.setData(items);
        }
    }

    @Override
    public final void onPageShow() {
        super.onPageShow();

        emptyView.setVisibility(RelativeLayout.VISIBLE);
    }

}
