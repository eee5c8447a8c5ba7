/*
 * Shows a swipeable pager of images whose URLs arrive as a string array in the launching intent,
 * with a text indicator of position and count. The starting page comes from the intent, but a
 * saved instance state takes precedence, so the page survives recreation.
 */
package com.evravex.common.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evravex.common.R;
import com.evravex.common.json.JsonObjectWrapper;

import com.uk.co.senab.photoview.HackyViewPager;

public class ImagePagerActivity extends LXActivity {

    public final String stateKeyPosition = "STATE_POSITION";

    /**
     * 选择的图片位置的key
     */
    public final String indexKey = "image_index";
    /**
     * 图片url集合对象的key
     */
    public final String urlsKey = "image_urls";

    HackyViewPager viewPager;
    TextView indicatorView;
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        // Starting page index from the intent; 0 when absent.
        currentPosition = getIntent().getIntExtra("key_intent_position", 0);
        String[] imageUrls = getIntent().getStringArrayExtra("key_intent_url");
        initTitle(R.string.common_str_look_photo, this);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        // Page count is taken from this URL array, so the indicator's total matches its length.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(mAdapter);
        indicatorView = (TextView) findViewById(R.id.indicator);
        CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(text);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        // The saved page wins over the intent position, so a recreated screen reopens the page it
        // showed.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }
        viewPager.setCurrentItem(currentPosition);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Key matches the literal read back in `onCreate`; it equals `stateKeyPosition`.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    @Override
    public final void onBackClicked() {
        super.onBackClicked();
        finish();
    }

    @Override
    public final void handleEvent(JsonObjectWrapper event) {}
}
