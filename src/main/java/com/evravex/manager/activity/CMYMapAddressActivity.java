/*
 * Lets the user pick an address on a Baidu map. The device fix, a tapped map point or a typed
 * address (geocoded first, then reverse-geocoded) each yield a reverse-geocode result, and the
 * result's nearby POIs fill the suggestion list. Each such result also stores its coordinates and
 * its province, city and district fields in fields shared with the row click handler, and
 * mAddrList holds the rows the adapter shows. Tapping a row packs that row's name and address
 * together with those fields into an Intent. With mAddressSelectType 0, the only value set here,
 * the activity then opens CMYEditAddressActivity and finishes. The location and geocode callbacks
 * come from the CMYNewMapActivity base class.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYSuggestAddrAdapter;
import com.evravex.manager.controller.model.account.AddressMap;
import com.evravex.manager.response.CMYSuggestAddr;
import com.evravex.manager.utils.ManagerBase;
import com.evravex.manager.view.EditTextWithDelete;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图地址选择
 */
public class CMYMapAddressActivity extends CMYNewMapActivity<AddressMap>
        implements OnTouchListener, OnScrollListener, UncaughtExceptionHandler {

    /**
     * Backing list for the suggestion rows. It is handed to the adapter on every update, so a
     * clicked row position indexes it directly.
     */
    private final List<CMYSuggestAddr> mAddrList = new ArrayList<CMYSuggestAddr>();

    private EditTextWithDelete mAddrEt;
    private ListView mSuggestLv;
    private CMYSuggestAddrAdapter mSuggestAddrAdapter;
    /**
     * These three hold the province, district and city fields of the latest reverse-geocode
     * address detail as plain text.
     */
    private String mProvinceId;
    private String mDistrictId;
    private String mCityId;
    private LatLng mLatlng;
    /**
     * scrolled and lvindex hold the list's last visible position at scroll end and at touch-scroll
     * start. Their comparison picks the argument passed to setListViewHeight.
     */
    private int scrolled;
    private int lvindex;

    /**
     * 0 forwards the chosen address to CMYEditAddressActivity and 1 returns it as this activity's
     * result. afterOnCreate sets 0.
     */
    private int mAddressSelectType;

    @Override
    protected void onCreate(Bundle arg0) {
        // Set before super.onCreate so the base class's creation already sees it. Locating is
        // started explicitly by afterOnCreate once the views exist.
        mAutoLocate = false;
        super.onCreate(arg0);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new AddressMap(this.getLayoutInflater(), this, container);
        getWindow().getDecorView().findViewById(R.id.actionbar).setVisibility(View.GONE);
        LocationManager locationManager =
                (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The GPS check only warns with a long toast. The screen still opens and continues
        // normally.
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnable) {
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(this, "当前无法进行定位，请打开手机GPS。", duration);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initView();
        mAddressSelectType = 0;
        startLocate();
    }

    private void initView() {
        FrameLayout frameLayout = (FrameLayout) getElemetView(R.id.address_map);
        getElemetView(R.id.map_locate).setOnClickListener(this);
        getElemetView(R.id.actionbar_home_left).setOnClickListener(this);
        // 地图只占屏幕上半部分
        LayoutParams params = (LayoutParams) frameLayout.getLayoutParams();
        params.width = ManagerBase.getScreenWidth();
        params.height = ManagerBase.getScreenHeight() / 2;
        frameLayout.setLayoutParams(params);
        // 把百度地图控件加进来
        frameLayout.addView(mMapView, params);
        mAddrEt = (EditTextWithDelete) getElemetView(R.id.address_et);
        mSuggestLv = (ListView) getElemetView(R.id.address_suggest);
        mSuggestAddrAdapter = new CMYSuggestAddrAdapter(mContext);
        mSuggestLv.setAdapter(mSuggestAddrAdapter);
        mSuggestLv.setOnTouchListener(this);
        mSuggestLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                // The row at the clicked position supplies the address and name. The region fields
                // come from the most recent reverse-geocode result.
                Intent intent = new Intent();
                intent.putExtra("key_intent_data",
                        mAddrList.get(position).address);
                intent.putExtra("key_intent_addressname",
                        mAddrList.get(position).name);
                intent.putExtra("key_intent_addressprovince",
                        mProvinceId);
                intent.putExtra("key_intent_addresscity", mCityId);
                intent.putExtra("key_intent_addressdistrict",
                        mDistrictId);
                // Latitude and longitude come from the last reverse-geocode result. Before any
                // result arrives they fall back to the base class's mLocationX and mLocationY.
                intent.putExtra(
                        "key_intent_addresslait",
                        TextUtils.isEmpty(receiveAddrx) ? mLocationX
                                : receiveAddrx); // 纬度
                intent.putExtra(
                        "key_intent_addresslonggit",
                        TextUtils.isEmpty(receiveAddry) ? mLocationY
                                : receiveAddry);
                intent.putExtra("key_intent_id", "");// 地址ID

                // Type 0 passes the data on to the edit screen and reports RESULT_OK with no data
                // to the caller. Type 1 returns the Intent itself as the result.
                if (mAddressSelectType == 0) {
                    intent.setClass(CMYMapAddressActivity.this, CMYEditAddressActivity.class);
                    startNewActivity(intent);
                    setResult(Activity.RESULT_OK);
                    CMYMapAddressActivity.this.finish();
                } else if (mAddressSelectType == 1) {
                    setResult(Activity.RESULT_OK, intent);
                    CMYMapAddressActivity.this.finish();
                }
            }
        });
        mAddrEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit, including one that empties the field, resets mDecodeCount and
                // geocodes the full current text.
                mDecodeCount = 0;
                geoCode(arg0.toString());
            }
        });
        mAddrEt.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter geocodes the text again, and returning true consumes the key so the field
                // does not handle it itself. Every other key is left to the default handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        geoCode(mAddrEt.getText().toString());
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The base class handles the fix first. handleLocationData then reverse-geocodes
        // mLocation, or does nothing if there is still no location.
        VdsAgent.onReceiveLocation(this, location);
        super.onReceiveLocation(location);
        handleLocationData();
    }

    /**
     * 处理定位到的地址信息
     */
    private void handleLocationData() {
        // Also called by the locate button, so that button reuses the last stored fix rather than
        // requesting a new one.
        if (mLocation != null) {
            LatLng latlng =
                    new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            mDecodeCount = 0;
            reverseGeoCode(latlng);
        }
    }

    @Override
    public boolean handleMessageDelegate(int msgTyep, Object data) {
        return false;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        super.onGetReverseGeoCodeResult(result);
        // Failed results and results without POIs return early. In those cases the previous
        // suggestions, coordinates and region fields stay as they were.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiList = result.getPoiList();
            if (poiList == null || poiList.size() == 0) {
                return;
            }
            mLatlng = result.getLocation();
            // Stored as strings so the row click can pass them straight through. Once set, they
            // take the place of the mLocationX and mLocationY fallback.
            receiveAddrx = String.valueOf(mLatlng.latitude); // 纬度
            receiveAddry = String.valueOf(mLatlng.longitude);// 经度
            mProvinceId = result.getAddressDetail().province;
            mDistrictId = result.getAddressDetail().district;
            mCityId = result.getAddressDetail().city;
            // Clearing and refilling the same list keeps mAddrList and the adapter rows in step.
            // For example, 8 POIs yield rows 0 to 7 in POI order.
            mAddrList.clear();
            for (int i = 0; i < poiList.size(); i++) {
                PoiInfo poiInfo = poiList.get(i);
                CMYSuggestAddr mSuggestAddr =
                        new CMYSuggestAddr(poiInfo.name, poiInfo.address);
                mAddrList.add(mSuggestAddr);
            }
            mSuggestAddrAdapter.invalidateData(mAddrList);
        }
    }

    @Override
    public void handlerGetGeoCodeResult(GeoCodeResult result) {
        // A null geocode result is dropped. Otherwise the found point is reverse-geocoded after a
        // one-second delay, on a Handler bound to the calling thread's Looper, so its POIs replace
        // the suggestion list.
        mDecodeCount = 0;
        if (result != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reverseGeoCode(result.getLocation());
                }
            }, 1000);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // Only the locate button is handled here; every other id is left to the base class's
        // onClick called just above.
        switch (view.getId()) {
            case R.id.map_locate:
                handleLocationData();
                break;
            default:
                break;
        }
    }

    @Override
    public void uncaughtException(Thread arg0, Throwable arg1) {
        // Any uncaught exception delivered to this handler simply closes the screen.
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: a drag that starts with last visible position 3 and settles at 5 gives scrolled
        // 5 > lvindex 3, so setListViewHeight(false) is called. Settling at 3 or lower calls it
        // with true.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                scrolled = view.getLastVisiblePosition();
                if (scrolled > lvindex) {
                    if (mSuggestAddrAdapter != null) {
                        setListViewHeight(false);
                    }
                } else {
                    setListViewHeight(true);
                }
                break;

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                lvindex = view.getLastVisiblePosition();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false in every case lets the ListView still process the touch for scrolling
        // and item clicks.
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_MOVE:
                v.performClick();
                if (scrolled > lvindex) {
                    if (mSuggestAddrAdapter != null) {
                        setListViewHeight(false);
                    }
                } else {
                    setListViewHeight(true);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void setListViewHeight(boolean isLeastLine) {
        int totalHeight = 0;
        if (isLeastLine && mSuggestAddrAdapter.getCount() > 0) {
            View listItem = mSuggestAddrAdapter.getView(0, null, mSuggestLv);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计第一项的高度
        } else {
            for (int i = 0; i < mSuggestAddrAdapter.getCount(); i++) {
                View listItem = mSuggestAddrAdapter.getView(i, null, mSuggestLv);
                listItem.measure(0, 0); // 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }
    }

    @Override
    public void getClickAddress(ReverseGeoCodeResult result) {
        // Map-click results are applied without checking the error code. Only a null POI list is
        // skipped, and an empty one clears the suggestions.
        List<PoiInfo> poiList = result.getPoiList();
        if (poiList != null) {
            mLatlng = result.getLocation();
            receiveAddrx = String.valueOf(mLatlng.latitude); // 纬度
            receiveAddry = String.valueOf(mLatlng.longitude);// 经度
            mProvinceId = result.getAddressDetail().province;
            mDistrictId = result.getAddressDetail().district;
            mCityId = result.getAddressDetail().city;
            mAddrList.clear();
            for (int i = 0; i < poiList.size(); i++) {
                PoiInfo poiInfo = poiList.get(i);
                CMYSuggestAddr mSuggestAddr =
                        new CMYSuggestAddr(poiInfo.name, poiInfo.address);
                mAddrList.add(mSuggestAddr);
            }
            setListViewHeight(true);
            mSuggestAddrAdapter.invalidateData(mAddrList);
            // After copying, the result's own POI list is emptied; the suggestions remain in
            // mAddrList.
            poiList.clear();
        }
    }
}
