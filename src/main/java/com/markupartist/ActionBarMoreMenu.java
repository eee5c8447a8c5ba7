/*
 * Holds the overflow items behind the action bar's plus button and shows them as a drop-down
 * PopupWindow. It implements ActionItemTypes so that ActionBar can tag the plus button with it; a
 * click calls performAction, which toggles the popup. Each time the popup opens, it builds fresh
 * row views and a new PopupWindow from the current item list. Each row is tagged with its item,
 * and tapping a row runs that item's performAction and then closes the popup.
 */
package com.markupartist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evravex.common.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar.ActionBarActionList;
import com.markupartist.ActionBar.ActionItemTypes;

import java.lang.reflect.Field;

/**
 * Plus menu
 */
class ActionBarMoreMenu implements View.OnClickListener, ActionBar.ActionItemTypes {

    /**
     * The starting value is replaced in the constructor by the display density.
     */
    private float density = 1.5f;
    
    /**
     * baseScale * density, truncated to int, gives a small pixel margin. At density 3.0 it is 4.5,
     * which truncates to 4; that value is used for the padding and added to the popup's width and
     * height.
     */
    private final float baseScale = 1.5f;

    private final Context context;
    private final ActionBarActionList items;
    private final LayoutInflater inflater;
    private final LinearLayout contentView;
    private final int itemViewId = R.id.actionbar_item;
    private PopupWindow popupWindow;

    public ActionBarMoreMenu(Context context) {
        this.context = context;
        this.items = new ActionBarActionList();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once; createPopupContent reuses its inner action_more layout and clears it on
        // every open.
        contentView = (LinearLayout) inflater.inflate(R.layout.ab__actionbar_more, null);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Adds an action.
     * 
     * @param action The action to add.
     */
    public void addItem(ActionItemTypes action) {
        items.add(action);
    }
    
    public void clearItems() {
        items.clear();
    }
    
    public void removeItem(ActionItemTypes action) {
        items.remove(action);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getIconRes() {
        return R.drawable.more_selector;
    }
    
    public int getTextColorRes() {
        return R.color.actionbar_title;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void performAction(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopup();
        } else {
            LinearLayout popupContent = createPopupContent();
            if (popupWindow != null) {
                // Calculate actionbar height
                int actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
                int statusBarHeight = getStatusBarHeight();
                // The popup hangs below the status bar and the action bar; for example, 144 + 72
                // gives a y offset of 216.
                int dropPopupYOffset =  actionBarHeight + statusBarHeight;
                int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.actionbar_more_item_height);
                // Example: three items of 144 px at density 3.0 give 432 + 4 = 436 px, the same
                // height createPopupContent already set.
                popupWindow.setHeight(itemHeight * items.size()
                                + (int) (baseScale * density));
                VdsAgent.showAtLocation(popupWindow, popupContent, Gravity.TOP | Gravity.RIGHT, 0, dropPopupYOffset);
            }
        }
    }

    private LinearLayout createPopupContent() {
        final LinearLayout view = (LinearLayout)contentView.findViewById(R.id.action_more);
        view.removeAllViews();
        // Transfer density to int
        view.setPadding((int)(baseScale * density), (int)0,(int)0, (int)(baseScale * density));
        for (ActionItemTypes item : items) {
            final View v = inflater.inflate(R.layout.ab__actionbar_more_item_textview, view, false);
            TextView textV = (TextView) v.findViewById(R.id.action_more_item);
            // The item's getIconRes is read as a string resource for the row label, so menu items
            // must carry a string id there.
            textV.setText(context.getResources().getString(item.getIconRes()));
            v.setOnClickListener(this);
            v.setTag(item);
            view.addView(v, view.getChildCount());
        }
        
        int listItemHeight = context.getResources().getDimensionPixelSize(R.dimen.actionbar_more_item_height);
        int listItemWidht = context.getResources().getDimensionPixelSize(R.dimen.actionbar_more_item_width);
        // A new PopupWindow replaces the previous reference on every open.
        popupWindow = new PopupWindow(view, listItemWidht + (int)(baseScale * density),
                        listItemHeight * items.size() + (int)(baseScale * density));
        popupWindow.setOutsideTouchable(false);

        popupWindow.setAnimationStyle(R.style.tm_DownInAnimation);

        // A transparent ColorDrawable is set as the background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Object tag = v.getTag();
        if (tag instanceof ActionItemTypes) {
            ActionItemTypes item = (ActionItemTypes) tag;
            item.performAction(v);
            dismissPopup();
        }

    }

    /**
     * Get the height of in Pixels of the status bar.
     * 
     * @return Status bar height in Pixels.
     */
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id by reflection from the platform's internal
            // dimension class. Any failure is printed and leaves the height at 0, which puts the
            // popup directly under the action bar.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception ignored) {
        	ignored.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public ActionItemType getType() {
        // Reports the image type and, below, an empty text, which completes the interface that
        // makes the menu usable as a tag.
        return ActionItemType.RES_IV;
    }

    @Override
    public int getViewId() {
        return itemViewId;
    }

    @Override
    public String getText() {
        return "";
    }
}
