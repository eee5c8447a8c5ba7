/*
 * Base class for the app's screen fragments: it wires the shared top bar and pull-to-refresh
 * views, shows the progress, toast and confirm dialogs, and starts other activities with a slide
 * transition. The activity reference is cached in onCreate, and the fragment manager, attach flag
 * and colors are set in onAttach, so the helpers that use them must run after those callbacks. A
 * confirm dialog stores an action code in dialogAction, and onDialogConfirm later switches on that
 * code to pick the next screen. Refresh views keep their last-updated label in refreshLabel, which
 * finishRefresh rotates after each refresh.
 */
package com.evravex.dtd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evravex.common.activity.LXFragment;
import com.evravex.common.net.JsonResponse;
import com.evravex.common.net.ResponseCallback;
import com.evravex.common.view.ToastUtil;
import com.evravex.dtd.activity.CMYCarArchivesActivity;
import com.evravex.dtd.activity.CMYChangeCityActivity;
import com.evravex.dtd.activity.CMYFastLoginActivity;
import com.evravex.dtd.activity.CMYGuideAddCarActivity;
import com.evravex.dtd.activity.CMYGuideCarBrandActivity;
import com.evravex.dtd.activity.CMYOrderPayActivity;
import com.evravex.dtd.activity.CMYTodoListActivity;
import com.evravex.dtd.activity.CMYWebActivity;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.callback.DataCallback;
import com.evravex.dtd.pop.AppDialogListener;
import com.evravex.dtd.pop.CMYAppDialog;
import com.evravex.dtd.pop.CMYDialog;
import com.evravex.dtd.pop.DialogListener;
import com.evravex.dtd.util.PermissionUtils;
import com.evravex.dtd.util.StringUtils;
import com.evravex.dtd.util.TimeUtils;
import com.evravex.dtd.view.CMYProgressDialog;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshBase;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.evravex.uk.co.senab.photo.ImagePagerActivity;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class CMYFragment extends LXFragment implements View.OnClickListener, DataCallback,
        AppDialogListener, DialogListener {
    /**
     * Shared request code for every startActivityForResult call here, both the city picker and
     * openActivityForResult, so results from either arrive with 101.
     */
    protected final int requestCode = 101;
    protected boolean pullEnabled = false;
    protected int pageIndex = 1;
    protected TextView topLocation;
    protected TextView topLocationPlan;
    protected TextView topActionTitle;
    protected TextView topActionGoTv;
    protected ImageView topActionGoIv;
    protected RelativeLayout topRightLayout;
    protected RelativeLayout topLayout;
    protected TextView topDotTv;
    protected Handler handler = new Handler();
    protected AtomicInteger requestCounter = new AtomicInteger();
    protected PullToRefreshListView listView;
    protected PullToRefreshBase pullToRefresh;
    protected ScrollView scrollView;
    protected Activity activity;
    protected String refreshLabel;
    /**
     * Holds the action code of the confirm dialog most recently shown. It is read only in
     * onDialogConfirm, so a later dialog overwrites an earlier one's action.
     */
    private int dialogAction = 0;
    CMYDialog dialog = null;
    protected FragmentManager fragmentManager;
    private CMYProgressDialog progressDialog;
    /**
     * Action codes for showLoginDialog and showDialog; their values 1 to 4 match the case labels
     * in onDialogConfirm.
     */
    int vipAction = 4;
    public int addCarAction = 3;
    public int carBrandAction = 2;
    public int loginAction = 1;
    public CMYAppDialog appDialog = null;
    /**
     * A single Toast is reused, so a new message replaces the text of one already on screen rather
     * than queuing behind it.
     */
    private Toast toast = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().a().b().c()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Set in onAttach and checked by waitForAttachAndLogin.
     */
    protected boolean attached = false;
    /**
     * When true, showProgress shows no spinner; finishRefresh sets it back to false.
     */
    protected boolean progressSuppressed = false;
    protected int colorWhite;
    protected int colorBlue;

    protected final String[] getStringArray2(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * The listener is attached after show(), so confirm and cancel callbacks route to this
     * fragment's AppDialogListener methods.
     */
    public final void showAppDialog(String message) {
        appDialog = new CMYAppDialog(activity, message);
        appDialog.setCanceledOnTouchOutside(true);
        appDialog.show();
        appDialog.setDialogListener(this);
    }

    @Override
    public void onHidden() {

    }

    /**
     * Pairs every activity start made here with the same right-to-left slide animation.
     */
    private static void slideInTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.push_activity_right_in, R.anim.push_activity_left_in);
    }

    protected static void showMessage(int strId) {
        ToastUtil.getInstance().show(strId);
    }

    /**
     * The first call creates the Toast; later calls reset its text and duration on the same
     * instance before showing it again.
     */
    public final void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Offline, it shows a no-network message and closes any open spinner instead of opening one.
     */
    public final void showProgress() {
        if (!isNetworkAvailable()) {
            ToastUtil.getInstance().show(R.string.cmy_str_net_not_available);
            dismissProgress();
        } else if (!progressSuppressed) {
            try {
                // Created lazily and reused until dismissProgress clears it.
                if (progressDialog == null) {
                    progressDialog = CMYProgressDialog.create(activity);
                }
                // Exceptions from show() are printed and swallowed, so a spinner failure never
                // aborts the caller.
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final boolean isNetworkAvailable() {
        return CMYApplication.getInstance().getRepository().isAvailable();
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next showProgress build a fresh dialog.
            progressDialog = null;
        }
    }

    public static RequestParams getRequestParams() {
        return CMYApplication.getInstance().getPreferenceStore().getRequestParams();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a FragmentActivity; any other host throws
        // ClassCastException here.
        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        attached = true;
        // Colors are resolved once on attach so subclasses can use them without further resource
        // lookups.
        colorWhite = getResources().getColor(R.color.cmy_white);
        colorBlue = getResources().getColor(R.color.cmy_button_blue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every helper that uses activity depends on this assignment, so none may be called before
        // onCreate.
        activity = getActivity();
    }

    /**
     * The passed view must contain all of these ids; a missing one leaves a null field and the
     * setOnClickListener calls below throw.
     */
    protected final void initTopBar(View view, int topActionTitleResId) {
        topLocation = (TextView) view.findViewById(R.id.top_location);
        topLocationPlan = (TextView) view.findViewById(R.id.top_location_plan);
        topActionTitle = (TextView) view.findViewById(R.id.top_action_title);
        topActionGoIv = (ImageView) view.findViewById(R.id.top_action_go_iv);
        topRightLayout = (RelativeLayout) view.findViewById(R.id.layout_top_right);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
        topDotTv = (TextView) view.findViewById(R.id.top_dot_tv);
        topRightLayout.setOnClickListener(this);
        topLocation.setOnClickListener(this);
        topLocationPlan.setOnClickListener(this);
        topActionTitle.setText(topActionTitleResId);
        // topActionGoTv and topActionGoIv only get looked up here; no click listener is attached
        // to them.
        topActionGoTv = (TextView) view.findViewById(R.id.top_action_go_tv);
    }

    /**
     * The root view must contain a PullToRefreshBase with id scrollview_layout; its refresh
     * listener is given this fragment.
     */
    protected final void initPullRefresh(View rootView) {
        pullToRefresh = (PullToRefreshBase) rootView.findViewById(R.id.scrollview_layout);

        // The label starts at the setup time and is rotated by finishRefresh after each refresh.
        refreshLabel = TimeUtils.getCurrentTime();
        pullToRefresh.setLastUpdatedLabel(refreshLabel);

        pullToRefresh.setOnRefreshListener(new ScrollRefreshListener(this));
    }

    /**
     * The subclass must assign listView before calling this, since the method dereferences it
     * right away.
     */
    protected final void initListView() {
        listView.setVerticalScrollBarEnabled(false);

        refreshLabel = TimeUtils.getCurrentTime();
        listView.setLastUpdatedLabel(refreshLabel);

        // Load-more is turned on only when pullEnabled is already true at call time; it is never
        // switched off here.
        if (pullEnabled) {
            listView.setLoadMoreEnabled(true);
        }
        listView.setOnRefreshListener(new ListRefreshListener(this));
    }

    public void onDataLoaded() {

    }

    /**
     * Shows the stored label, then stores the current time for the next round. Example: set up at
     * 10:00, refreshed at 10:05, the view shows 10:00 and refreshLabel becomes 10:05.
     */
    protected final void finishRefresh(PullToRefreshBase view) {
        view.setLastUpdatedLabel(refreshLabel);
        view.onRefreshComplete();
        refreshLabel = TimeUtils.getCurrentTime();
        // Re-enables the progress spinner for later loads.
        progressSuppressed = false;
    }

    protected static void stopRefresh(PullToRefreshBase view) {
        view.onLoadMoreComplete();
    }

    public void onRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the main activity's fragments show the city; other hosts skip this.
        if (isMainActivity()) {
            String locationCity = (String) CMYApplication.getInstance().getPreferences()
                    .get("current_city", "\u676d\u5dde");
            // The selected city wins; with none stored, it falls back to the located city, and
            // with neither, to the built-in default literal.
            String selectCity = (String) CMYApplication.getInstance().getPreferences()
                    .get("select_city", locationCity);
            if (topLocation != null) {
                topLocation.setText(selectCity);
            }
            if (topLocationPlan != null) {
                topLocationPlan.setText(selectCity);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        imageLoader.b();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses only a dialog still showing, then drops the reference so it is not kept after
        // the fragment is destroyed.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_location:
            case R.id.top_location_plan:
                // Uses the city-specific animations rather than slideInTransition.
                startActivityForResult(new Intent(activity, CMYChangeCityActivity.class), requestCode);
                activity.overridePendingTransition(R.anim.select_city_in, R.anim.select_city_out);
                break;
            // Only ids that are wired to this listener reach these cases; initTopBar wires just
            // the top-right layout and the two location views.
            case R.id.top_action_back:
                getActivity().finish();
                break;
            case R.id.main_plan_car_info:
                openActivityForResult(CMYCarArchivesActivity.class);
                break;
            case R.id.car_manager_apply_layout: {
                Intent intent = new Intent(activity, CMYWebActivity.class);
                intent.putExtra("key_intent_title", "升级VIP服务");
                intent.putExtra("key_intent_url", "http://wap.carservice.example/mall.php?act=vip");
                startActivity(intent);
            }
            break;
            case R.id.car_manager_service_ib:
                openActivity(CMYTodoListActivity.class);
                break;
            case R.id.car_manager_call_layout:
                // The empty number makes callPhone fall back to the service number resource.
                callPhone("");
                break;
        }
    }

    public void onLowMemoryHook() {

    }

    /**
     * Skipped while the host is finishing, so no dialog is attached to a closing window and
     * dialogAction keeps its old value.
     */
    public final void showLoginDialog(int actionId) {
        if (!activity.isFinishing()) {
            dialogAction = actionId;
            dialog = new CMYDialog(activity, R.string.cmy_str_login_first);
            dialog.show();
            dialog.setDialogListener(this);
        }
    }

    /**
     * Unlike showLoginDialog, this does not check whether the host is finishing.
     */
    protected final void showDialog(int actionId, int message) {
        dialogAction = actionId;
        dialog = new CMYDialog(activity, message);
        dialog.show();
        dialog.setDialogListener(this);
    }

    public abstract void onResult(JsonResponse resp);

    /**
     * Closes the dialog, then opens the screen for the stored action; an unknown code only closes
     * it.
     */
    @Override
    public final void onDialogConfirm() {
        if (dialog != null)
            dialog.close();
        // Example: showLoginDialog(loginAction) stores 1, so confirming opens the fast login
        // screen and, outside the main activity, closes the current one.
        switch (dialogAction) {
            case 1:
                openActivity(CMYFastLoginActivity.class);
                if (!isMainActivity()) {
                    activity.finish();
                }
                break;
            case 2: {
                openActivity(CMYGuideCarBrandActivity.class);
                // The car brand action always finishes the host, even the main activity.
                activity.finish();
            }
            break;
            case 3: {
                Intent intent = new Intent();
                intent.putExtra("key_from", "plan");
                openActivityWithIntent(CMYGuideAddCarActivity.class, intent);
            }
            break;
            case 4:
                Intent intent = new Intent(activity, CMYWebActivity.class);
                intent.putExtra("key_intent_title", getString(R.string.cmy_fragment_mine_vip));
                intent.putExtra("key_intent_url", "http://wap.carservice.example/mall.php?act=vip");
                startActivity(intent);
                if (!isMainActivity()) {
                    activity.finish();
                }
                break;
        }
    }

    @Override
    public final void onDialogCancel() {
        // Cancelling closes the dialog and leaves every host except the main activity. With no
        // dialog set, nothing happens.
        if (dialog != null) {
            dialog.close();
            if (!activity.getClass().getName().equals("com.evravex.dtd.activity.CMYMainActivity")) {
                activity.finish();
            }
        }
    }

    /**
     * Built at field initialization and given this fragment.
     */
    ResponseCallback responseCallback = new ResponseCallbackImpl(this);

    /**
     * Null or empty responses show a no-data message and stop. Otherwise only a negative error_no
     * shows its error_info text; zero or positive codes do nothing here.
     */
    public final void handleResponse(JsonResponse resp) {
        if (resp == null || resp.length() == 0) {
            ToastUtil.getInstance().show(R.string.cmy_str_no_data);
            return;
        }
        if (resp.getInt("error_no") < 0) {
            showToast(resp.getString("error_info"));
        }
    }

    // Blocks until the fragment is attached, then opens the login screen.
    protected final void waitForAttachAndLogin() {
        // The login screen is only started while the fragment is attached.
        if (!attached) {
            // Returns without doing anything when attached is false; it does not wait.
            return;
        }
        openActivityForResult(CMYFastLoginActivity.class);
    }

    protected final void callPhone(String phoneStr) {
        // Without CALL_PHONE permission, it only shows a message and places no call.
        if (!PermissionUtils.hasPermission(activity, android.Manifest.permission.CALL_PHONE)) {
            ToastUtil.getInstance().show(R.string.dtd_str_open_tell_permission);
        } else {
            // Falls back to the service hotline when no number is given
            if (StringUtils.isEmpty(phoneStr)) {
                phoneStr = getResources().getString(R.string.cmy_str_service_number);
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneStr));
            // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            slideInTransition(activity);
        }
    }

    /**
     * Passes the VIP data to the order pay screen as extras; note that vipAmount goes under the
     * content key.
     */
    protected final void startVipPay(String vipName, String vipAmount, String vipId, String vipUniPayId) {
        Intent intent = new Intent();
        intent.putExtra("vip_product_id", vipId);
        intent.putExtra("vip_product_title", vipName);
        intent.putExtra("vip_product_content", vipAmount);
        intent.putExtra("unite_pay_id", vipUniPayId);
        openActivityWithIntent(CMYOrderPayActivity.class, intent);
    }

    /**
     * The pager receives the whole URL array plus the index to open on, for example position 2
     * starts on the third image.
     */
    public final void showImages(int position, String[] imageUrls) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        startActivity(intent);
        slideInTransition(activity);
    }

    public static boolean isLoggedIn() {
        return CMYApplication.getInstance().getPreferenceStore().isLoggedIn();
    }

    /**
     * Compares the fully qualified class name, so a subclass of the main activity does not count
     * as main.
     */
    private boolean isMainActivity() {
        return activity.getClass().getName().equals("com.evravex.dtd.activity.CMYMainActivity");
    }

    public final void openActivity(Class cls) {
        startActivity(new Intent(activity, cls));
        slideInTransition(activity);
    }

    /**
     * Keeps the extras already on the intent and only sets the target class before starting it.
     */
    protected final void openActivityWithIntent(Class cls, Intent intent) {
        intent.setClass(activity, cls);
        startActivity(intent);
        slideInTransition(activity);
    }

    /**
     * Results come back to this fragment's onActivityResult with requestCode 101.
     */
    protected final void openActivityForResult(Class cls) {
        startActivityForResult(new Intent(activity, cls), requestCode);
        slideInTransition(activity);
    }

    /**
     * Uses the car-birth resource as the format string; the args must match its placeholders or
     * String.format throws.
     */
    protected final String formatString(Object... args) {
        return String.format(activity.getResources().getString(R.string.cmy_str_car_birth), args);
    }
}
