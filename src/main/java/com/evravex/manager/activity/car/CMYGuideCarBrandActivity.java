/*
 * Shows the first guided car-selection step: a list of car brands sorted by FirstWord, with a
 * letter side bar beside it. After the layout is built, the guide position is set to 0 and the
 * base class's network car request is sent. A tag-36 reply has its "data" array parsed into
 * brands, which are sorted and handed to the adapter. Tapping a brand starts a new archive in the
 * application's car manager and opens the series step with that brand's CarID, while launchBack
 * saves the archive and closes the screen.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.view.CMYSideBar;
import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.car.CMYCarBrandAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.view.GuideCarBrandController;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.car.CMYCarBrand;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CMYGuideCarBrandActivity extends
        CMYBaseGuideCarActivity<GuideCarBrandController> implements
        CMYBaseAdapter.ChildClickListener<CMYCarBrand> {
    /**
     * Created in initSideView, which afterOnCreate runs before onRefresh, so the adapter exists
     * before any reply reaches handleMessageDelegate.
     */
    private CMYCarBrandAdapter mAdapter;
    private ListView mCarBrandLv;
    /**
     * These letters are joined into one string and passed to the side bar as its sections, with
     * '#' at both ends.
     */
    private final char[] mEnChars = new char[] { '#', 'A', 'B', 'C', 'D', 'E',
            'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
            'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
    /**
     * Each tag-36 reply appends to this list, and the whole list is then sorted in place and given
     * to the adapter. getDataFromDb replaces the reference outright, even with an empty or null
     * result.
     */
    private List<CMYCarBrand> mCarBrandList = new ArrayList<CMYCarBrand>();

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new GuideCarBrandController(getLayoutInflater(), this, container);
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(
                ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_isnot_carbrand);
        initActionBar(R.string.cmy_str_fill_brand, null, actionBarItem,
                CMYGuideCarBrandActivity.this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The list view must be fetched before initSideView, because that method links it to the
        // side bar and sets the adapter on it.
        mCarBrandLv = (ListView) getElemetView(R.id.lv);
        initSideView();
        // Marks this screen as guide step 0; the series, year and type screens set 1, 2 and 3.
        mCurrentGuidePosition = 0;
        // Runs last so that the adapter is already attached when the reply arrives.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        sendCarBrandRequest();
    }

    private void sendCarBrandRequest() {
        sendNetCarRequest();
    }

    private void initSideView() {
        CMYSideBar sideBar = (CMYSideBar) getElemetView(R.id.sidebar);
        sideBar.setTextColor(getResources().getColor(R.color.black));
        // The side bar is linked to the brand list here and to the show_char text view as its
        // popup below.
        sideBar.setListView(mCarBrandLv);
        sideBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        StringBuilder sb = new StringBuilder();
        for (char c : mEnChars) {
            sb.append(c);
        }
        sideBar.setSections(sb.toString().toCharArray());
        // postInvalidate schedules a redraw, so the new sections appear without waiting for
        // another layout pass.
        sideBar.postInvalidate();
        TextView show_char = (TextView) getElemetView(R.id.show_char);
        sideBar.setPopupView(show_char);
        mAdapter = new CMYCarBrandAdapter(mContext);
        mAdapter.setOnChildClickListener(this);
        mCarBrandLv.setAdapter(mAdapter);
        // A divider height of 0 hides the dividers, and a cache color hint of 0 is transparent.
        mCarBrandLv.setDividerHeight(0);
        mCarBrandLv.setCacheColorHint(0);
    }

    @Override
    public void launchBack() {
        // Backing out of this step does not return to an earlier screen; it saves the archive and
        // finishes through updateGuideCar.
        updateGuideCar();
    }

    @Override
    public boolean handleMessageDelegate(int tag, Object obj) {
        // Returning false for any other tag tells the caller that this screen did not consume the
        // message.
        boolean handled = true;
        switch (tag) {
            case 36:
                JsonObjectWrapper json = (JsonObjectWrapper) obj;
                // Each element is turned back into text and parsed into a CMYCarBrand. An empty
                // "data" array adds nothing, but the list is still re-sorted and the adapter
                // refreshed.
                JsonArray jsonArray = json.getJsonArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object jo = jsonArray.get(i);
                    CMYCarBrand mCarBrand = JsonUtils.fromJson(jo.toString(), CMYCarBrand.class);
                    mCarBrandList.add(mCarBrand);
                }
                // String order on FirstWord puts "#" (code 35) before "A" (code 65), which matches
                // the order of the side bar letters.
                Collections.sort(mCarBrandList, new BrandComparator());
                mAdapter.invalidateData(mCarBrandList);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Reads brands from the local car database only when the "is_available" preference is true. It
     * returns true only when a non-empty list was loaded, sorted and shown.
     */
    private boolean getDataFromDb() {
        boolean ret = false;
        boolean available = CMYApplication.getInstance().getPreference()
                .get("is_available", false);
        if (!available) {
            return ret;
        }
        mCarBrandList = CMYApplication.getInstance().getCarDBManager().getCarBrands();
        if (mCarBrandList != null && mCarBrandList.size() != 0) {
            Collections.sort(mCarBrandList, new BrandComparator());
            mAdapter.invalidateData(mCarBrandList);
            ret = true;
        }
        return ret;
    }

    private void updateGuideCar() {
        // Clears "key_from" from the transfer cache before the archive is saved.
        CMYApplication.getInstance().getTransferCache().remove("key_from");

        CMYApplication.getInstance().getCarManager().saveCarArchives();
        // When "data_net" is set, it is reset to false and one toast is shown, so the toast
        // appears only once per setting of the flag.
        if (CMYApplication
                .getInstance()
                .getPreference()
                .get("data_net", false)) {
            CMYApplication
                    .getInstance()
                    .getPreference()
                    .put("data_net",
                            false);
            showToast(R.string.cmy_str_change_local_data);
        }
        finish();
    }

    @Override
    public void onChildClickListener(CMYCarBrand carBrand) {
        // A fresh archive is built on each tap, so fields from an earlier pass are dropped.
        // MarketName starts as the brand name and is replaced by the model name in the type step.
        CMYCarArchives archives = new CMYCarArchives();
        archives.CarInfo.CarBrandName = carBrand.Name;
        archives.CarInfo.CarBrandLogo = carBrand.BrandLogo;
        archives.CarInfo.MarketName = carBrand.Name;

        CMYApplication.getInstance().getCarManager().setCarArchives(archives);

        Intent intent = new Intent();
        // The series screen reads this value back into mCarId. Every guide step uses request code
        // 129.
        intent.putExtra("key_intent_id", carBrand.CarID);
        intent.setClass(mContext, CMYGuideCarSeriesActivity.class);
        startNewActivityForResult(intent, 129,
                true);
    }

    /**
     * The comparator is raw, so compare casts both arguments to CMYCarBrand. A null FirstWord on
     * the left-hand brand throws NullPointerException.
     */
    public class BrandComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareBrands((CMYCarBrand) arg0, (CMYCarBrand) arg1);
        }

        public int compareBrands(CMYCarBrand brand1, CMYCarBrand brand2) {
            return brand1.FirstWord.compareTo(brand2.FirstWord);
        }
    }
}
