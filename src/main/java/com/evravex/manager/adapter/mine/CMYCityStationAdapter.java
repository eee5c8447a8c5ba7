/*
 * Renders city stations as rows with a circular image and a name, each image sized to a fifth of
 * the screen width. The final row always shows a fixed placeholder image and text in place of its
 * station data. One station is marked with a select icon: in store-address mode, the one whose ID
 * matches the stored ID, and otherwise any station whose default flag is "1". getView reads the
 * mode and ID set through getIsStoreAddressSelect, so they must be set before the list draws. Row
 * clicks go to the base adapter together with the item.
 */
package com.evravex.manager.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.util.ViewUtils;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.mine.CMYCityStation;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.view.CMYCircleImageView;

public class CMYCityStationAdapter extends CMYBaseAdapter<CMYCityStation> {
    /**
     * Defaults to false, so unless set the select icon follows each item's default flag.
     */
    boolean isStoreAddressSelect;
    private String cityStationID;

    /**
     * Acts as a setter; it only stores the mode and target ID, and they take effect on the next
     * getView pass.
     */
    public void getIsStoreAddressSelect(boolean isStoreAddressSelect, String cityStationID) {
        this.isStoreAddressSelect = isStoreAddressSelect;
        this.cityStationID = cityStationID;
    }

    public CMYCityStationAdapter(Context context) {
        super(context);
    }

    private final int mImgWidth = AppUtils.getScreenWidth();

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        CityStationViewHolder holder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.cmy_activity_city_station_item);
            holder = new CityStationViewHolder();
            holder.stationImage = (CMYCircleImageView) getElement(R.id.city_station_iv);
            holder.selectIcon = (ImageView) getElement(R.id.city_station_select_iv);
            holder.nameText = (TextView) getElement(R.id.city_station_tv);
            convertView.setTag(holder);
        } else {
            holder = (CityStationViewHolder) convertView.getTag();
        }
        CMYCityStation bean = list.get(position);
        ViewGroup.LayoutParams layoutParams = holder.stationImage.getLayoutParams();
        // The same params object is later given to the select icon, so the icon takes the image's
        // size.
        layoutParams.width = layoutParams.height = mImgWidth / 5;
        // Hidden first because a recycled row may still show the icon from an earlier item.
        holder.selectIcon.setVisibility(View.GONE);

        // the last item is the placeholder entry
        if (list.size() == position + 1) {
            // Chosen by position alone, e.g. with 5 items position 4 gets the placeholder even
            // though its bean is still passed to the click listener.
            holder.stationImage.setImageResource(R.drawable.img_city_devpend);
            holder.nameText.setText(ViewUtils.getString(mContext, R.string.cmy_str_city_lookfor));
        } else {
            CMYApplication.getInstance().getImageLoaderManager().loadImage(mContext, bean.ImgPath, holder.stationImage);
            if (isNoneNullString(bean.CityStationName)) {
                holder.nameText.setText(list.get(position).CityStationName);
            }
            if (isStoreAddressSelect) {
                // A null stored ID never matches, so no icon is shown in that case.
                if (list.get(position).CityStationID.equals(cityStationID)) {
                    holder.selectIcon.setLayoutParams(layoutParams);
                    holder.selectIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (list.get(position).IsDefault.equals("1")) {
                    holder.selectIcon.setLayoutParams(layoutParams);
                    holder.selectIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.stationImage.setLayoutParams(layoutParams);
        // Attaches to the whole row, placeholder row included.
        setOnChildClickListener(convertView, bean);
        return convertView;
    }


    public class CityStationViewHolder {
        public CMYCircleImageView stationImage;
        public ImageView selectIcon;
        public TextView nameText;
    }
}
