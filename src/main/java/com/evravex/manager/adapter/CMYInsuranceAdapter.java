/*
 * Shows insurer rows with a logo loaded by the image loader and a choice mark that appears when
 * the item's Selected flag is "1". Views are kept in a holder stored as the row's tag.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYInsuranceBean;
import com.evravex.manager.utils.StringFormatUtils;

public class CMYInsuranceAdapter extends CMYBaseAdapter<CMYInsuranceBean.Insurance> {

    public CMYInsuranceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InsuranceViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflateView(R.layout.cmy_insurance_list_item);
            holder = new InsuranceViewHolder();
            holder.chooseView = (ImageView) getElement(R.id.insurance_choose);
            holder.logoView = (ImageView) getElement(R.id.insurance_logo);
            convertView.setTag(holder);
        } else {
            holder = (InsuranceViewHolder) convertView.getTag();
        }

        CMYInsuranceBean.Insurance insurance = list.get(position);
        // The image loader is called only when Logo has text; otherwise the logo view is left as
        // it is.
        if (StringFormatUtils.hasText(insurance.Logo)) {
            CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, insurance.Logo, holder.logoView);
        }
        // TextUtils.isEmpty covers null, so a missing Selected value hides the mark instead of
        // throwing.
        if (!TextUtils.isEmpty(insurance.Selected) && insurance.Selected.equals("1")) {
            holder.chooseView.setVisibility(View.VISIBLE);
        } else {
            holder.chooseView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class InsuranceViewHolder {
        private ImageView logoView;
        private ImageView chooseView;
    }

}
