/*
 * Shows the third guide step, listing model years for the chosen series in numeric order. The
 * series id arrives in "key_intent_id" and is kept in mCarBrandId. The header shows the brand logo
 * and the brand and series names from the archive. After guide position 2 is set, the request goes
 * out, and a tag-38 reply fills the list. Choosing a year stores it as CarYearName in the archive
 * and opens the type step with the item's CarID.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.car.CMYCarYearAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.view.GuideCarTypeController;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.car.CMYCarCategory;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CMYGuideCarYearActivity extends
        CMYBaseGuideCarActivity<Object> implements
        CMYBaseAdapter.ChildClickListener<CMYCarCategory> {
    private CMYCarYearAdapter mAdapter;
    /**
     * Each tag-38 reply appends to this list, while getCarCategoryFromDB replaces it.
     */
    private List<CMYCarCategory> mCarCategoryList = new ArrayList<CMYCarCategory>();

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // The controller built here is a GuideCarTypeController.
        mController = new GuideCarTypeController(getLayoutInflater(), this, container);
        // When the extra is missing, showEmptyIntentError is called and setup goes on with
        // mCarBrandId unchanged.
        if (getIntent().hasExtra("key_intent_id")) {
            mCarBrandId = getIntent().getStringExtra("key_intent_id");
        } else {
            showEmptyIntentError();
        }
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(
                ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_isnot_car_year);
        initActionBar(R.string.cmy_str_fill_year, null, actionBarItem,
                CMYGuideCarYearActivity.this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        ListView lv = (ListView) getElemetView(R.id.lv);
        ImageView img_carinfo_icon = (ImageView) getElemetView(R.id.img_carinfo_icon);
        TextView tv_carinfo_type = (TextView) getElemetView(R.id.tv_carinfo_type);

        CMYCarArchives archives = CMYApplication.getInstance().getCarManager()
                .getCarArchives();
        CMYApplication.getInstance().getImageLoaderManager()
                .displayImage(mContext, archives.CarInfo.CarBrandLogo, img_carinfo_icon);
        // Only the brand and series are shown here, separated by two tabs, because the year is
        // what this step chooses.
        tv_carinfo_type.setText(archives.CarInfo.CarBrandName + "\t\t"
                + archives.CarInfo.CarSeriesName);

        mAdapter = new CMYCarYearAdapter(mContext);
        mAdapter.setOnChildClickListener(this);
        lv.setAdapter(mAdapter);
        lv.setDividerHeight(0);
        lv.setCacheColorHint(0);
        // 设置当前引导页面
        mCurrentGuidePosition = 2;
        // Sent after the adapter is attached, so the reply has a list to fill.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        sendCarCategoryRequest();
    }

    private void sendCarCategoryRequest() {
        sendNetCarRequest();
    }

    /**
     * Reads years from the local database only when "is_available" is true, passing mCarBrandId
     * and the literal "3". It returns true only for a non-empty result, and the field is
     * overwritten even when the result is null or empty.
     */
    private boolean getCarCategoryFromDB() {
        boolean ret = false;
        boolean available = CMYApplication.getInstance().getPreference()
                .get("is_available", false);
        if (!available) {
            return ret;
        }
        mCarCategoryList = CMYApplication.getInstance().getCarDBManager()
                .getCarCategories(mCarBrandId, "3");
        if (mCarCategoryList != null && mCarCategoryList.size() != 0) {
            Collections.sort(mCarCategoryList, new YearComparator());
            mAdapter.invalidateData(mCarCategoryList);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean handleMessageDelegate(int tag, Object obj) {
        boolean handled = true;
        switch (tag) {
            // Every element of "data" is parsed into a CMYCarCategory and appended; an empty array
            // only triggers a re-sort and refresh.
            case 38:
                JsonObjectWrapper json = (JsonObjectWrapper) obj;
                JsonArray jsonArray = json.getJsonArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object jo = jsonArray.get(i);
                    CMYCarCategory mCarCategory = JsonUtils.fromJson(jo.toString(), CMYCarCategory.class);
                    mCarCategoryList.add(mCarCategory);
                }

                Collections.sort(mCarCategoryList, new YearComparator());
                mAdapter.invalidateData(mCarCategoryList);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onChildClickListener(CMYCarCategory carCategory) {
        CMYCarArchives archives = CMYApplication.getInstance().getCarManager()
                .getCarArchives();
        // Year is a String, so a null Year is stored as the text "null".
        archives.CarInfo.CarYearName = String.valueOf(carCategory.Year);
        CMYApplication.getInstance().getCarManager().setCarArchives(archives);

        Intent intent = new Intent();
        // The CarID is sent as text because the type screen reads it with getStringExtra.
        intent.putExtra("key_intent_id",
                String.valueOf(carCategory.CarID));
        intent.setClass(mContext, CMYGuideCarTypeActivity.class);
        startNewActivityForResult(intent, 129,
                true);
    }

    /**
     * Orders years as numbers rather than text, so "9" sorts before "10".
     */
    public class YearComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareYears((CMYCarCategory) arg0, (CMYCarCategory) arg1);
        }

        public int compareYears(CMYCarCategory year1, CMYCarCategory year2) {
            String yearStr1 = year1.Year;
            String yearStr2 = year2.Year;
            // A null or empty Year counts as 0 and sorts first. For example, "9" against "" gives
            // 9 - 0 = 9, so compare returns 1.
            if (TextUtils.isEmpty(yearStr1)) {
                yearStr1 = "0";
            }
            if (TextUtils.isEmpty(yearStr2)) {
                yearStr2 = "0";
            }
            // A Year that is not a whole number makes Integer.valueOf throw NumberFormatException,
            // which breaks the sort.
            Integer yearInt1 = Integer.valueOf(yearStr1);
            Integer yearInt2 = Integer.valueOf(yearStr2);

            // Only the sign of the difference is used, reduced to -1, 0 or 1.
            double ret = yearInt1 - yearInt2;
            return ret == 0 ? 0 : (ret > 0 ? 1 : -1);
        }
    }
}
