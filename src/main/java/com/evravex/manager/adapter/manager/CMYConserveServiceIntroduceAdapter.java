/*
 * Shows each maintenance-plan service introduction as a row with its service name as title and its
 * instruction text as content.
 */
package com.evravex.manager.adapter.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.response.manager.CMYConservePlan;

public class CMYConserveServiceIntroduceAdapter extends CMYBaseAdapter<CMYConservePlan.ServiceIntroduce> {
    public CMYConserveServiceIntroduceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The holder is created with a new inflated row and fetched from the tag on reuse.
        ConserveIntroduceViewHolder holder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_conserve_service_introduce);
            holder = new ConserveIntroduceViewHolder();
            holder.titleView = (TextView) getElement(R.id.title);
            holder.contentView = (TextView) getElement(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ConserveIntroduceViewHolder) convertView.getTag();
        }

        // Both text views are set on every call, so a reused row never keeps the previous entry's
        // text.
        CMYConservePlan.ServiceIntroduce introduce = list.get(i);
        holder.titleView.setText(introduce.ServiceName);
        holder.contentView.setText(introduce.Instruction);
        return convertView;
    }

    class ConserveIntroduceViewHolder {
        TextView titleView;
        TextView contentView;
    }
}
