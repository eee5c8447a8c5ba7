/*
 * Mirrors LXActivity for fragments, tied to the fragment's life. mContext is the host from
 * onAttach, the title bar is built on rootView, and back is delegated to the host. The subclass
 * must assign rootView before calling initActionBar, since the bar is built on it.
 */
package com.evravex.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.evravex.common.R;
import com.evravex.common.activity.actionbar.TitleBarHelper;
import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.common.view.ToastManager;
import com.markupartist.ActionBar;

/**
 * Root of every fragment: the host activity as mContext, the fragment's rootView (set by the
 * subclass that inflates it), its title bar and the same helpers as LXActivity.
 */
public abstract class LXFragment extends Fragment implements View.OnClickListener {

    protected Activity mContext;

    protected View rootView;

    protected ActionBar actionBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set only here, so mContext is null before the fragment is attached, and nothing in this
        // class clears it on detach.
        mContext = activity;
    }

    public ActionBar initActionBar(Object title, View.OnClickListener listener) {
        return initActionBar(title, null, null, listener);
    }

    public ActionBar initActionBar(Object title, ActionBar.ActionItemTypes leftAction, ActionBar.ActionItemTypes rightAction,
            View.OnClickListener listener) {
        actionBar = new TitleBarHelper(rootView).configureActionBar(title, leftAction, rightAction, listener,
                ActionBar.ActionItemTypes.ActionBarAlignment.RES_CENTER);
        actionBar.setLeftIconVisibility(View.VISIBLE);
        return actionBar;
    }

    public void showToast(int resId) {
        ToastManager.getInstance().show(resId);
    }

    public void showToast(String text) {
        ToastManager.getInstance().show(text);
    }

    public boolean isNullString(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public void startProgressDialog() {
        UiHelper.showProgress(mContext);
    }

    public void stopProgressDialog() {
        UiHelper.dismissProgress();
    }

    /**
     * Left title-bar button: the host's back.
     */
    public void launchBack() {
        // A host that is an LXActivity runs its own launchBack, so an override there applies. Any
        // other host is finished directly, and a detached fragment with a null mContext does
        // nothing.
        if (mContext instanceof LXActivity) {
            ((LXActivity) mContext).launchBack();
        } else if (mContext != null) {
            mContext.finish();
        }
    }

    /**
     * Right title-bar action; fragments with one override this.
     */
    public void launchGo() {
    }

    public void startNewActivity(Class<?> cls) {
        startNewActivity(new Intent(mContext, cls));
    }

    public void startNewActivity(Intent intent) {
        // Fragment.startActivity throws unless the fragment is attached to its host.
        startActivity(intent);
        setAnimRightToLeft();
    }

    public void startNewActivityForResult(Class<?> cls, int requestCode, boolean anim) {
        startNewActivityForResult(new Intent(mContext, cls), requestCode, anim);
    }

    /**
     * Started from the fragment, so the result comes back to its onActivityResult.
     */
    public void startNewActivityForResult(Intent intent, int requestCode, boolean anim) {
        // requestCode must fit in the low 16 bits (0 to 65535); the support FragmentActivity
        // refuses larger codes started from a fragment.
        startActivityForResult(intent, requestCode);
        if (anim) {
            setAnimRightToLeft();
        }
    }

    public void setAnimRightToLeft() {
        // Skipped when detached, as there is no activity to animate; otherwise it runs right after
        // the start, as in LXActivity.
        if (mContext != null) {
            mContext.overridePendingTransition(R.anim.push_activity_right_in, R.anim.push_activity_left_in);
        }
    }

    @Override
    public void onClick(View v) {
        // Same dispatch as LXActivity.onClick, but to this fragment's launchBack and launchGo. It
        // applies only where this fragment was passed as the title-bar listener.
        int id = v.getId();
        if (id == R.id.actionbar_home_left) {
            launchBack();
        } else if (id == R.id.actionbar_layout || id == R.id.actionbar_item) {
            launchGo();
        }
    }
}
