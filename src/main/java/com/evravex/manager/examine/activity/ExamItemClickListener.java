/*
 * Folds and unfolds sections of the test report list on tap. The activity keeps two parallel
 * per-section lists: allItems, which holds every item, and sectionItems, which holds what is
 * shown. The adapter maps a list position to a section. A tap swaps the shown list between the
 * full one and an empty one, then refreshes the adapter.
 */
package com.evravex.manager.examine.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tapping a section title of the test report details unfolds its items, or folds them when shown.
 */
class ExamItemClickListener implements AdapterView.OnItemClickListener {
    private final CMYExamReportDetailsActivity activity;
    /**
     * Item count per section, indexed the same way as the activity's section lists. Each entry is
     * read as an Integer.
     */
    private final List itemCounts;

    ExamItemClickListener(CMYExamReportDetailsActivity activity, List itemCounts) {
        this.activity = activity;
        this.itemCounts = itemCounts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int section = activity.adapter.getSection(position);
        // A negative section means the tap was not on a section title. A count of 0 means there is
        // nothing to unfold.
        if (section < 0 || (Integer) itemCounts.get(section) == 0) {
            return;
        }
        // An empty shown list means the section is folded. For example, section 2 shows its
        // allItems entry after one tap and goes back to an empty list after the next.
        if (((List) activity.sectionItems.get(section)).isEmpty()) {
            activity.sectionItems.set(section, activity.allItems.get(section));
        } else {
            activity.sectionItems.set(section, new ArrayList());
        }
        // The adapter has to be refreshed for the row count change to appear.
        activity.adapter.notifyDataSetChanged();
    }
}
