/*
 * Shows a paged list of reception records fetched from the "myCaseList" API and opens a detail
 * screen for the tapped record. initView must run first, because onRefresh, onResult and
 * onItemClick all use the adapter and views it builds. A pull-down calls onRefresh, which restarts
 * at page 1. Reaching the end calls onDataLoaded, which asks for the next page. Each response
 * reaches onResult, which first runs the subclass hook isMainActivity and then replaces or appends
 * the rows depending on isLoadMore.
 */
package com.evravex.dtd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.ReceptionItem;
import com.evravex.dtd.activity.CMYReceptionInfoActivity;
import com.evravex.dtd.activity.CMYReceptionInfoNotPayActivity;
import com.evravex.dtd.activity.CMYReceptionInfoPayActivity;
import com.evravex.dtd.adapter.ReceptionAdapter;
import com.evravex.dtd.adapter.ReceptionItemListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 接车中心消息界面
 */
public abstract class CMYReceptionBaseFragment extends CMYFragment implements
		ReceptionItemListener {
	Activity activity7 = null;
	public List receptionItems = new ArrayList();// 接车中心数据
	private ReceptionAdapter adapter = null;
	private RelativeLayout noDataLayout = null;// 无数据
	View rootView = null;
	String status = "";// 获取数据状态
	/**
	 * Read once, when the instance is created, from CMYApplication.consumeFlag(); it is not
	 * re-read later.
	 */
	boolean alwaysReload = CMYApplication.getInstance().consumeFlag();// 为true时每次都重新加载
	private ListView listView7 = null;
	/**
	 * Set by onRefresh (false) and onDataLoaded (true) before each request, so onResult knows
	 * whether to replace or append.
	 */
	private boolean isLoadMore = false;

	/**
	 * 初始化控件
	 */
	protected final void initView(View view) {
		// 上下拉刷新
		pullEnabled = true;
		listView = (PullToRefreshListView) view
				.findViewById(R.id.message_listview);
		listView7 = (ListView) listView.getRefreshableView();
		initListView();
		// 设置Adapter
		adapter = new ReceptionAdapter(activity7, receptionItems, imageLoader,
				displayOptions);
		listView7.setAdapter(adapter);
		listView7.setDividerHeight(0);
		listView7.setVerticalScrollBarEnabled(false);// 隐藏滚动条
		listView7.setCacheColorHint(0);
		adapter.setListener(this);
		// 初始化无数据布局
		noDataLayout = (RelativeLayout) view.findViewById(R.id.nodata_layout);
	}

	@Override
	public final void onRefresh() {
		isLoadMore = false;
		pageIndex = 1;
		receptionItems.clear();
		adapter.setData(receptionItems);
		// The list is emptied before the request is sent, so the old rows are gone while page 1 is
		// loading.
		loadPage("1");
	}

	@Override
	public final void onDataLoaded() {
		isLoadMore = true;
		// pageIndex is incremented before the request, so after page 1 the next call asks for "2",
		// then "3".
		loadPage(String.valueOf(++pageIndex));
	}

	@Override
	public final void onResult(JsonObject result) {
		// The abstract hook runs at the start of every response, before any parsing.
		isMainActivity();
		// A first page replaces the list with this response's rows; a load-more page is appended
		// to the rows already shown.
		if (!isLoadMore) {
			receptionItems = new ArrayList();
		}
		// Assumes the response always contains a "data" object; only a missing "list" inside it is
		// handled.
		JsonArray jsonArr = result.getJsonObject("data").getJsonArray("list");
		// A missing "list" array leaves the view and adapter untouched, though on a first page
		// receptionItems has already been replaced.
		if (jsonArr != null) {
            for(int i = 0; i < jsonArr.length(); i++){
            	JsonObject jsonObj = jsonArr.getJsonObject(i);
            	ReceptionItem item = new ReceptionItem(jsonObj);
            	receptionItems.add(item);
            }
            // An empty load-more page only shows the no-more toast, and the rows already shown
            // stay as they are.
            if(isLoadMore && jsonArr.length() == 0){// 没有更多数据
            	showToast(getResources().getString(R.string.cmy_str_error_nomore));
            }else{
            	// 更新显示View
        		if(receptionItems.size() > 0){
        			noDataLayout.setVisibility(View.GONE);// 有数据
        		}else{// 无数据
        			noDataLayout.setVisibility(View.VISIBLE);
        		}
        		adapter.setData(receptionItems);// 更新数据
            }
		}
	}

	/**
	 * 加载指定页数据
	 */
	public final void loadPage(String page) {
		RequestParams params = getRequestParams();
		params.put("p", page);
		params.put("status", status);
		// Fixed page size of 10 rows, sent together with the page number and the status filter.
		params.put("pageRows", Integer.valueOf(10));
		ApiClient.request("myCaseList", params, responseHandler);
	}
	
	@Override
	public final void onLowMemoryHook() {
		super.onLowMemoryHook();
		// 显示无数据界面
		noDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(int errorCode, String[] errorMsgs) {
		showImages(errorCode, errorMsgs);
	}

	/**
	 * 判断跳转到哪个Activity
	 */
	@Override
	public final void onItemClick(int position, ReceptionItem item) {
		// Status "0" wins over everything, then issue "1", then pay state "1" or "0". Example:
		// status "2", issue "0", payState "1" gives flag 3. Any other pay state leaves flag 0,
		// which ends in the error dialog.
		int flag = 0;
		if (item.getStatus().equals("0")) {
			flag = 1;//1:跳转到详情
		} else if  (item.getIssue().equals("1")) {
			flag = 2;//2:有问题,跳转到详情并带问题标识
		} else {
			if (item.getPayState().equals("1")){
				flag = 3;//3，已支付
			}		
			if (item.getPayState().equals("0")){
				flag = 4;//4，未支付
			}
		}
		((ReceptionItem) receptionItems.get(position)).setStatus("0");
		adapter.setData(receptionItems);// 改变状态
		Intent intent = new Intent();
		intent.putExtra("intent_receptioncenter_object", item.getInfo());
		if (flag == 1 || flag == 2) {// 详情
			if(flag == 2){
				intent.putExtra("intent_receptioncenter_issu", "yes");
			}else{
				intent.putExtra("intent_receptioncenter_issu", "no");
			}
			openActivityWithIntent(CMYReceptionInfoActivity.class, intent);
		} else if (flag == 3) {// 已经支付
			openActivityWithIntent(CMYReceptionInfoPayActivity.class, intent);
		} else if (flag == 4){// 未支付
			openActivityWithIntent(CMYReceptionInfoNotPayActivity.class, intent);
		} else{// 数据异常
			showAppDialog("该条数据异常，请拨打星途客服解决！");
		}		
	}

	protected abstract void isMainActivity();
	
}
