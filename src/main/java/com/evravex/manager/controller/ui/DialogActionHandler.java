/*
 * Handles the button clicks of the app's info and data dialogs for whichever activity last passed
 * through getInstance. One shared instance keeps the action type and params given to showDialog;
 * onConfirm2 and onCancel switch on that action to start a screen, call a method on the activity
 * cast to its expected class, or finish it. The activity reference is static and is cleared after
 * most callbacks, so getInstance must be called again before the next dialog.
 */
package com.evravex.manager.controller.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.evravex.common.dialog.CMYDialog;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.car.CMYAddCarInfoActivity;
import com.evravex.manager.activity.car.CMYCarDetailActivity;
import com.evravex.manager.activity.car.CMYCarStoreActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.pay.CMYCouponActivity;
import com.evravex.manager.activity.queryviolation.CMYAddVehicleActivity;
import com.evravex.manager.activity.queryviolation.CMYVehicleListActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.fragment.CMYCardFragment;
import com.evravex.manager.pop.CMYAppDialog;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.CacheUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.unionpay.UPPayAssistEx;

/**
 * 此类的功能为 弹框按钮的执行的子类
 *
 */
 public class DialogActionHandler implements CMYDialog.DialogCallback , CMYAppDialog.ConfirmListener {
    /**
     * Set by getInstance: true when the caller passed the very activity already stored, which
     * makes showDialog do nothing.
     */
    public static boolean sameActivity;
	private ActivityDialogs.ActionType action;
	private CMYDialog dialog = null;//自定义dialog 对象
	/**
	 * Static, so every caller shares it; getInstance replaces it and the click callbacks set it
	 * back to null.
	 */
	private static CMYActivity activity = null;//当前 页面
	private String[] params;//参数
    private CMYAppDialog appDialog = null;
	/**
	 * Created on the first getInstance call and reused after that; only the activity and dialog
	 * state change.
	 */
	private static DialogActionHandler instance;

	/**
	 * Confirm callback of the data dialog: dismisses it, finishes the activity only when it is a
	 * CMYAddCarInfoActivity, then drops the reference.
	 */
	@Override
	public void onConfirm() { //获得弹框是点击是的回调方法
        if (null != appDialog) {
            appDialog.dismiss();
        }
        if (activity instanceof CMYAddCarInfoActivity)
        {
            activity.finish();
        }
        activity = null;
	}

    /**
     * 添加限制私有化，限制只有本activity才能直接new到这个对象
     * */
    private DialogActionHandler(Context activitys) {
        activity = (CMYActivity)activitys;
    }

    /**
     * 调用此方法初始化dialog的各种操作
     * @param activity 当前的activity 为了关闭当前页面
     * */
	public static synchronized DialogActionHandler getInstance(Context activity) {
        // Compares references. Because the callbacks reset the stored activity to null, the first
        // call after a handled click always counts as different; two calls with activity A and no
        // click in between make the second one true.
        sameActivity = DialogActionHandler.activity == activity;
        if(!sameActivity) {
            // A Context that is not a CMYActivity fails this cast with ClassCastException.
            DialogActionHandler.activity = (CMYActivity)activity;
        }
		if (null == instance) {
			instance = new DialogActionHandler(activity);
		}
		return instance;
	}

	/**显示验证的弹框**/
	public void showDialog(ActivityDialogs.ActionType action, Object message, String[] params) {
        // Drops the request while the activity is finishing, or when getInstance was called again
        // for the activity already stored.
        if (activity.isFinishing() || sameActivity) {
            return;
        }
		// Both stay set until the next showDialog; the click callbacks read them.
		this.params = params;
		this.action = action;
		dialog = CMYApplication.getInstance().getDialogManager().showInfoDialog(activity, this, message);
	}

	/**显示数据弹框**/
	public void showAppDialog(Object tipsOrTitle, int data) {
        // Unlike showDialog, this ignores sameActivity.
        if (activity.isFinishing()) {
            return;
        }
        appDialog = CMYApplication.getInstance().getDialogManager().showAppDialog(activity, this, tipsOrTitle, data);
	}

    /**
     * Closes the info dialog, then acts on the stored action: FORCEEXIT ends the app, BESPEAKINFO,
     * TO_BESPEAKINFO and any action without its own case finish the activity, and the other listed
     * cases do nothing.
     */
    @Override
	public void onCancel() {
		if (null != dialog) {
			dialog.disDialog();
		}
		switch (this.action) {
		case FORCEEXIT:
            StatisticsManager.getInstance().finishApp(0);
            break;
		case CONFIRMPAY:
			break;
		case CONFIRMDIAL:
			break;
		case TO_ORDERLIST:
			break;
		case CAR_ADD:
			break;
		case DOUPDATE:
			// With params present, a first entry of "1" ends the app; with none, the method
			// returns before clearing the activity reference.
			if(null != params) {
				String fauilver = params[0];
				String downloadaddr = params[3];
				if(fauilver.equals("1")) {
					StatisticsManager.getInstance().finishApp(0);
				}
				break;
			}
			return;
		case TIP:
			break;
		case BESPEAKINFO:
		case TO_BESPEAKINFO:
			finishActivityIfNeeded();
			break;
		case CACHECLEAN:
			break;
        case ADDCAR:

            break;
        case CAR_DELETE:
            break;
        case CAR_MOD:
            break;
            case INSTALLUNIONPAY:
                break;
            case TO_MY_STORE:
                break;
            case CANCLE_SAVE_CAR:
                break;
            case DELCAR:
                break;
            case SHOWLMK:
                break;
        default:
            finishActivityIfNeeded();
            break;
		}
        // Reached by every case except DOUPDATE without params.
        activity = null;
	}

	/**
	 * Second-button callback; several cases cast the activity to the screen class that shows that
	 * action, so such an action must only be shown from that screen or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onConfirm2() {
		if (null != dialog) {
			dialog.disDialog();
		}
		switch (this.action) {
		case FORCEEXIT:
			// Opens the address saved under the download_URL preference, then ends the app.
			Uri url = Uri.parse(CMYApplication.getInstance().getPreference().getString("download_URL", ""));
			Intent intent = new Intent(Intent.ACTION_VIEW,url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    activity.startActivity(intent);
		    StatisticsManager.getInstance().finishApp(0);
			break;
		case CONFIRMPAY:
			finishActivityIfNeeded();
			break;
		case CONFIRMDIAL:
            // Falls back to the service number string when params is null or its first entry is
            // empty; params {"123"} dials 123.
            boolean nullOrEmpty = params == null || StringFormatUtils.isEmpty(params[0]);
            String phone = nullOrEmpty ? activity.getResources().getString(R.string.cmy_str_service_number) : params[0];
            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            // Without CALL_PHONE permission nothing is started and nothing is shown.
            if (AppUtils.hasPermission(activity, Manifest.permission.CALL_PHONE)) {
                activity.startActivity(i);
                activity.setAnimRightToLeft();
            }
			break;
		case TO_ORDERLIST:
            ((CMYCouponActivity)activity).toOrderDetail();
			break;
		case DELCAR:
            ((CMYCarStoreActivity)activity).sendDelCarRequest();
			break;
		case CACHECLEAN:
			CacheUtils.clearCache(CMYApplication.getInstance());
            ToastManager.getInstance().show(R.string.cmy_str_cache_clean_success);
			break;
		case DOLOGIN:
			Intent loginIntent = new Intent(activity, CMYLoginActivity.class);
			// 跳转登录页
            activity.startNewActivityForResult(loginIntent, 98, true);
			break;
		case DOLOGOUT:
            ((CMYSettingActivity)activity).confirmLogout();
			break;
		case ADDCAR:
            activity.startNewActivity(CMYCarDetailActivity.class);
			break;
		case CITYDIFFER:
            ((CMYProductDetailActivity)activity).confirmBuy();
			break;
        case CAR_DELETE:
            ((CMYAddVehicleActivity)activity).sendDeleteVehicleRequest();
            break;
        case CAR_MOD:
            ((CMYVehicleListActivity)activity).goModVehicle();
            break;
        case CAR_ADD:
            finishActivityIfNeeded();
            break;
        case NO_CAR_CONFIG:
            // 贯穿执行后续分支
            activity.startNewActivity(CMYCarDetailActivity.class);
        // NO_CAR_CONFIG falls into CAMERA and CAMERA into CANCLE_SAVE_CAR, so both reach
        // finishActivityIfNeeded twice before the break.
        case CAMERA:
            finishActivityIfNeeded();
        case CANCLE_SAVE_CAR:
            //弹框后 关闭当前页面
            finishActivityIfNeeded();
            break;
        case INSTALLUNIONPAY:
            UPPayAssistEx.installUPPayPlugin(CMYApplication.getInstance());
            break;
        case TO_MY_STORE:
            Intent storeIntent = new Intent(activity, CMYMainActivity.class);
            storeIntent.putExtra("key_intent_type", 1);
            activity.startNewActivity(storeIntent);
            break;
		case DOUPDATE:
            // The update manager runs only with at least three params; otherwise the method
            // returns and keeps the activity reference.
            if(null != params
                    && params.length >= 3) {
                CMYApplication.getInstance().getUpdateManager().requestPermissions(CMYApplication.getInstance(),params);
            } else {
                return;
            }
            break;
		case TO_BESPEAKINFO:
            ((CMYOrderDetailActivity)activity).toBookInfoActivity();
            break;
        case SHOWLMK:
            Fragment frgt = StatisticsManager.getInstance().getFragment(CMYCardFragment.class.getName());
            // The card fragment is looked up by class name and used only if it exists and is not
            // detached.
            if (null != frgt && !frgt.isDetached()) {
                ((CMYCardFragment)frgt).openJointCard();
            }
            // Returns without clearing the activity reference.
            return;
        default:
            break;
		}
        // Cleared after every case except the DOUPDATE early return and SHOWLMK.
        activity = null;
	}

    private void finishActivityIfNeeded() {
        // Finishes only when no progress dialog is showing for the activity, so a screen with a
        // request in progress stays open.
        if (!ProgressDialogUtil.isShowing(activity)) {
            activity.finish();
        }
    }
}
