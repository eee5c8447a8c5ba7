/*
 * Keeps app-wide registries of open activities and fragments, and gathers usage records (events,
 * page visits, shares) into one static CMYOrganizeData. The add methods are reached through the
 * instance, so the first getInstance call has already swapped the empty container for the copy
 * saved in preferences under prefs_key_statistics. Appending only changes memory. finishApp is the
 * one place that persists the container and starts an upload, and a reply with flag 0 drops the
 * uploaded entries. finishApp then closes both database managers and finishes every registered
 * activity, and for state 1 it also ends the process.
 */
package com.evravex.manager.application;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.aidl.IConnectServiceInterface;
import com.evravex.manager.request.CMYOrganizeRequest;
import com.evravex.manager.response.organize.CMYOrganizeData;
import com.evravex.manager.response.organize.CMYOrganizeEvent;
import com.evravex.manager.response.organize.CMYOrganizePage;
import com.evravex.manager.response.organize.CMYOrganizeShare;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class StatisticsManager {

    private static StatisticsManager instance = null;

    /**
     * Holds activities in registration order. The concurrent queue lets the lookups below iterate
     * while entries are added or removed, without ConcurrentModificationException.
     */
    private static ConcurrentLinkedQueue<FragmentActivity> activities = new ConcurrentLinkedQueue<FragmentActivity>();

    private static List<Fragment> fragments = new LinkedList<Fragment>();

    /**
     * Set by serviceConnection when it connects and nulled when it disconnects, so code using it
     * must check for null.
     */
    private IConnectServiceInterface service;

    /**
     * Its event, page and share lists grow through the add methods and shrink only after finishApp
     * gets a successful reply.
     */
    private static CMYOrganizeData statistics = new CMYOrganizeData();

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IConnectServiceInterface.Stub.asInterface(binder);
            // asInterface turns the raw binder into the AIDL proxy, and ping is the first call on
            // it. A failure here is only printed and leaves service set.
            try {
                if (service != null) {
                    service.ping();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private StatisticsManager() {
    }

    /**
     * Synchronized so that concurrent first calls create one instance and load the saved records
     * once. An empty or missing preference string keeps the fresh empty container.
     */
    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
            String statistics_json = CMYApplication.getInstance().getPreference()
                    .getString("prefs_key_statistics", "");
            if (!TextUtils.isEmpty(statistics_json)) {
                statistics = JsonUtils.fromJson(statistics_json, CMYOrganizeData.class);
            }
        }
        return instance;
    }

    /**
     * Null is ignored. The same fragment can be added twice, and removeFragment then drops only
     * one copy.
     */
    public void addFragment(Fragment fragment) {
        if (fragment != null)
            fragments.add(fragment);
    }

    public void removeFragment(Fragment fragment) {

        if (fragment != null)
            fragments.remove(fragment);
    }

    public void addActivity(FragmentActivity activity) {
        if (activity != null)
            activities.add(activity);
    }

    /**
     * Only FragmentActivity instances can be in the queue, and remove drops one matching entry.
     */
    public void removeActivity(Activity activity) {
        if (activity != null)
            activities.remove(activity);
    }

    // Finishes the last registered activity whose class name matches.
    public void finishActivity(String activity_name) {
        Activity tempActivity = null;
        for (Activity activity : activities) {
            tempActivity = activity.getClass().getName().equals(activity_name) ? activity : tempActivity;
        }
        if (tempActivity != null) {
            tempActivity.finish();
        }
    }

    /**
     * Unlike finishActivity and getActivity, this stops at the first entry whose fully qualified
     * class name equals the argument.
     */
    public boolean isActivityOpen(String activity_name) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(activity_name))
                return true;
        }
        return false;
    }

    /**
     * Finishes each registered activity and then empties the queue, so later lookups find nothing
     * even before the activities are destroyed.
     */
    private void finishAllActivities() {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity != null)
                    activity.finish();
            }
            activities.clear();
        }
    }

    /**
     * Scans every entry and lets a later match replace an earlier one. For example, registering
     * A1, B, A2 and asking for A's class name returns A2; null comes back if nothing matches.
     */
    public FragmentActivity getActivity(String activity_name) {
        FragmentActivity tempActivity = null;
        for (FragmentActivity activity : activities) {
            tempActivity = activity.getClass().getName().equals(activity_name) ? activity : tempActivity;
        }
        return tempActivity;
    }

    /**
     * Uses the same last-match scan over fragments. Registered F1, G, F2 with F's class name gives
     * F2.
     */
    public Fragment getFragment(String fragment_name) {
        Fragment fragment = null;
        for (Fragment temp : fragments) {
            fragment = temp.getClass().getName().equals(fragment_name) ? temp : fragment;
        }
        return fragment;
    }

    /**
     * The event gets an empty extra string.
     */
    public void recordEvent(String name) {
        addEvent(name, "");
    }

    public void addEvent(String name, String extra) {
        CMYOrganizeEvent event = new CMYOrganizeEvent();
        event.EventName = name;
        event.Extra = extra;
        // The trigger time is wall-clock milliseconds at the moment of the call. Events are
        // appended and never deduplicated.
        event.TriggerTime = System.currentTimeMillis();
        statistics.event.add(event);
    }

    public void addPage(String name, String duration, long invite_time) {
        addPageDetail(name, duration, invite_time, "");
    }

    /**
     * duration is stored as the text given and invite_time as the caller's value. No timestamp is
     * taken here, unlike events and shares.
     */
    public void addPageDetail(String name, String duration, long invite_time, String extra) {
        CMYOrganizePage page = new CMYOrganizePage();
        page.PageName = name;
        page.Duration = duration;
        page.InviteTime = invite_time;
        page.Extra = extra;
        statistics.page.add(page);
    }

    public void addShare(String page_name, String share_content, String share_platform, String extra) {
        CMYOrganizeShare share = new CMYOrganizeShare();
        share.PageName = page_name;
        share.ShareContent = share_content;
        share.SharePlatform = share_platform;
        share.ShareTime = System.currentTimeMillis();
        share.Extra = extra;
        statistics.share.add(share);
    }

    // Saves and uploads the statistics, releases resources and, for state 1, kills the process.
    public void finishApp(int local_state) {
        // The JSON and the three list sizes are captured together, so the success handler removes
        // exactly the entries this report carried.
        final String json = JsonUtils.toJson(statistics);
        final int events = statistics.event.size(), pages = statistics.page.size(), shares = statistics.share.size();

        // Saving before any upload means that, if no success reply clears the key, the first
        // getInstance in a later process reloads these records.
        CMYApplication
                .getInstance()
                .getPreference()
                .putString("prefs_key_statistics", json);

        // Without a network no upload is tried, and the records stay both in memory and in
        // preferences.
        if (!TextUtils.isEmpty(json) && CMYApplication.getInstance().getNetStatusManager().isNetworkAvailable()) {

            // This thread only builds the request and enqueues it. The reply arrives later through
            // the Callback.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CMYOrganizeRequest request = new CMYOrganizeRequest(json);
                    try {

                        CMYApplication.getInstance()
                                .getOkHttpManager()
                                .enqueueCached("v4/statistic/index", request, false, new Callback() {

                                    // A failed call changes nothing, so the records remain for a
                                    // later report.
                                    @Override
                                    public void onFailure(Call arg0, IOException arg1) {

                                    }

                                    @Override
                                    public void onResponse(Call arg0, Response response)
                                            throws IOException {
                                        if (response.isSuccessful()) {
                                            String result = response.body().string();

                                            // If the body is not parseable, wrapper stays null and
                                            // nothing is cleared.
                                            JsonObjectWrapper wrapper = null;
                                            try {
                                                wrapper = new JsonObjectWrapper(result);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (wrapper != null) {
                                                // Only flag 0 counts as accepted.
                                                int flag = wrapper.optInt("flag");
                                                if (flag == 0) {
                                                    // The entries sent are dropped on the main thread, which
                                                    // adds them; entries added since stay for the next report.
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Example: 3 events reported and 2 appended since
                                                            // gives subList(0, 3) cleared and the 2 new ones
                                                            // kept. Math.min keeps the bound valid if a list
                                                            // shrank in the meantime.
                                                            statistics.event.subList(0, Math.min(events, statistics.event.size())).clear();
                                                            statistics.page.subList(0, Math.min(pages, statistics.page.size())).clear();
                                                            statistics.share.subList(0, Math.min(shares, statistics.share.size())).clear();
                                                        }
                                                    });
                                                    // This runs on the callback thread right after
                                                    // posting, not after the main-thread trim has run.
                                                    CMYApplication.getInstance().getPreference()
                                                            .remove("prefs_key_statistics");
                                                }
                                            }
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        // Asks the media scanner to scan the external storage root.
        CMYApplication.getInstance().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));

        // Both database managers are closed before the activities finish.
        CMYApplication.getInstance().getCarDBManager().close();

        CMYApplication.getInstance().getDBManager().close();

        onFinish();

        finishAllActivities();

        // Only state 1 ends the process: the analytics agent is notified first, then the process
        // is killed and the VM exits with status 1. Any other value leaves the process running
        // with no registered activities.
        if (local_state == 1) {
            com.umeng.analytics.MobclickAgent.onKillProcess(CMYApplication.getInstance());
            Process.killProcess(Process.myPid());
            System.exit(1);
        }

    }

    private void onFinish() {
    }
}
