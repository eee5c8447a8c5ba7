/*
 * Shared paging for record lists. initList builds the pull list, the adapter and the empty view,
 * loadPage sends a request, and handleResponse appends each answer's rows to items. Pulling down
 * runs onRefresh, which clears items and asks for page 1. Pulling up runs onLoadMore, which asks
 * for the next page. Subclasses set queryKey and typeFilter, which every later request sends, and
 * they supply beforeParse, which runs before each answer is parsed.
 */
package com.evravex.manager.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.adapter.MRAdapter;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.model.MRItem;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public abstract class CMYMRBaseFragment extends CMYFragment{
    
    /**
     * Public and replaceable by subclasses. handleResponse appends to whichever list is here at
     * that moment and passes it to the adapter.
     */
    public List items = null;

    private MRAdapter adapter = null;

    private RelativeLayout emptyView = null;
    
    View rootView = null;

    /**
     * True only while the last request came from onLoadMore. It decides whether an empty answer
     * means there are no more pages.
     */
    private boolean loadingMore = false;

    String typeFilter = "";
    
    String queryKey = "";

    /**
     * The 1-based page last asked for by a pull. onRefresh sets it back to 1.
     */
    private int pageIndex = 1;

    boolean pullRefreshEnabled = false;

    ListView pullListView = null;

    private PullToRefreshListView refreshView;

    /** The list of the page's pull-to-refresh view: pulling down refreshes, pulling up loads more. */
    private void initPullListView(View root) {
        refreshView = (PullToRefreshListView) root.findViewById(R.id.message_listview);
        refreshView.setPullRefreshEnabled(pullRefreshEnabled);
        refreshView.setPullLoadEnabled(pullRefreshEnabled);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                onLoadMore();
            }
        });
        pullListView = refreshView.getRefreshableView();
    }

    /** Asks for one page (1-based, 10 rows) of the records of type queryKey and place typeFilter. */
    final void loadPage(String page) {
        RequestParams params = new RequestParams();
        params.put("p", page);
        params.put("pageRows", String.valueOf(10));
        params.put("record_type", queryKey);
        params.put("record_place_type", typeFilter);
        ApiClient.request("getMaintainRecords", params, responseHandler);
    }
    
    protected final void initList (View root) {
        // Set before initPullListView reads it, so both pull directions are enabled.
        pullRefreshEnabled = true;
        items = new ArrayList();
        
        initPullListView(root);

        // initList has to run before any answer arrives, because handleResponse uses refreshView,
        // adapter and emptyView, which are set here.
        adapter = new MRAdapter(mContext);
        pullListView.setAdapter(adapter);
        adapter.setData(items);

        pullListView.setDividerHeight(0);
        pullListView.setVerticalScrollBarEnabled(false);
        pullListView.setCacheColorHint(0);
        
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyViewXML);
    }

    public final void onRefresh() {
        loadingMore = false;
        pageIndex = 1;

        // Cleared before the request, so page 1 replaces the old rows instead of being appended
        // after them.
        items.clear();
        loadPage(String.valueOf(1));
    }

    public final void onLoadMore() {
        loadingMore = true;
        // For example, after pages 1 and 2, a pull up asks for page 3 and its rows are appended.
        pageIndex += 1;
        loadPage(String.valueOf(pageIndex));
    }
    
    protected abstract void beforeParse ();

    @Override
    public final void handleResponse(JsonObjectWrapper jsonObject) {
        // Both pull indicators are stopped, whichever pull started the request.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        beforeParse ();
        
        JsonObjectWrapper json = jsonObject.getJsonObject("data");
        
        JsonArray jsonArray = json.getJsonArray("Limit");
        
        for ( int i = 0; i < jsonArray.length(); i ++ ) {
            JsonObjectWrapper mrObj = jsonArray.getJsonObject(i);
            MRItem item = new MRItem(mrObj);
            items.add(item);
        }

        // An empty page during load more only shows the all-loaded toast and leaves the adapter
        // and empty view alone. Any other answer updates both, so an empty refresh shows the empty
        // view.
        if (loadingMore && jsonArray.length() == 0 ) {
            String str = getResources().getString(R.string.t_appointment_loaded);
            ToastManager.getInstance().show(str);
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

    /**
     * Shows the empty view whatever items holds. The next answer sets it again.
     */
    public final void onPageShow() {

        emptyView.setVisibility(RelativeLayout.VISIBLE);
    }

}
