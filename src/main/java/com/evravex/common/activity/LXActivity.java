/*
 * Title-bar clicks reach onClick only where this activity was passed as the listener. onClick then
 * calls launchBack, which finishes the screen unless overridden, or launchGo, which does nothing
 * unless overridden. mContext is null until onCreate has run, so helpers that rely on it need a
 * created activity.
 */
package com.evravex.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.evravex.common.R;
import com.evravex.common.activity.actionbar.TitleBarHelper;
import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.markupartist.ActionBar;

/**
 * Root of every screen: keeps the activity as mContext, builds the title bar (left = back,
 * right actions = launchGo) and offers the start/back helpers with their slide transitions.
 */
public abstract class LXActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity mContext;

    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public ActionBar initActionBar(Object title, View.OnClickListener listener) {
        return initActionBar(title, null, null, listener);
    }

    /**
     * The shorter overloads pass null for the actions they don't take. The bar is stored in
     * actionBar as well as returned, so a second call replaces the stored one.
     */
    public ActionBar initActionBar(Object title, ActionBar.ActionItemTypes leftAction, ActionBar.ActionItemTypes rightAction,
            View.OnClickListener listener) {
        actionBar = new TitleBarHelper(getWindow().getDecorView()).configureActionBar(title, leftAction,
                rightAction, listener, ActionBar.ActionItemTypes.ActionBarAlignment.RES_CENTER);
        // The left area stays the back button even without a left action.
        actionBar.setLeftIconVisibility(View.VISIBLE);
        return actionBar;
    }

    public ActionBar initTitle(Object title, View.OnClickListener listener) {
        return initActionBar(title, listener);
    }

    public ActionBar initTitleWithRight(Object title, ActionBar.ActionItemTypes rightAction, View.OnClickListener listener) {
        return initActionBar(title, null, rightAction, listener);
    }

    public void showToast(int resId) {
        ToastManager.getInstance().show(resId);
    }

    public void showToast(String text) {
        ToastManager.getInstance().show(text);
    }

    /**
     * Only zero length counts as empty, so " " gives false, while null, "" and the text "null"
     * give true.
     */
    public boolean isNullString(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public void startProgressDialog() {
        UiHelper.showProgress(this);
    }

    public void stopProgressDialog() {
        UiHelper.dismissProgress();
    }

    /**
     * Left title-bar button and back key: closes the screen.
     */
    public void launchBack() {
        finish();
    }

    /**
     * Right title-bar action; screens with one override this.
     */
    public void launchGo() {
    }

    /**
     * Back of the old title bar (ImagePagerActivity).
     */
    public void onBackClicked() {
        stopProgressDialog();
    }

    /**
     * Event of the old bus API; no screen posts one any more.
     */
    public void handleEvent(JsonObjectWrapper event) {
    }

    public void startNewActivity(Class<?> cls) {
        startNewActivity(new Intent(this, cls));
    }

    /**
     * overridePendingTransition takes effect only when called right after startActivity or finish,
     * hence this order.
     */
    public void startNewActivity(Intent intent) {
        startActivity(intent);
        setAnimRightToLeft();
    }

    public void startNewActivityForResult(Class<?> cls, int requestCode, boolean anim) {
        startNewActivityForResult(new Intent(this, cls), requestCode, anim);
    }

    /**
     * With anim false the system's default transition applies. The result comes back to this
     * activity's onActivityResult with requestCode.
     */
    public void startNewActivityForResult(Intent intent, int requestCode, boolean anim) {
        startActivityForResult(intent, requestCode);
        if (anim) {
            setAnimRightToLeft();
        }
    }

    /**
     * The new screen slides in from the right.
     */
    public void setAnimRightToLeft() {
        // The first resource animates the entering screen and the second the screen being left.
        overridePendingTransition(R.anim.push_activity_right_in, R.anim.push_activity_left_in);
    }

    @Override
    public void onClick(View v) {
        // Any other id is ignored. A subclass that overrides onClick for its own views should call
        // super so the title bar keeps working.
        int id = v.getId();
        if (id == R.id.actionbar_home_left) {
            launchBack();
        } else if (id == R.id.actionbar_layout || id == R.id.actionbar_item) {
            launchGo();
        }
    }
}
