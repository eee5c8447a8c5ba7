/*
 * Hosts the car-insurance card detail in a single container, choosing between a default fragment
 * and a detail fragment from the boolean extra "key_intent_ischarge". onCreate adds the first
 * fragment (type 1). onNewIntent and the replaceFragment callback from the default fragment swap
 * it out (type 2), so the container holds one fragment at a time.
 */
package com.evravex.manager.activity.carinsurancecard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.base.BaseFragment;
import com.evravex.manager.fragment.CMYCarInsuCarDetailDefaultFragment;
import com.evravex.manager.fragment.CMYCarInsuCarDetailFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 车险卡详情页
 */
public class CMYCicDetailActivity extends CMYActivity implements CMYCarInsuCarDetailDefaultFragment.FragmentChangeListener {

    private boolean isFirst;// 为 false 时使用默认 fragment，为 true 时使用详情 fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cic_detail);
        initView();
    }

    private void initView() {
        // Without the extra, isFirst stays false and the default fragment is shown.
        if (getIntent().hasExtra("key_intent_ischarge"))
            isFirst = getIntent().getBooleanExtra("key_intent_ischarge", false);
        // Type 1 adds the fragment, because the container starts empty on first creation.
        initFragment(1);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // This reads the extra from the intent passed to this method. If the
        // extra is absent, isFirst keeps its previous value.
        if (intent.hasExtra("key_intent_ischarge"))
            isFirst = intent.getBooleanExtra("key_intent_ischarge", false);
        // Type 2 replaces the fragment, so the new choice takes the place of the old one rather
        // than stacking on it.
        initFragment(2);
    }

    /**
     * 设置主内容（type 为 1 时添加，否则替换）
     */
    private void initFragment(int type) {
        // After a recreation the restored fragment stays as it was.
        if (type == 1 && getSupportFragmentManager().findFragmentById(R.id.cic_detail_container) != null)
            return;
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        BaseFragment fragment = null;
        if (!isFirst)
            fragment = new CMYCarInsuCarDetailDefaultFragment();
        else
            fragment = new CMYCarInsuCarDetailFragment();
        if (type == 1)
            transaction.add(R.id.cic_detail_container, fragment);
        else
            transaction.replace(R.id.cic_detail_container, fragment);
        // commitAllowingStateLoss lets the transaction run even after the activity's state is
        // saved, for example when onNewIntent arrives while it is stopped.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(boolean isFirst) {
        this.isFirst = isFirst;
        initFragment(2);
    }
}
