/*
 * Binds car archives to rows showing a logo, the plate number, a model line and controls to view
 * details, make the car the default or delete it. Each row keeps its child views in an
 * ArchivesViewHolder stored as the view's tag. Every click goes to the CarActionListener from
 * setActionListener. That listener must be set before rows are tapped, because the handlers call
 * it without a null check. The field pos records the default car's position during binding, and
 * the set-default handlers rely on it.
 */
package com.evravex.manager.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.car.CMYCarArchives;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYCarArchivesAdapter extends CMYBaseAdapter<CMYCarArchives> {
    private CarActionListener mCarActionListener;
    /**
     * Position of the last bound row whose DefaultCar is "1". It changes only in getView, so it
     * reflects rows that have been drawn.
     */
    private int pos;

    public CMYCarArchivesAdapter(Context context) {
        super(context);
    }

    public class ArchivesViewHolder {
        private ImageView logoImage;
        private TextView brandText;
        private TextView typeText;
        private TextView defaultText;
        private TextView modeText;
        private RelativeLayout buttonLayout;
        private View lineView;

        public TextView defaultLabel;
        public TextView deleteText;
        public ImageView checkImage;

        public LinearLayout itemLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ArchivesViewHolder holder;
        // Inflate and look up child views only for a new row; a reused convertView brings its
        // holder back from the tag.
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_car);
            holder = new ArchivesViewHolder();
            holder.brandText = getElement(R.id.car_brand);
            holder.typeText = getElement(R.id.car_type);
            holder.buttonLayout = getElement(R.id.btn_layout);
            holder.defaultLabel = getElement(R.id.default_tv);
            holder.deleteText = getElement(R.id.tv_del);
            holder.checkImage = getElement(R.id.img_query_check);
            holder.itemLayout = getElement(R.id.item_layout);
            holder.logoImage = getElement(R.id.car_logo);
            holder.defaultText = getElement(R.id.tv_default);
            holder.modeText = getElement(R.id.tv_mode);
            holder.lineView = getElement(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ArchivesViewHolder) convertView.getTag();
        }

        // The handlers below capture this archive and the final position, so each click acts on
        // the item bound at that moment.
        final CMYCarArchives archives = list.get(position);

        if (position == 0)//第一条分割线
            holder.lineView.setVisibility(View.VISIBLE);

        //logo
        String logoUrl = archives.CarInfo.CarBrandLogo;
        CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, logoUrl, holder.logoImage);
        // The brand text shows the plate number. The type text joins brand, series, market and
        // year names with no separator.
        holder.brandText.setText(archives.PlateNumber);
        //款型
        holder.typeText.setText(archives.CarInfo.CarBrandName + archives.CarInfo.CarSeriesName + archives.CarInfo.MarketName + archives.CarInfo.CarYearName);
        //查看详情
        holder.modeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mCarActionListener.goDetail(archives.RepoID);
            }
        });
        //设为默认车辆
        holder.defaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears the flag on the recorded default row, sets it on this row, then reports
                // action 1; nothing is redrawn here. Example: with pos 2, tapping row 4 sets row 2
                // to "0" and row 4 to "1".
                list.get(pos).DefaultCar = "0";
                list.get(position).DefaultCar = "1";
                mCarActionListener.sendListener(archives, 1);
            }
        });

        //设为默认车辆checkbox
        holder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same as tapping the default text: move the flag from row pos to this row, then
                // report action 1.
                list.get(pos).DefaultCar = "0";
                list.get(position).DefaultCar = "1";
                mCarActionListener.sendListener(archives, 1);
            }
        });

        //默认车辆
        if (archives.DefaultCar.equals("1")) {
            // Only the exact string "1" marks the default. This row becomes pos and gets the
            // selected check image, colour and label.
            pos = position;
            holder.checkImage.setBackgroundResource(R.drawable.query_garage_check_select);
            holder.defaultText.setTextColor(getResourceColor(R.color.crown_silver_press_color));
            holder.defaultText.setText("默认车辆");
        } else {
            // Any other value gets the normal check image and the set-as-default label.
            holder.checkImage.setBackgroundResource(R.drawable.query_garage_check_normal);
            holder.defaultText.setTextColor(getResourceColor(R.color.cmy_text_gray));
            holder.defaultText.setText("设为默认");
        }

        //删除车辆
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Action 0 asks the listener to delete this car.
                mCarActionListener.sendListener(archives, 0);
            }
        });
        return convertView;
    }

    public void setActionListener(CarActionListener actionListener) {
        this.mCarActionListener = actionListener;
    }

    /**
     * sendListener receives the archive and an action code (0 delete, 1 set default); goDetail
     * receives the archive's RepoID.
     */
    public interface CarActionListener {
        void sendListener(CMYCarArchives carArchives, int action);

        void goDetail(String RepoID);
    }
}
