/*
 * Shows the second guide step, listing the series under the brand chosen before, sorted by company
 * name. The brand id comes in through the "key_intent_id" extra and is kept in mCarId. The header
 * shows the logo and name already stored in the car manager's archive. After guide position 1 is
 * set, the network request goes out, and a tag-37 reply fills the list. Choosing a series writes
 * its name into the same archive and opens the year step with the series' CarID.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.car.CMYCarSeriesAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.view.GuideCarSeriesController;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.car.CMYCarCategory;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CMYGuideCarSeriesActivity extends
        CMYBaseGuideCarActivity<GuideCarSeriesController> implements
        CMYBaseAdapter.ChildClickListener<CMYCarCategory> {
    private CMYCarSeriesAdapter mAdapter;
    /**
     * This list grows with each tag-37 reply and is re-sorted as a whole each time; the database
     * loader replaces it instead.
     */
    private List<CMYCarCategory> mCarCategoryList = new ArrayList<CMYCarCategory>();;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new GuideCarSeriesController(getLayoutInflater(), this, container);
        // When the extra is missing, showEmptyIntentError is called but setup still goes on, and
        // mCarId keeps whatever value the base class left.
        if (getIntent().hasExtra("key_intent_id")) {
            mCarId = getIntent().getStringExtra("key_intent_id");
        } else {
            showEmptyIntentError();
        }
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(
                ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_isnot_car_series);
        initActionBar(R.string.cmy_str_fill_type, null, actionBarItem,
                CMYGuideCarSeriesActivity.this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        ListView lv = (ListView) getElemetView(R.id.lv);
        ImageView img_carinfo_icon = (ImageView) getElemetView(R.id.img_carinfo_icon);
        TextView tv_carinfo_type = (TextView) getElemetView(R.id.tv_carinfo_type);

        // The archive was created by the brand step, so the logo and name shown here are the ones
        // chosen there.
        CMYCarArchives archives = CMYApplication.getInstance().getCarManager()
                .getCarArchives();
        CMYApplication.getInstance().getImageLoaderManager()
                .displayImage(mContext, archives.CarInfo.CarBrandLogo, img_carinfo_icon);
        tv_carinfo_type.setText(archives.CarInfo.CarBrandName);

        lv.setDividerHeight(0);
        lv.setCacheColorHint(0);
        mAdapter = new CMYCarSeriesAdapter(mContext);
        mAdapter.setOnChildClickListener(this);
        lv.setAdapter(mAdapter);
        // 设置当前引导页面
        mCurrentGuidePosition = 1;
        // Sent only after the adapter is attached, so a tag-37 reply always has somewhere to go.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        sendCarCategoryRequest();
    }

    private void sendCarCategoryRequest() {
        sendNetCarRequest();
    }

    @Override
    public boolean handleMessageDelegate(int tag, Object obj) {
        boolean handled = true;
        switch (tag) {
            // The "data" array is parsed element by element into CMYCarCategory items. An empty
            // array leaves the list as it was but still refreshes the adapter.
            case 37:
                JsonObjectWrapper json = (JsonObjectWrapper) obj;
                JsonArray jsonArray = json.getJsonArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object jo = jsonArray.get(i);
                    CMYCarCategory mCarCategory = JsonUtils.fromJson(jo.toString(), CMYCarCategory.class);
                    mCarCategoryList.add(mCarCategory);
                }

                // Ordering by Company keeps series from the same company next to each other, for
                // example "B" before "C" by plain string order.
                Collections.sort(mCarCategoryList, new CompanyComparator());
                mAdapter.invalidateData(mCarCategoryList);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Loads series from the local database only when "is_available" is true, passing mCarId and
     * the literal "2". It returns true only for a non-empty result, and mCarCategoryList is
     * overwritten even when the result is null or empty.
     */
    private boolean getCarCategorysFromDB() {
        boolean ret = false;
        boolean available = CMYApplication.getInstance().getPreference()
                .get("is_available", false);
        if (!available) {
            return ret;
        }
        mCarCategoryList = CMYApplication.getInstance().getCarDBManager()
                .getCarCategories(mCarId, "2");
        if (mCarCategoryList != null && mCarCategoryList.size() != 0) {
            Collections.sort(mCarCategoryList, new CompanyComparator());
            mAdapter.invalidateData(mCarCategoryList);
            ret = true;
        }
        return ret;
    }

    @Override
    public void onChildClickListener(CMYCarCategory carCategory) {
        // The existing archive is changed in place and set back, so the brand name, logo and
        // market name from the previous step are kept.
        CMYCarArchives archives = CMYApplication.getInstance().getCarManager()
                .getCarArchives();
        archives.CarInfo.CarSeriesName = carCategory.Name;
        CMYApplication.getInstance().getCarManager().setCarArchives(archives);

        Intent intent = new Intent();
        // String.valueOf turns CarID into text because the year screen reads this extra with
        // getStringExtra.
        intent.putExtra("key_intent_id",
                String.valueOf(carCategory.CarID));
        intent.setClass(mContext, CMYGuideCarYearActivity.class);
        startNewActivityForResult(intent, 129,
                true);
    }

    /**
     * A raw comparator that casts both arguments to CMYCarCategory. A null Company on the
     * left-hand item throws NullPointerException.
     */
    public class CompanyComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareCompanies((CMYCarCategory) arg0, (CMYCarCategory) arg1);
        }

        public int compareCompanies(CMYCarCategory company1,
                CMYCarCategory company2) {
            return company1.Company.compareTo(company2.Company);
        }
    }
}
