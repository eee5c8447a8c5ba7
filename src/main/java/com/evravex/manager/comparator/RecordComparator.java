/*
 * Sorts maintenance records by price, from highest to lowest.
 */
package com.evravex.manager.comparator;

import com.evravex.manager.model.MaintenanceRecord;

import java.util.Comparator;

/**
 * Orders the cost slices from the most to the least money spent.
 */
public class RecordComparator implements Comparator<MaintenanceRecord> {
    @Override
    public int compare(MaintenanceRecord a, MaintenanceRecord b) {
        // The arguments are swapped so that larger prices come first. For example, 30.0 sorts
        // before 12.5.
        return Double.compare(b.getPrice(), a.getPrice());
    }
}
