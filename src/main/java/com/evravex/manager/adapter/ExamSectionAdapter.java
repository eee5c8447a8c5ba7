/*
 * Flattens sections into one list. Each section takes one title row followed by its current item
 * rows, so a section with an empty item list shows only its title. Every position lookup walks the
 * sections from the start, adding 1 plus the size of each section's item list. Example: item lists
 * of sizes 2 and 0 give 4 rows. Position 0 is title 0, positions 1 and 2 are items 0 and 1 of
 * section 0, and position 3 is title 1.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.examine.model.ExamItem;

import java.util.List;

/**
 * Test report details by section: each section's title row, then the items the section shows now
 * (an empty list folds the section). itemCounts holds how many items each section has in all.
 */
public class ExamSectionAdapter extends BaseAdapter {
    private final Context context;
    /**
     * titles, sectionItems and itemCounts run parallel and are indexed by section. Each entry of
     * sectionItems is itself a List, and titles.size() drives every loop.
     */
    private final List titles;
    private final List sectionItems;
    private final List itemCounts;

    public ExamSectionAdapter(Context context, List titles, List sectionItems, List itemCounts) {
        this.context = context;
        this.titles = titles;
        this.sectionItems = sectionItems;
        this.itemCounts = itemCounts;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < titles.size(); i++) {
            // Example: item lists of sizes 3, 0 and 1 give (1+3)+(1+0)+(1+1) = 7 rows.
            count += 1 + ((List) sectionItems.get(i)).size();
        }
        return count;
    }

    /** The section whose title row is at position, or -1 for an item row. */
    public int getSection(int position) {
        int row = 0;
        for (int i = 0; i < titles.size(); i++) {
            // Only exact title positions return a section. Example with sizes 2 and 0: position 3
            // matches on the second pass, when row is 3, and returns 1; position 2 matches no row
            // and returns -1.
            if (row == position) {
                return i;
            }
            row += 1 + ((List) sectionItems.get(i)).size();
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
        int row = 0;
        for (int i = 0; i < titles.size(); i++) {
            List items = (List) sectionItems.get(i);
            if (position == row) {
                return titles.get(i);
            }
            // position is past this title and no further than its last item, so the offset is
            // position - row - 1. Example: row 0 and position 2 give items.get(1).
            if (position <= row + items.size()) {
                return items.get(position - row - 1);
            }
            row += 1 + items.size();
        }
        // Positions at or past getCount fall through to null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 is a title and type 1 is an item, which matches getViewTypeCount. This keeps a
     * recycled convertView always of the layout its branch expects.
     */
    @Override
    public int getItemViewType(int position) {
        return getSection(position) >= 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSection(position);
        if (section >= 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sp_drop_down, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_sp_item)).setText(titles.get(section) + "（" + itemCounts.get(section) + "项）");
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_examine_item, parent, false);
        }
        // Position is not a title row, so getItem returns an element of an item list, which must
        // be an ExamItem.
        ExamItem item = (ExamItem) getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName() + "\t" + item.getCycle());
        ((TextView) convertView.findViewById(R.id.status)).setText(item.getResult());
        ((TextView) convertView.findViewById(R.id.advice)).setText(item.getAdvise());
        return convertView;
    }
}
