/*
 * Rewrites the book-arrange screen's character count label on every change to the description box.
 */
package com.evravex.manager.activity.book;

import android.text.Editable;
import android.text.TextWatcher;

import com.evravex.manager.R;

/**
 * Keeps the book-arrange screen's character count (wordCountView) in step with its description.
 */
final class DescriptionTextWatcher implements TextWatcher {
    private final CMYBookArrangeActivity activity;

    DescriptionTextWatcher(CMYBookArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count is the length after the change followed by the wordCount text, so typing a
        // fifth character shows 5 and then that text; this watcher sets no limit itself.
        activity.wordCountView.setText(s.length() + activity.getString(R.string.wordCount));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
