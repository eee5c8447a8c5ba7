/*
 * Binds car service records to RecyclerView rows. Each row shows an icon for the service kind, the
 * service name, a completion status, and time and content text filled into string resources and
 * parsed as HTML. The service kind comes from the constructor and applies to every row. Items come
 * from BaseRecyclerAdapter.setItems.
 */
package com.evravex.manager.adapter.record;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.base.BaseRecyclerAdapter;
import com.evravex.manager.adapter.base.BaseViewHolder;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.cardfunction.CMYCarRecordAndArchivesRecordBean;
import com.evravex.manager.view.CircleImageView;

public class CarRecordAdapter extends BaseRecyclerAdapter<CarRecordAdapter.RecordViewHolder, CMYCarRecordAndArchivesRecordBean.RecordsBean> {

    /**
     * Compared with "1" on every bind, so it must not be null. "1" means maintenance; any other
     * value means repair.
     */
    private String serviceType; //保养or维修

    public CarRecordAdapter(Context context, String serviceType) {
        super(context);
        this.serviceType = serviceType;
    }

    public class RecordViewHolder extends BaseViewHolder {
        public CircleImageView logoImage;
        public TextView titleText;
        public TextView statusText;
        public TextView timeText;
        public TextView contentText;

        public RecordViewHolder(View view) {
            super(view);
            logoImage = findView(R.id.iv_logo);
            titleText = findView(R.id.tv_title);
            statusText = findView(R.id.tv_status);
            timeText = findView(R.id.tv_time);
            contentText = findView(R.id.tv_content);
        }
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_record, parent, false);
        RecordViewHolder holder = new RecordViewHolder(rootView);
        // Holders are never reused. A field skipped during binding, such as an empty title or an
        // unknown status, keeps the layout's default instead of another record's text.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        final CMYCarRecordAndArchivesRecordBean.RecordsBean record = items.get(position);
        String logoUrl = record.getServiceImg();
        // The icon depends only on serviceType, not on the record.
        if (serviceType.equals("1")) {//保养服务
            CMYApplication.getInstance().getImageLoaderManager().displayImage(context, Integer.valueOf(R.drawable.img_maintain_service), holder.logoImage);
        } else {// 维修服务
            CMYApplication.getInstance().getImageLoaderManager().displayImage(context, Integer.valueOf(R.drawable.img_repair_service), holder.logoImage);
        }
        String title = record.getServiceName();
        if (isNotEmpty(title)) {
            holder.titleText.setText(title);
        }
        int status = record.getServiceStatus();
        // Only status 0 (not finished) and 1 (finished) set text; other values leave the status
        // view as inflated.
        if (status == 0) {// 未竣工
            holder.statusText.setText("未完成");
        } else if (status == 1) {// 已竣工
            holder.statusText.setText("已完成");
        }
        String time = record.getServiceTime();
        if (isNotEmpty(time)) {
            // The time is put into the string resource with String.format and the result is parsed
            // as HTML, so markup in the resource styles the text.
            holder.timeText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.cmy_car_archives_time_item), time)));
        }
        String content = record.getContent();
        if (isNotEmpty(content)) {
            // Content is formatted the same way as the time, through its own string resource.
            holder.contentText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.cmy_car_archives_content_item), content)));
        }
    }
}
