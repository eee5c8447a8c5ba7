/*
 * Shows the last guide step, listing models for the chosen series and year sorted by name, and
 * ends the selection. The id from the year step arrives as "key_intent_id" and is kept in
 * mCarBrandId. The header joins the brand, series and year from the archive. After guide position
 * 3 is set, the request goes out, and a tag-39 reply fills the list. Choosing a model records its
 * name and CarID in the archive, then either opens the car detail screen or returns RESULT_OK,
 * depending on the "download_path" preference.
 */
package com.evravex.manager.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.application.LXApplication;
import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.car.CMYCarTypeAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.view.GuideCarTypeController;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.car.CMYCarCategory;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CMYGuideCarTypeActivity extends
        CMYBaseGuideCarActivity<GuideCarTypeController> implements
        CMYBaseAdapter.ChildClickListener<CMYCarCategory> {
    private CMYCarTypeAdapter mAdapter;
    /**
     * afterOnCreate assigns a new empty list before the first request, so every tag-39 reply
     * appends to that list.
     */
    private List<CMYCarCategory> mCarCategoryList = new ArrayList<CMYCarCategory>();

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new GuideCarTypeController(getLayoutInflater(), this, container);
        Intent intent = getIntent();
        // A missing extra only calls showEmptyIntentError; mCarBrandId is left unchanged and setup
        // continues.
        if (intent.hasExtra("key_intent_id")) {
            mCarBrandId = intent.getStringExtra("key_intent_id");
        } else {
            showEmptyIntentError();
        }
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(
                ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_isnot_car);
        initActionBar(R.string.cmy_str_fill_types, null, actionBarItem,
                CMYGuideCarTypeActivity.this);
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
        // With brand A, series B and year Y, the text reads A, two tabs, B, two tabs, Y, followed
        // directly by the cmy_str_cartype string with no separator.
        tv_carinfo_type.setText(archives.CarInfo.CarBrandName + "\t\t"
                + archives.CarInfo.CarSeriesName + "\t\t"
                + archives.CarInfo.CarYearName
                + ProgressDialogUtil.getString(mContext, R.string.cmy_str_cartype));
        mAdapter = new CMYCarTypeAdapter(mContext);
        mAdapter.setOnChildClickListener(this);
        lv.setAdapter(mAdapter);
        lv.setDividerHeight(0);
        lv.setCacheColorHint(0);
        mCarCategoryList = new ArrayList<CMYCarCategory>();
        // 设置当前引导页面
        mCurrentGuidePosition = 3;
        // Sent last, after the adapter is attached and the list has been reset.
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
     * Reads models from the local database only when "is_available" is true, passing mCarBrandId
     * and the literal "4". It returns true only for a non-empty list, but overwrites
     * mCarCategoryList in every case.
     */
    private boolean getCarTypeFromDB() {
        boolean ret = false;
        boolean available = CMYApplication.getInstance().getPreference()
                .get("is_available", false);
        if (!available) {
            return ret;
        }
        mCarCategoryList = CMYApplication.getInstance().getCarDBManager()
                .getCarCategories(mCarBrandId, "4");
        if (mCarCategoryList != null && mCarCategoryList.size() != 0) {
            Collections.sort(mCarCategoryList, new NameComparator());
            mAdapter.invalidateData(mCarCategoryList);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean handleMessageDelegate(int tag, Object obj) {
        boolean handled = true;
        switch (tag) {
            // Each element of "data" is re-serialised and parsed into a CMYCarCategory before
            // being appended.
            case 39:
                JsonObjectWrapper json = (JsonObjectWrapper) obj;
                JsonArray jsonArray = json.getJsonArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object jo = jsonArray.get(i);
                    CMYCarCategory mCarCategory = JsonUtils.fromJson(jo.toString(), CMYCarCategory.class);
                    mCarCategoryList.add(mCarCategory);
                }
                // Sorting again after each append keeps the whole list in name order, whatever
                // order the reply used.
                Collections.sort(mCarCategoryList, new NameComparator());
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
        // The model name replaces the MarketName that the brand step had set to the brand name.
        archives.CarInfo.MarketName = carCategory.Name;
        // CarModel holds the chosen model's CarID as text.
        archives.CarModel = String.valueOf(carCategory.CarID);
        CMYApplication.getInstance().getCarManager().setCarArchives(archives);

        // An absent "download_path" reads as "0", which opens the detail screen. Any other value,
        // for example "1", is rewritten to "2", and the screen then finishes with RESULT_OK.
        if (LXApplication.getInstance().getPreference()
                .get("download_path", "0").equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("key_intent_id", String.valueOf(carCategory.CarID));
            // FLAG_ACTIVITY_CLEAR_TOP means that when a detail screen already sits in the task,
            // the activities above it are closed instead of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mContext, CMYCarDetailActivity.class);
            startNewActivityForResult(intent, 129,
                    true);
        } else {
            LXApplication.getInstance().getPreference()
                    .put("download_path", "2");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Compares Name with String.compareTo, which is case-sensitive: "Z" (code 90) sorts before "a"
     * (code 97).
     */
    public class NameComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareNames((CMYCarCategory) arg0, (CMYCarCategory) arg1);
        }

        public int compareNames(CMYCarCategory category1,
                CMYCarCategory category2) {
            return category1.Name.compareTo(category2.Name);
        }
    }
}
