/*
 * Hosts one CMYScenesListFragment in scenes_container, passes on the Intent's "key_intent_id" as
 * its argument, and serves as both its red-point listener and its load-more trigger. The fragment
 * calls the three setters to show or hide the going, maintain and activity dots, and loadPage
 * hands a message straight into the fragment's pull handling.
 */
package com.evravex.manager.activity.membermall;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.fragment.CMYScenesListFragment;

/**
 * The products of the scene named by the Intent's "key_intent_id" (CMYScenesListFragment), with
 * the red points of the scenes that have news.
 */
public class CMYScenesActivity extends CMYActivity implements CMYScenesListFragment.RedPointListener, ListLoadListener {

    private CMYScenesListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenes);
        initActionBar(R.string.my_member_mall, this);
        // After a recreation the restored fragment is kept rather than a second one added.
        fragment = (CMYScenesListFragment) getSupportFragmentManager().findFragmentById(R.id.scenes_container);
        if (fragment == null) {
            fragment = new CMYScenesListFragment();
            Bundle args = new Bundle();
            // getStringExtra yields null when the Intent lacks the extra, so the fragment may get
            // a null id.
            args.putString("key_intent_id", getIntent().getStringExtra("key_intent_id"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.scenes_container, fragment).commit();
        }
        // setHost runs on both paths, so a restored fragment also gets this screen as its host
        // again.
        fragment.setHost(this);
    }

    @Override
    public void setGoingRedPoint(boolean flag) {
        // A true flag shows the dot and false removes it from layout with GONE.
        findViewById(R.id.going_red_point).setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMaintainRedPoint(boolean flag) {
        findViewById(R.id.maintain_red_point).setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActivityRedPoint(boolean flag) {
        findViewById(R.id.activity_red_point).setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /** 开始加载更多: the list's next page, as its pull-up does. */
    @Override
    public void loadPage() {
        // The message has no target and only carries the what code 20004; it goes straight to
        // handlePtrMessage and is never sent through a Handler.
        fragment.handlePtrMessage(Message.obtain(null, 20004));
    }
}
