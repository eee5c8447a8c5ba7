/*
 * Builds and shows a new bottom popup on each call to show, and returns it so the caller can
 * dismiss it. The picker starts at the given date, or at today when that text does not parse.
 * start and end narrow the range only when each one parses. On confirm, the chosen day is written
 * into DateUtil's shared state first; the popup then closes and the listener runs last.
 */
package com.evravex.manager.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Popup with a title and a date picker set to a yyyy-MM-dd date, kept between start and end when
 * they are given. Confirming stores the date as DateUtil.getPickedDate() and calls the confirm
 * listener.
 */
public class DatePickerPopup {

    public PopupWindow show(Context context, View anchor, String date, String start, String end,
            final View.OnClickListener confirmListener, PopupWindow.OnDismissListener dismissListener, String title) {
        View layout = LayoutInflater.from(context).inflate(R.layout.cmy_pop_date_picker, null);
        ((TextView) layout.findViewById(R.id.tv_date_title)).setText(title);
        final DatePicker picker = (DatePicker) layout.findViewById(R.id.dp_date);
        Calendar calendar = Calendar.getInstance();
        // parseDate returns null for text that is not a valid yyyy-MM-dd day; the calendar then
        // keeps the current time, so the picker opens on today.
        Date current = DateUtil.parseDate(date);
        if (current != null) {
            calendar.setTime(current);
        }
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date min = DateUtil.parseDate(start);
        if (min != null) {
            picker.setMinDate(min.getTime());
        }
        Date max = DateUtil.parseDate(end);
        if (max != null) {
            // end parses to midnight at the start of its day. Adding one day minus 1 ms
            // (86,399,999 ms) moves the limit to 23:59:59.999, so the end day itself can still be
            // picked.
            picker.setMaxDate(max.getTime() + 24L * 3600 * 1000 - 1);
        }
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Opaque white (ARGB 0xffffffff), so the screen below does not show through the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popup.setOnDismissListener(dismissListener);
        Button confirm = (Button) layout.findViewById(R.id.btn_date_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // clear() drops the time of day that getInstance() carries, so the stored value is
                // midnight of the picked day, the same form parseDate produces.
                picked.clear();
                picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                DateUtil.setPickedDate(picked.getTime());
                // The date is stored before the listener runs, so the listener reads the new
                // value.
                popup.dismiss();
                confirmListener.onClick(v);
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popup;
    }
}
