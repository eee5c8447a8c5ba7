/*
 * Shows the member's saved common addresses in a swipe list and lets the user add, edit, delete or
 * mark one as default. Each change goes through the controller's dispatchRequest with an endpoint
 * path and a numeric code. handleMessageDelegate switches on those same codes: 50 rebuilds the
 * list, and 53 and 54 just ask for the list again. The launch mode read from the intent decides
 * whether tapping a row returns that address to the caller or opens the editor. Coming back from
 * the editor (143) or the map picker (144) with RESULT_OK also reloads the list, and backing out
 * hands the default address text to the caller.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.adapter.CMYCommonAddressAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.account.AddressManager;
import com.evravex.manager.request.CMYSetAddressDefaultRequest;
import com.evravex.manager.response.CMYAddressBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuCreator;
import com.swipelistview.SwipeMenuItem;
import com.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class CMYAddressManagerActivity extends BaseActivity<AddressManager> {
    /**
     * Rows currently shown, kept in the same order as the adapter's data. List-view positions and
     * swipe-menu positions index straight into it.
     */
    private List<CMYAddressBean> mAddrList;
    private CMYCommonAddressAdapter mAdapter;
    private TextView mCommonTv;
    private SwipeMenuListView mAddressLv;
    /**
     * Row targeted by the most recent swipe-menu action.
     */
    private CMYAddressBean mAddress;
    /**
     * Launch mode taken from the key_intent_data extra. Only key_intent_address_get and
     * key_intent_address_edit give a row tap any effect; any other value, or null, makes taps do
     * nothing.
     */
    private String mAddressManagerType;
    /**
     * Detail text of the default address, handed back in launchBack. It is null until the first
     * list response arrives and empty when no row is marked default.
     */
    private String mDefAddrStr;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new AddressManager(getLayoutInflater(), this,
                container);
        initActionBar(R.string.cmy_str_bespeakinfo_edit_addrmanager, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mAddressManagerType = getIntent().getStringExtra("key_intent_data");
        ((RelativeLayout) mController.findView(R.id.cmy_activity_addressmanager_layout_add)).setOnClickListener(this);
        mCommonTv = (TextView) mController.findView(R.id.cmy_activity_addressmanager_tv_common);
        mAddressLv = (SwipeMenuListView) mController.findView(R.id.cmy_activity_addressmanager_listView);
        CMYCommonAddressAdapter.AddressClickListener addressClickListener = new CMYCommonAddressAdapter.AddressClickListener() {

            @Override
            public void onAddressClick(View v, CMYAddressBean addr) {
                // The editor gets the chosen address from the shared transfer cache under
                // key_tranfer_address, not from intent extras. Request code 143 is the one
                // onActivityResult checks before reloading.
                CMYApplication.getInstance().getTransferCache().put("key_tranfer_address", addr);
                startNewActivityForResult(CMYEditAddressActivity.class,
                        143, false);
            }
        };
        mAdapter = new CMYCommonAddressAdapter(this, addressClickListener);
        mAddressLv.setAdapter(mAdapter);
        mAddressLv.setSwipeDirection(1);
        mAddressLv.setMenuCreator(mcreator);
        mAddressLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is used directly on mAddrList, so the list must hold the same rows
                // the adapter is showing.
                mAddress = mAddrList.get(position);
                // The index follows the order in which mcreator adds menu items: 0 is the
                // set-default item and 1 is the delete item.
                if (index == 0) {
                    // 设置默认地址
                    CMYSetAddressDefaultRequest request = new CMYSetAddressDefaultRequest(mAddress.AddrID);
                    // Code 54 comes back through handleMessageDelegate, which reloads the list so
                    // the new default shows.
                    mController.dispatchRequest("v4/member/set-default-common-addr", request, 54);
                } else if (index == 1) {
                    CMYSetAddressDefaultRequest request = new CMYSetAddressDefaultRequest(mAddress.AddrID);
                    // Delete reuses the same request type, which carries only AddrID. Code 53
                    // triggers a reload.
                    mController.dispatchRequest("v4/member/del-common-addr", request, 53);
                }
                return false;
            }
        });

        SwipeMenuListView.SwipeListClickListener swipeClickListener = new SwipeMenuListView.SwipeListClickListener() {
            @Override
            public void onItemClick(int position) {
                CMYAddressBean addr = mAddrList.get(position);
                // In get mode the tapped address is returned to the caller and this screen closes.
                // In edit mode the tap opens the editor, the same as the adapter's own click
                // listener.
                if ("key_intent_address_get".equals(mAddressManagerType)) {
                    Intent i = new Intent();
                    i.putExtra("key_intent_addressname", addr.AddrDetail);
                    i.putExtra("key_intent_addresslait", addr.Locationx);
                    i.putExtra("key_intent_addresslonggit", addr.Locationy);

                    setResult(RESULT_OK, i);
                    finish();
                } else if ("key_intent_address_edit".equals(mAddressManagerType)) {
                    CMYApplication.getInstance().getTransferCache().put("key_tranfer_address", addr);
                    startNewActivityForResult(CMYEditAddressActivity.class,
                            143, false);
                }

            }
        };
        mAddressLv.setSwipeListCliclListener(swipeClickListener);
        // The first load starts as soon as the views and listeners are wired.
        sendAddrListRequest();
    }

    private void sendAddrListRequest() {
        mController.dispatchRequest("v4/member/list-common-addr", null, 50);
    }

    @Override
    public void onRefresh() {
        sendAddrListRequest();
    }

    @Override
    public boolean handleMessageDelegate(int what, Object obj) {
        boolean result = true;
        switch (what) {
            // Code 50 carries the list response. The old rows are cleared before the new ones are
            // parsed, so a reload never appends duplicates.
            case 50:
                if (mAddrList == null) {
                    mAddrList = new ArrayList<CMYAddressBean>();
                }
                mAddrList.clear();
                JsonArray array = (JsonArray) obj;
                // A null or empty array resets the default text. refreshAddressView then hides the
                // header and the list, because mAddrList is empty.
                if (array == null || array.length() == 0) {
                    mDefAddrStr = "";
                } else {
                    // dealJsonArray replaces the list and recomputes mDefAddrStr in the same pass.
                    mAddrList = dealJsonArray(array);
                    mAdapter.invalidateData(mAddrList);
                }
                refreshAddressView();
                break;
            case 54:// 设置默认地址
                sendAddrListRequest();
                break;
            case 53:// 删除地址
                sendAddrListRequest();
                break;
            // Code 20005 only re-applies visibility; it does not reload.
            case 20005:
                refreshAddressView();
                break;
            default:
                // Returning false tells the caller this code was not handled here.
                result = false;
                break;
        }
        return result;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cmy_activity_addressmanager_layout_add:
                // The map picker's result comes back as request code 144 in onActivityResult.
                startActivityForResult(new Intent(this, CMYMapAddressActivity.class),
                        144);
                break;
            default:
                break;
        }
    }

    /**
     * Parses each element by turning it into its JSON string and reading that into a
     * CMYAddressBean. mDefAddrStr ends as the AddrDetail of the last row whose Status is "1". With
     * statuses "0","1","1" it takes the third row's detail; with no "1" at all it stays empty.
     */
    private List<CMYAddressBean> dealJsonArray(JsonArray array) {
        mDefAddrStr = "";
        List<CMYAddressBean> addrlist = new ArrayList<CMYAddressBean>();
        for (int i = 0; i < array.length(); i++) {
            CMYAddressBean addr = JsonUtils.parseObject(array.get(i)
                    .toString(), CMYAddressBean.class);
            if (addr.Status.equals("1")) {
                mDefAddrStr = addr.AddrDetail;
            }
            addrlist.add(addr);
        }
        return addrlist;
    }

    /**
     * The header text and the list always share one visibility: both are hidden for a null or
     * empty list and both are shown otherwise.
     */
    private void refreshAddressView() {
        if (mAddrList == null || mAddrList.size() == 0) {
            mCommonTv.setVisibility(View.GONE);
            mAddressLv.setVisibility(View.GONE);
        } else {
            mCommonTv.setVisibility(View.VISIBLE);
            mAddressLv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the editor (143) or the map picker (144) triggers a reload. A
        // cancelled screen leaves the list as it is.
        switch (requestCode) {
            case 143:
                if (RESULT_OK == resultCode) {
                    sendAddrListRequest();
                }
                break;
            case 144:
                if (resultCode == RESULT_OK) {
                    sendAddrListRequest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds each row's swipe menu. The order of the addMenuItem calls sets the index seen in
     * onMenuItemClick, so reordering the two items would swap the default and delete actions.
     */
    private final SwipeMenuCreator mcreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem item = new SwipeMenuItem(
                    getApplicationContext());
            item.setBackground(R.color.text_color_light);
            item.setWidth(200);
            item.setTitle(getResources().getString(R.string.cmy_str_bespeakinfo_modify_defaulte));
            item.setTitleSize(16);
            item.setTitleColor(Color.WHITE);
            menu.addMenuItem(item);
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setBackground(R.color.cmy_font_orange);
            deleteItem.setWidth(200);
            deleteItem.setTitle(getResources().getString(R.string.cmy_str_delete));
            deleteItem.setTitleSize(16);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void launchBack() {
        // Passes the default address text back under key_intent_data before the normal back
        // handling runs.
        Intent intent = new Intent();
        intent.putExtra("key_intent_data", mDefAddrStr);
        setResult(RESULT_OK, intent);
        super.launchBack();
    }
}
