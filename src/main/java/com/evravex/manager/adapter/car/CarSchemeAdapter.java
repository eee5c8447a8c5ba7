/*
 * Lists car schemes, each with a check box, a name, a detail and a price. The schemes and
 * checkedStates lists are replaced together through setSchemes. A tap on a row reports its
 * position and scheme id to the OnSchemeToggleListener. The adapter never changes checkedStates
 * itself, so a changed tick shows only after the caller supplies updated states and the list is
 * redrawn.
 */
package com.evravex.manager.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.car.CMYCarScheme;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Car schemes with a tick each (checkedStates runs parallel to schemes); tapping a row hands its
 * index and scheme id to the OnSchemeToggleListener.
 */
public class CarSchemeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Both lists start empty, so getCount returns 0 before setSchemes is called.
     */
    private List schemes = new ArrayList();
    private List checkedStates = new ArrayList();
    private OnSchemeToggleListener listener;

    public CarSchemeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The two lists must be the same length and aligned by index. Each state must be a non-null
     * Boolean, because getView unboxes it, and a shorter states list throws there.
     */
    public void setSchemes(List schemes, List checkedStates) {
        this.schemes = schemes;
        this.checkedStates = checkedStates;
        notifyDataSetChanged();
    }

    public void setOnSchemeToggleListener(OnSchemeToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return schemes.size();
    }

    @Override
    public Object getItem(int position) {
        return schemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cmy_item_car_scheme, parent, false);
        }
        final CMYCarScheme scheme = (CMYCarScheme) schemes.get(position);
        ((CheckBox) convertView.findViewById(R.id.cb_scheme)).setChecked((Boolean) checkedStates.get(position));
        ((TextView) convertView.findViewById(R.id.tv_scheme_name)).setText(scheme.getScheme_name());
        ((TextView) convertView.findViewById(R.id.tv_scheme_detail)).setText(scheme.getScheme_detail());
        ((TextView) convertView.findViewById(R.id.tv_scheme_price)).setText(new DecimalFormat("0.00").format(scheme.getPrice()) + "元");
        // position and scheme are final captures from this bind, so a recycled row reports the
        // scheme it now shows. The price above uses two decimals; for example, 12.5 is shown as
        // "12.50元".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing and the tick stays as bound.
                if (listener != null) {
                    listener.toggleSelection(position, scheme.getScheme_id());
                }
            }
        });
        return convertView;
    }
}
