/*
 * Binds car brands to rows with a logo, a letter heading and a name. It also implements
 * SectionIndexer, so a letter index can jump to a position. A heading shows FirstWord only where
 * it differs from the previous item, so items are expected sorted by FirstWord. Row taps go
 * through the base class's setOnChildClickListener with the brand.
 */
package com.evravex.manager.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.car.CMYCarBrand;
import com.evravex.manager.utils.AppUtils;

/**
 * 车辆品牌
 */
public class CMYCarBrandAdapter extends CMYBaseAdapter<CMYCarBrand> implements SectionIndexer {

    public CMYCarBrandAdapter(Context context) {
        super(context);
    }

    public class BrandViewHolder {
        public ImageView logoImage;
        public TextView letterText;
        public TextView nameText;
        public TextView idText;
        public RelativeLayout itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder holder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_guide_carbrand);
            holder = new BrandViewHolder();
            holder.logoImage = getElement(R.id.guide_cartypy_item_img);
            holder.letterText = getElement(R.id.guide_cartypy_item_letter);
            holder.nameText = getElement(R.id.guide_cartypy_item_name);
            holder.idText = getElement(R.id.guide_cartypy_item_id);
            holder.itemLayout = getElement(R.id.guide_cartypy_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }

        CMYCarBrand carBrand = list.get(position);
        //图片
        CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, carBrand.BrandLogo, holder.logoImage);
        //去重
        if (position - 1 >= 0) {
            //当前的字母
            if (carBrand.FirstWord.equals(list.get(position - 1).FirstWord)) {
                // When the row above has the same letter, the heading is blanked. Example:
                // FirstWord values A, A, B show A, blank, B.
                holder.letterText.setText("");
            } else {
                holder.letterText.setText(carBrand.FirstWord);
            }
        } else {
            // The first row always shows its letter.
            holder.letterText.setText(carBrand.FirstWord);
        }
        //品牌名称
        holder.nameText.setText(carBrand.Name);

        setOnChildClickListener(holder.itemLayout, carBrand);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan returns the first index whose FirstWord, converted by AppUtils.toPinyin,
        // starts with the character whose code equals section. For example, section 'B' matches
        // the first pinyin beginning with B; -1 means no match.
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item instanceof CMYCarBrand) {
                String firstPinyin = AppUtils.toPinyin(((CMYCarBrand) item).FirstWord);
                char firstChar = firstPinyin.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }

        return -1;

    }

    @Override
    public int getSectionForPosition(int position) {
        // Each position is used as its own section index.
        return position;
    }
}
