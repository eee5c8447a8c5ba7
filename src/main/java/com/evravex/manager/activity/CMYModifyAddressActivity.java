/*
 * Lists the member's saved addresses and lets the user add one, delete one or set the default. In
 * pick mode it instead returns one typed address to the caller. A boolean intent extra chooses the
 * mode. Pick mode uses the destination title and a done action and has no swipe menu. Otherwise
 * the start-address title, an edit action and a swipe menu are used. Server calls are told apart
 * by code: 52 lists, 53 adds, 55 deletes and 57 sets the default. Each successful change reloads
 * the list through code 52.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.json.JsonArray;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.helper.ResourceHelper;
import com.evravex.manager.adapter.CMYDefaultAddressAdapter;
import com.evravex.manager.response.CMYDefaultAddress;
import com.evravex.manager.request.CMYAddDetailRequest;
import com.evravex.manager.request.CMYAddressActionRequest;
import com.evravex.manager.view.EditTextWithDelete;
import com.markupartist.ActionBar;
import com.swipelistview.SwipeMenuCreator;
import com.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for modifying or choosing the user's address
 *
 */
public class CMYModifyAddressActivity extends CMYMapActivity {
    /**
     * Address input
     */
    EditTextWithDelete addressInput;

    /**
     * List for addresses that should be displayed
     */
    private SwipeMenuListView addressList;

    /**
     * Button to start locating
     */
    private ImageButton locateButton;

    /**
     * Adapter for address list
     */
    private CMYDefaultAddressAdapter addressAdapter;

    /**
     * List of addresses
     */
    List<CMYDefaultAddress> addresses;
    
    /**
     * Holds the AddrDetail of the listed address whose Status is "1". It is empty when the list
     * has none and null until the first list answer arrives.
     */
    private String defaultAddressDetail;

    /**
     * Selected address
     */
    CMYDefaultAddress selectedAddress;

    /**
     * The last address string from a location report.
     */
    private String currentAddress = "";

    private SwipeMenuCreator swipeMenuCreator;

    private AdapterView.OnItemClickListener itemClickListener;

    public CMYModifyAddressActivity() {
        // Both listeners receive this activity when it is constructed, before onCreate.
        itemClickListener = new AddressItemClickListener(this);
        swipeMenuCreator = new SwipeMenuCreatorImpl(this);
    }

    static void sendUpdateAction(CMYModifyAddressActivity activity, String url, String addrId) {
        // Request code 57 leads to the "default address set" toast in handleResponse.
        activity.sendAddressAction(57, url, addrId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modifyaddress);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public final void updateCurrentCity() {
        super.updateCurrentCity();

        // Every location report replaces the box's text with the reported address, so typed text
        // can be overwritten while the client is still reporting.
        currentAddress = location.getAddrStr();
        ResourceHelper.setText(addressInput, currentAddress);
    }

    protected final void initViews() {
        ActionBar.ActionBarItem actionItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.actionbar_edit_title);

        int resourceId = R.string.title_start_addr;
        // isPickMode reads the boolean extra "key_intent_data". When the extra is absent it
        // returns false, and edit mode is used.
        if (isPickMode()) {
            resourceId = R.string.title_dest_addr;
            actionItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.tv_done);
        }

        initTitleWithRight(resourceId, actionItem, this);
        addressInput = (EditTextWithDelete) findViewById(R.id.et_address_input);
        addressList = (SwipeMenuListView) findViewById(R.id.lv_address);
        locateButton = (ImageButton) findViewById(R.id.ib_locate);
        locateButton.setOnClickListener(this);

        addresses = new ArrayList<CMYDefaultAddress>();
        addressAdapter = new CMYDefaultAddressAdapter(this);
        addressList.setAdapter(addressAdapter);
        addressList.smoothCloseMenu();

        if (!isPickMode()) {
            addressList.setMenuCreator(swipeMenuCreator);
        }

        addressList.setOnItemClickListener(itemClickListener);
        Intent intent = getIntent();

        // An address passed in fills the box, and no location is started. Otherwise the box waits
        // for the first location report.
        if (StringUtils.isEmpty(intent.getStringExtra("key_intent_addr"))) {
            startLocation();
        } else {
            ResourceHelper.setText(addressInput, intent.getStringExtra("key_intent_addr"));
        }

        addressList.setOnMenuItemClickListener(new SwipeMenuItemClickListener(this));

        // The saved addresses are requested in both modes.
        requestAddressList();
    }

    /**
     * delete current address
     */
    public final void deleteAddress() {
        String url = "v2/member/del-common-addr";
        // selectedAddress must already be set before this is called; its AddrID is sent with code
        // 55.
        sendAddressAction(55, url, selectedAddress.AddrID);
    }

    /**
     * initiate a request to query addresses belonging to the current person
     */
    private void requestAddressList() {
        String url = "v2/member/list-common-addr";
        sendRequest(url, null, 52);
    }

    /**
     * Send general request for address
     */
    private void sendAddressAction(int requestCode, String url, String addrId) {
        CMYAddressActionRequest request = new CMYAddressActionRequest(addrId);
        sendRequest(url, request, requestCode);
    }

    public final void onRetry() {
        requestAddressList();
    }

    public final void onEmpty() {
        setEmptyState(true);
    }

    @Override
    public final void handleFailure(String message) {
        // Only a refused address list leaves the screen with nothing to show.
        if (requestCode == 52) {
            onEmpty();
        }
    }

    @Override
    public final void handleResponse(JsonObjectWrapper event) {
        super.handleResponse(event);

        switch (requestCode) {
            case 52: {
                JsonArray array = event.optJsonArray("data");

                // A null or empty list shows the empty state, and the previous addresses are
                // cleared.
                if ((array == null) || (array.length() == 0)) {
                    setEmptyState(true);
                    defaultAddressDetail = "";
                    addresses = new ArrayList<CMYDefaultAddress>();
                    addressAdapter.invalidateData(addresses);
                    break;
                }

                setEmptyState(false);
                defaultAddressDetail = "";
                // Addresses are built into a fresh list and swapped in only when it is complete.
                List<CMYDefaultAddress> _addresses = new ArrayList<CMYDefaultAddress>();
                
                for (int index = 0; index < array.length(); ++ index) {
                	String data = array.get(index).toString();
                	CMYDefaultAddress address = (CMYDefaultAddress) JsonUtils.fromJson(data, CMYDefaultAddress.class);
                	
                	// Status "1" marks the default. If several addresses carry it the last one
                	// wins, and if none does the detail stays empty.
                	if (address.Status.equals("1")) {
                		defaultAddressDetail = address.AddrDetail;
                	}
                	_addresses.add(address);
                }
                
                addresses = _addresses;
                addressAdapter.invalidateData(addresses);
                break;
            }
            // The answers to delete, add and set-default each reload the list before showing their
            // toast.
            case 55: {
            	requestAddressList();
                ToastManager.getInstance().show(R.string.msg_delete_address_succ);
                break;
            }
            // Code 53 comes from launchGo adding an address, code 57 from setting the default.
            case 53: {
            	requestAddressList();
                ToastManager.getInstance().show(R.string.msg_add_address_succ);
                break;
            }
            case 57: {
            	requestAddressList();
                ToastManager.getInstance().show(R.string.msg_set_default_address_succ);
                break;
            }
        }
    }

    @Override
    public final void launchGo() {
        super.launchGo();

        String address = addressInput.getText().toString();
        
        // An empty box only shows a toast; nothing is sent or returned.
        if (StringUtils.isEmpty(address)) {
            ToastManager.getInstance().show(R.string.msg_no_address);
        } else if (isPickMode()) {
            Intent intent = new Intent();
            intent.putExtra("key_intent_data", address);
            // Pick mode answers with result code 120 and the typed text under "key_intent_data",
            // the same key that carries the mode flag on the way in.
            setResult(120, intent);
            finish();
        } else {
            CMYAddDetailRequest request = new CMYAddDetailRequest(address);
            // Edit mode saves the typed text as a new address under code 53, and that answer
            // reloads the list.
            sendRequest("v2/member/add-common-addr", request, 53);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.ib_locate: {
                // The locate button runs location again, which refills the box through
                // updateCurrentCity.
                startLocation();
                break;
            }
        }
    }
    
    @Override
    public final void launchBack() {
    	// Only edit mode reports back, returning the default address detail with RESULT_OK. That
    	// detail may be empty or null, as noted for defaultAddressDetail.
    	if (!isPickMode()) {
    		Intent intent = new Intent();
            intent.putExtra("key_intent_data", defaultAddressDetail);
            setResult(RESULT_OK, intent);
    	}
    	super.launchBack();
    }

    private boolean isPickMode() {
        return getIntent().getBooleanExtra("key_intent_data", false);
    }

    /** The empty note instead of the list, or the list. */
    private void setEmptyState(boolean empty) {
        findViewById(R.id.tv_address_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        addressList.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
