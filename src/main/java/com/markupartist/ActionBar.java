/*
 * Builds a custom title bar by inflating ab__actionbar into itself and keeping references to its
 * parts: the left back area, the title and its icon, the right-hand action row, and a "plus"
 * overflow button. Callers add ActionItemTypes, and inflateAction turns each one into an image,
 * text or point item view. The inner view is tagged with its item, so later lookups by tag
 * equality (replace with progress, update icon, remove) can find it again. Clicks on the left
 * area, the action row and the inflated items go to the one listener set with
 * setActionBarListener. The plus button instead goes through this class's onClick to
 * ActionBarMoreMenu, and that menu's item count decides whether the plus bar is visible.
 */
package com.markupartist;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.R;
import com.evravex.common.util.ScreenUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.LinkedList;

/**
 * Custom action bar component.
 */
public class ActionBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Tag for a progress indicator item added using the
     * {@link #replaceWithProgress(com.markupartist.ActionBar.ActionItemTypes)}
     * method.
     */
    private static final String ACTION_BAR_PROGRESS = "action_bar_progress";

    /**
     * Used again after construction to inflate progress indicators and action item layouts.
     */
    private final LayoutInflater mInflater;
    private final RelativeLayout mBarView;
    /**
     * Layout contains back indicator and back title
     */
    private final LinearLayout mBarLeft;
    private final View mBackIndicator;
    private final TextView mBackTitleView;
    private final TextView mTitleView;
    private final View mTitleLayout;
    private final ImageView mTitleIcon;
    /**
     * Layout contains all action items at right
     */
    private final LinearLayout mActionsView;

    private OnClickListener mActionListener = null;
    private ActionBarMoreMenu mMoreAction;
    /**
     * Both custom widths are fixed at 0, so in adjustTitleTextWidthWithIcon the Math.max calls
     * pick defaultButtonWidth whenever it is non-negative.
     */
    private final int leftCustomViewWidth = 0;

    private final int rightCustomViewWidth = 0;

    private int defaultButtonWidth = 0;
    /**
     * Width reserved for the title icon plus its left margin; stays 0 until setTitleIcon measures
     * the icon.
     */
    private int iconViewWidth = 0;

    /**
     * Screen size is read once here; it sets the title's maximum width and bounds the title icon
     * measurement.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    private ImageButton mPlusView;
    private View mPlusBarView;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenHeight = ScreenUtil.getScreenHeight();
        screenWidth = ScreenUtil.getScreenWidth();

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent and then added as a child of this layout.
        mBarView = (RelativeLayout) mInflater.inflate(R.layout.ab__actionbar,
                null);
        addView(mBarView);

        mBarLeft = (LinearLayout) mBarView
                .findViewById(R.id.actionbar_home_left);
        mBackIndicator = mBarView.findViewById(R.id.actionbar_iv_left);
        mBackTitleView = (TextView) mBarView
                .findViewById(R.id.actionbar_view_left);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_title);
        mTitleLayout = mBarView.findViewById(R.id.actionbar_title_view);
        defaultButtonWidth = getResources().getDimensionPixelSize(
                R.dimen.actionbar_button_item_width);
        // Runs before mTitleIcon is looked up, while iconViewWidth is still 0, so the title's
        // first limit reserves room only for the two side buttons.
        adjustTitleTextWidthWithIcon();

        mTitleIcon = (ImageView) mBarView
                .findViewById(R.id.actionbar_title_indicator);

        mActionsView = (LinearLayout) mBarView
                .findViewById(R.id.actionbar_actions);

        // mActionListener is read at click time, so a listener set after construction still
        // receives clicks on the left area and the action row.
        mBarLeft.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mActionListener != null) {
                    mActionListener.onClick(v);
                }
            }
        });

        mActionsView.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View popup) {
                VdsAgent.onClick(this, popup);
                if (mActionListener != null) {
                    mActionListener.onClick(popup);
                }
            }
        });

        // Only the title attribute is read; the TypedArray is recycled straight after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);

        final String title = a.getString(R.styleable.ActionBar_title);
        if (title != null) {
            setTitle(title);
        }

        a.recycle();

        // Init for more bar
        setPlusAction(context);

    }

    public void setLeftIconVisibility(int visibility) {
        if (mBarLeft != null) {
            mBarLeft.setVisibility(visibility);
        }
    }

    public void setLeftIconBackgroundResource(int resId) {
        if (mBarLeft != null) {
            mBarLeft.setBackgroundResource(resId);
        }
    }

    public void setRightIconVisibility(int visibility) {
        if (mActionsView != null) {
            mActionsView.setVisibility(visibility);
        }
    }

    /**
     * icon_id must name a view inside the action row; findViewById returns null for an id that is
     * not there, and setVisibility would then be called on null.
     */
    public void setRightIconVisibility(int visibility, int icon_id) {
        if (mActionsView != null) {
            View child = mActionsView.findViewById(icon_id);
            child.setVisibility(visibility);
        }
    }

    /**
     * Init the more action bar
     * 
     * @param context
     */
    private void setPlusAction(Context context) {
        // The plus button is tagged with the menu so that onClick finds it and calls its
        // performAction, which toggles the popup. The button's image comes from the menu's
        // getIconRes. Visibility of mPlusBarView is left to addPlusAction and removePlusAction.
        mMoreAction = new ActionBarMoreMenu(context);

        mPlusBarView = mBarView.findViewById(R.id.actionbar_view_plus);
        mPlusView = (ImageButton) mBarView.findViewById(R.id.actionbar_plus);
        mPlusView.setTag(mMoreAction);
        mPlusView.setImageResource(mMoreAction.getIconRes());
        mPlusView.setOnClickListener(this);
    }

    public void clearLeftAction() {
        mBarLeft.setVisibility(View.GONE);
    }

    public void setActionBarListener(OnClickListener listener) {
        this.mActionListener = listener;
    }

    public void setTitleIcon(int iconRes) {
        mTitleIcon.setVisibility(View.VISIBLE);
        mTitleIcon.setImageResource(iconRes);
        // Measures the icon before layout has run, using the screen size as an upper bound, to
        // learn its natural width. Example: a measured width of 40 px and a leftMargin of 8 give
        // iconViewWidth 48.
        mTitleIcon.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth,
                        View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight,
                        View.MeasureSpec.AT_MOST));
        int iconWidth = mTitleIcon.getMeasuredWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleIcon
                .getLayoutParams();
        iconViewWidth = iconWidth + lp.leftMargin;
        adjustTitleTextWidthWithIcon();
    }

    private void adjustTitleTextWidthWithIcon() {
        // Title limit = screen width - left reserve - right reserve - icon width. Example: 1080 -
        // 150 - 150 - 48 = 732 px with an icon; 780 px without one.
        int tempLeftWidth = Math.max(leftCustomViewWidth, defaultButtonWidth);
        int tempRightWidth = Math.max(rightCustomViewWidth, defaultButtonWidth);
        mTitleView.setMaxWidth(screenWidth - tempLeftWidth - tempRightWidth
                - iconViewWidth);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int title) {
        mTitleView.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setTitleSize(int size) {
        mTitleView.setTextSize(size);
    }

    public void setBackTitle(CharSequence backTitle) {
        mBackTitleView.setText(backTitle);
    }

    public void setBackTitle(int backTitle) {
        mBackTitleView.setText(backTitle);
    }

    public void setBackTitleColor(int color) {
        mBackTitleView.setTextColor(color);
    }

    /**
     * Progress bar visibility is not tracked; always reports
     * {@link android.view.View#VISIBLE}.
     * 
     * @return {@link android.view.View#VISIBLE}.
     */
    public int getProgressBarVisibility() {
        return View.VISIBLE;
    }

    /**
     * Does nothing.
     * 
     * @param visibility Ignored.
     */
    public void setProgressBarVisibility(int visibility) {
    }

    /**
     * Replace an action item with an indeterminate progress item. Shows a
     * indeterminate progress indicator in place of the action item. Passing null
     * as item appends a progress indicator after the last action item.
     * 
     * @param item The action item to replace or null to append a progress
     *            indicator.
     */
    public void replaceWithProgress(ActionItemTypes item) {
        // A null item appends a progress view at the end. The tag sits on the progress view
        // itself, which is where replaceProgress looks for it.
        if (item == null) {
            View progressView = mInflater.inflate(
                    R.layout.ab__actionbar_progress, null);
            progressView.setTag(ACTION_BAR_PROGRESS);
            int position = mActionsView.getChildCount();
            mActionsView.addView(progressView, position);
        } else {
            /*
             * Find the view and position to replace.
             */
            int count = mActionsView.getChildCount();
            // Matching compares the tag on each child's inner actionbar_item view using equals. A
            // match is removed and a progress view is inserted at the same index, so the item's
            // position in the row is kept.
            for (int i = 0; i < count; i++) {
                View view = mActionsView.getChildAt(i);
                if (view != null) {
                    View itemButton = view
                            .findViewById(R.id.actionbar_item);
                    if (itemButton != null) {
                        Object tag = itemButton.getTag();
                        if (tag instanceof ActionItemTypes) {
                            ActionItemTypes actionItem = (ActionItemTypes) tag;
                            if (actionItem.equals(item)) {
                                /*
                                 * Remove the item and add the progress.
                                 */
                                mActionsView.removeViewAt(i);
                                View progressView = mInflater.inflate(
                                        R.layout.ab__actionbar_progress, null);
                                progressView.setTag(ACTION_BAR_PROGRESS);
                                mActionsView.addView(progressView, i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replace an indeterminate progress indicator with an action item. Shows the
     * action item in place of any progress indicator. Does nothing if no
     * progress indicator is set.
     * 
     * @param item The action or null to just remove the progress.
     */
    public void replaceProgress(ActionItemTypes item) {
        // Check if there is a progress indicator to replace.
        int count = mActionsView.getChildCount();
        // Progress views are recognised by the string tag on the child itself, whereas action
        // items carry their tag on an inner view. When item is non-null, addAction puts it at the
        // freed index.
        for (int i = 0; i < count; i++) {
            View view = mActionsView.getChildAt(i);
            if (view != null) {
                Object tag = view.getTag();
                // Remove the view and add the action item.
                if (tag instanceof String
                        && tag.equals(ACTION_BAR_PROGRESS)) {
                    mActionsView.removeViewAt(i);
                    if (item != null) {
                        addAction(item, i);
                    }
                }
            }
        }
    }

    /**
     * ActionBar item interface.
     */
    public static interface ActionItemTypes {

        public static enum ActionBarAlignment {
            RES_LEFT, RES_CENTER
        }

        public static enum ActionItemType {
            RES_TV, RES_IV, RES_POINT
        };

        /**
         * @return Resource identifier of action image.
         */
        public int getIconRes();

        public int getViewId();

        public ActionItemType getType();

        public String getText();

        public int getTextColorRes();

        /**
         * Perform the action.
         * 
         * @param view
         */
        public void performAction(View view);
    }

    /**
     * Plain LinkedList of items, used by ActionBarMoreMenu as its store.
     */
    public static class ActionBarActionList extends LinkedList<ActionItemTypes> {
    }

    /**
     * Each constructor sets a different subset of fields. An iconRes or textColorRes left unset
     * stays 0, which inflateAction and setLeftAction treat as "none". viewId defaults to
     * R.id.actionbar_item, which inflateAction does not treat as a custom id. No equals is defined
     * here, so lookups by equals match only the same instance.
     */
    public static class ActionBarItem implements ActionItemTypes {

        private int iconRes = 0;
        private int textColorRes;
        private int viewId = R.id.actionbar_item;
        private ActionBarAlignment alignment = ActionBarAlignment.RES_LEFT;
        private View.OnClickListener clickListener;
        private ActionItemType type;
        private String text;

        public ActionBarItem(int textColorRes, ActionItemType type, int resId) {
            this.iconRes = resId;
            this.type = type;
            this.textColorRes = textColorRes;
        }

        public ActionBarItem(ActionItemType type, int resId) {
            this.iconRes = resId;
            this.type = type;
        }

        public ActionBarItem(ActionItemType type, String text) {
            this.type = type;
            this.text = text;
        }

        public ActionBarItem(ActionItemType type, String text, int viewId) {
            this.type = type;
            this.text = text;
            this.viewId = viewId;
        }

        public ActionBarItem(String text, ActionItemType type, int resId) {
            this.text = text;
            this.iconRes = resId;
            this.type = type;
        }

        /**
         * @return Resource identifier of action image.
         */
        public int getIconRes() {
            return iconRes;
        }

        /**
         * Perform the action.
         * 
         * @param view
         */
        public void performAction(View view) {
            // Assigns the item's listener to the view instead of invoking it, so the listener runs
            // on later clicks of that view, not on the click that triggered this call.
            view.setOnClickListener(clickListener);
        }

        @Override
        public ActionItemType getType() {
            return type;
        }

        @Override
        public int getViewId() {
            return viewId;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getTextColorRes() {
            return textColorRes;
        }
    }

    /**
     * Items are kept in the menu. The plus bar is shown as soon as the menu holds at least one
     * item.
     */
    public void addPlusAction(ActionItemTypes action) {

        mMoreAction.addItem(action);

        if (mMoreAction.getItemCount() > 0) {
            mPlusBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * LinkedList.remove drops the first element equal to action; the plus bar is hidden once the
     * menu is empty.
     */
    public void removePlusAction(ActionItemTypes action) {

        mMoreAction.removeItem(action);

        if (mMoreAction.getItemCount() == 0) {
            mPlusBarView.setVisibility(View.GONE);
        }
    }

    public void dismissPlusBar() {
        mMoreAction.dismissPopup();
    }

    /**
     * Empties the menu but leaves the plus bar's visibility as it is, unlike removeAllActions.
     */
    public void clearPlusAction() {
        mMoreAction.clearItems();
    }

    /**
     * Adds an {@link ActionItemTypes} to the end of the {@link ActionBar}.
     * 
     * @param action {@link ActionItemTypes}
     */
    public void addAction(ActionItemTypes action) {
        // Appending at the current child count puts the new item after every existing child,
        // including any progress views.
        addAction(action, mActionsView.getChildCount());
    }

    /**
     * Adds a new {@link ActionItemTypes} to the {@link ActionBar}.
     * 
     * @param action {@link ActionItemTypes}
     * @param index
     */
    private void addAction(ActionItemTypes action, int index) {
        final View view = inflateAction(action);
        mActionsView.addView(view, index);
    }

    /**
     * Change action icon image
     * 
     * @param action
     * @param iconDrawable
     */
    public void updateActionIcon(ActionItemTypes action, int iconDrawable) {

        // Only items whose inner view is an ImageView are updated; a text item with an equal tag
        // is skipped.
        int count = mActionsView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mActionsView.getChildAt(i);
            if (view != null) {
                View itemButton = view
                        .findViewById(R.id.actionbar_item);
                if (itemButton instanceof ImageView) {
                    Object tag = itemButton.getTag();
                    if (tag instanceof ActionItemTypes) {
                        ActionItemTypes item = (ActionItemTypes) tag;
                        if (item.equals(action)) {
                            ((ImageView) itemButton).setImageResource(iconDrawable);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes all action bar views.
     */
    public void removeAllActions() {
        // Removes every child of the action row, progress views included, and also hides and
        // empties the plus menu.
        mActionsView.removeAllViews();
        mPlusBarView.setVisibility(View.GONE);
        mMoreAction.clearItems();
    }

    /**
     * Remove actions at specify position.
     * 
     * @param index ActionBar index
     */
    public void removeActionAt(int index) {
        // Out-of-range indexes are ignored rather than passed to removeViewAt.
        if (index >= 0 && index < mActionsView.getChildCount()) {
            mActionsView.removeViewAt(index);
        }
    }

    /**
     * Every child whose inner actionbar_item tag equals action is removed, not just the first one.
     */
    public void removeAction(ActionItemTypes action) {
        int count = mActionsView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mActionsView.getChildAt(i);
            if (view != null) {
                View itemButton = view.findViewById(R.id.actionbar_item);
                if (itemButton != null) {
                    Object tag = itemButton.getTag();
                    if (tag instanceof ActionItemTypes) {
                        ActionItemTypes item = (ActionItemTypes) tag;
                        if (item.equals(action)) {
                            mActionsView.removeView(view);
                        }
                    }
                }
            }
        }
    }

    /**
     * A null action is ignored. With a null type, both the icon and the text are applied; with any
     * type, only the icon is applied. In every non-null case the back indicator is tagged with the
     * action and the left area is made visible.
     */
    public void setLeftAction(ActionItemTypes action) {
        if (action != null) {

            if (action.getType() == null) {
                if (action.getIconRes() != 0) {
                    ((ImageView) mBackIndicator).setImageResource(action
                            .getIconRes());
                }

                if (!TextUtils.isEmpty(action.getText())) {
                    TextView backTtt = (TextView) mBarView
                            .findViewById(R.id.actionbar_view_left);
                    backTtt.setText(action.getText());
                }
            } else {
                if (action.getIconRes() != 0) {
                    ((ImageView) mBackIndicator).setImageResource(action
                            .getIconRes());
                }
            }

            mBackIndicator.setTag(action);
            mBarLeft.setVisibility(View.VISIBLE);
        }
    }

    public View getActionView() {
        return mActionsView;
    }

    public int getActionCount() {
        return mActionsView.getChildCount();
    }

    private View inflateAction(ActionItemTypes action) {
        View view = null;
        View rootView = null;

        // getType must be non-null, because a switch on a null enum throws NullPointerException.
        switch (action.getType()) {

            case RES_IV:
                rootView = mInflater.inflate(R.layout.ab__actionbar_image_item,
                        mActionsView, false);
                view = rootView.findViewById(R.id.actionbar_item);
                ((ImageView) view).setImageResource(action.getIconRes());

                break;
            case RES_TV:

                rootView = mInflater.inflate(R.layout.ab__actionbar_text_item,
                        mActionsView, false);
                view = rootView.findViewById(R.id.actionbar_item);
                // When the text is empty, getIconRes is used as a string resource id. For example,
                // ActionBarItem(RES_TV, someStringRes) shows that string.
                if (TextUtils.isEmpty(action.getText())) {
                    ((TextView) view).setText(action.getIconRes());
                } else {
                    ((TextView) view).setText(action.getText());
                }
                // A colour resource of 0 keeps the colour defined in the layout.
                if (action.getTextColorRes() != 0) {
                    ((TextView) view).setTextColor(rootView.getContext()
                            .getResources().getColor(action.getTextColorRes()));
                }
                // A custom id is applied only to text items; image items keep actionbar_item as
                // their inner id.
                if (action.getViewId() != 0) {
                    view.setId(action.getViewId());
                }

                break;
            case RES_POINT:

                rootView = mInflater.inflate(
                        R.layout.ab__actionbar_point_item, mActionsView, false);
                // Point items put their text on actionbar_item2 and their icon on actionbar_item1;
                // the tag set below goes on actionbar_item2.
                view = rootView.findViewById(R.id.actionbar_item2);
                if (!TextUtils.isEmpty(action.getText())) {
                    ((TextView) view).setText(action.getText());
                }
                if (action.getIconRes() != 0) {
                    ((ImageView) rootView.findViewById(R.id.actionbar_item1))
                            .setImageResource(action.getIconRes());
                }
                break;
        }

        // The tag goes on the inner view and the click listener on the root, or on the inner view
        // when it has an id of its own, so the listener can tell that item apart. The view receives
        // the current mActionListener, not later changes.
        if (view != null) {
            view.setTag(action);
        }

        if (rootView != null) {
            (view != null && action.getViewId() != R.id.actionbar_item && view.getId() == action.getViewId() ? view : rootView)
                    .setOnClickListener(mActionListener);
        }

        return rootView;
    }

    public void changeLeftActionText(String text) {
        if (mBackTitleView != null) {
            mBackTitleView.setText(text);
        }
    }

    public void changeRightActionImage(int resId) {
        if (mActionsView != null) {
            // findViewById returns the first match in the row, so when several items share
            // actionbar_item, only that first one is changed; the same holds for the other
            // changeRightAction methods.
            View rootView = mActionsView.findViewById(R.id.actionbar_item);
            if (rootView instanceof ImageView) {
                ((ImageView) rootView).setImageResource(resId);
            }
        }
    }

    public void changeRightActionText(String text) {
        if (mActionsView != null) {
            View rootView = mActionsView.findViewById(R.id.actionbar_item);
            if (rootView instanceof TextView) {
                ((TextView) rootView).setText(text);
            }
        }
    }

    public void changeRightActionText(int resId, String text) {
        if (mActionsView != null) {
            View rootView = mActionsView.findViewById(resId);
            if (rootView instanceof TextView) {
                ((TextView) rootView).setText(text);
            }
        }
    }

    public void changeRightActionStatus(boolean enabled) {
        if (mActionsView != null) {
            View view = mActionsView.findViewById(R.id.actionbar_item);
            // An actionbar_item view must exist in the row, since the lookup result is used
            // without a null check.
            view.setEnabled(enabled);
        }
    }

    public void setTitleClickListener(View.OnClickListener mOnClickListener) {
        // Title clicks go to this listener, separately from mActionListener.
        mTitleLayout.setOnClickListener(mOnClickListener);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // In this class, only the plus button registers this object as its listener. Its tag is
        // the menu, so the call toggles the popup.
        Object tag = v.getTag();
        if (tag instanceof ActionItemTypes) {
            ActionItemTypes item = (ActionItemTypes) tag;
            item.performAction(v);
        }

    }
}
