/*
 * Builds and shows a list popup of maintenance options and reports the picked row back to the
 * hosting activity. Constructing PopupHelper with the previous popup closes it; showPopup then
 * sizes the new popup to its anchor view and drops it below. A row click dismisses the popup
 * before it calls onTypeSelected.
 */
package com.evravex.manager.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evravex.manager.R;

/**
 * Drop-down popup of maintenance options (layout_mr_type): a row picked is handed to the
 * activity's MrTypeSelectListener and closes the popup.
 */
public class PopupHelper {

    /** Closes the popup shown before, so only one is open at a time. */
    public PopupHelper(Activity activity, PopupWindow previous) {
        if (previous != null && previous.isShowing()) {
            previous.dismiss();
        }
    }

    /** The popup of the options of adapter, width wide; the caller shows it. */
    public static PopupWindow createPopup(final Activity activity, View layout, int width, ListAdapter adapter) {
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is open.
        final PopupWindow popup = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Together with the background set above, this lets a touch outside the popup close it.
        popup.setOutsideTouchable(true);
        ListView listView = (ListView) layout.findViewById(R.id.lv_mr_type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity must implement MrTypeSelectListener, or this cast throws
                // ClassCastException on the first tap.
                popup.dismiss();
                ((MrTypeSelectListener) activity).onTypeSelected(position);
            }
        });
        return popup;
    }

    /** The popup shown below the view anchorId of the activity, as wide as it. */
    public static PopupWindow showPopup(Activity activity, View layout, int anchorId, ListAdapter adapter) {
        View anchor = activity.findViewById(anchorId);
        // The width is read now, so the anchor must already be laid out; before layout getWidth is
        // 0.
        PopupWindow popup = createPopup(activity, layout, anchor.getWidth(), adapter);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
