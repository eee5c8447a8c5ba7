/*
 * Keeps the right compound drawable in step with focus and text: a text watcher and a focus
 * listener both call updateIcon, and a tap on the icon area clears the text, which then hides the
 * icon through the watcher.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Text field with a clear icon at its right end, shown while it has focus and text; a tap on the
 * icon empties the field.
 */
public class EditTextWithDelete extends EditText {
    private Drawable deleteIcon;
    private boolean canDelete = true;

    public EditTextWithDelete(Context context) {
        super(context);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        deleteIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds must be set because setCompoundDrawables does not size the drawable; half the
        // intrinsic size is used, and this width is also the tap zone checked in onTouchEvent.
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth() / 2, deleteIcon.getIntrinsicHeight() / 2);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        // A later setOnFocusChangeListener call on this view replaces this listener, and the icon
        // then no longer follows focus.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                updateIcon();
            }
        });
    }

    private void updateIcon() {
        // Slots 0 to 3 are left, top, right and bottom; only the right slot changes, so drawables
        // set on the other sides are kept.
        Drawable[] drawables = getCompoundDrawables();
        boolean show = canDelete && hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteIcon : null, drawables[3]);
    }

    /**
     * Turns the clear icon on or off.
     */
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
        // Applied at once, so turning it off hides a visible icon without waiting for the next
        // edit or focus change.
        updateIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts as an icon tap only while the icon is shown and the finger lifts within one icon
        // width left of the right padding; for width 400, right padding 20 and an icon 24 wide,
        // any x above 356 clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - deleteIcon.getBounds().width()) {
            setText("");
            // Returning true consumes this up event, so the base class never handles it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
