/*
 * Rewrites the repair screen's character count label on every change to the question box.
 */
package com.evravex.manager.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.evravex.manager.R;

/**
 * Keeps the repair screen's character count (fontNumberText) in step with its question box.
 */
final class QuestionTextWatcher implements TextWatcher {
    private final CMYLaunchRepairActivity activity;

    QuestionTextWatcher(CMYLaunchRepairActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count is the length after the change followed by the cmy_str_repair_fontnum text, so
        // typing a fifth character shows 5 and then that text; this watcher sets no limit itself.
        activity.fontNumberText.setText(s.length() + activity.getString(R.string.cmy_str_repair_fontnum));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
