/*
 * Shows goods rows that can each be checked. Filling the logo, title, description and price is
 * handed to the goods manager, which shows the price only with default description lines. The
 * holder extends the shared goods holder so it can be passed to that binder. Each checkbox change
 * is reported with its goods to the CheckedListener, which must be set with setCheckedListener
 * before the user can tick a box. Taps on the goods area go to the base adapter's child click
 * handling.
 */
package com.evravex.manager.adapter.order;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.core.impl.GoodsViewRenderer;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.CMYGoodsAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.goods.CMYGoods;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYMultiGoodsAdapter extends CMYBaseAdapter<CMYGoods> {

    /**
     * Receives every checkbox change; it stays null until setCheckedListener is called.
     */
    private CheckedListener checkedListener;

    public CMYMultiGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiGoodsViewHolder holder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_goods_multi);
            holder = new MultiGoodsViewHolder();
            holder.logoView = (ImageView) getElement(R.id.logo);
            holder.titleText = (TextView) getElement(R.id.title);
            holder.descriptionText = (TextView) getElement(R.id.descprtion);
            holder.priceText = (TextView) getElement(R.id.price);
            holder.checkBox = (CheckBox) getElement(R.id.status);
            holder.goodsLayout = (LinearLayout) getElement(R.id.goods_layout);

            convertView.setTag(holder);
        } else {
            holder = (MultiGoodsViewHolder) convertView.getTag();
        }

        final CMYGoods goods = list.get(position);

        CMYApplication.getInstance().getGoodsManager().bindGoods(mContext, holder, goods, GoodsViewRenderer.PriceDisplayMode.PriceOnly, GoodsViewRenderer.DescribeLines.DescribeDefault);

        // A new listener is set on each bind and replaces the one on the recycled checkbox, so the
        // callback always carries the goods now shown in that row.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The analytics agent is told of the change first, then the adapter's listener is
                // called with the new state and goods.
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                checkedListener.onCheckedListener(isChecked, goods);
            }
        });

        // Attached to the goods layout, not the whole row.
        setOnChildClickListener(holder.goodsLayout, goods);
        // Logs the list size and position at error level on every bind.
        Log.e("CMYMultiGoodsAdapter", " size" + list.size() + "cur:" + position);
        return convertView;
    }

    public void setCheckedListener(CheckedListener listener) {
        this.checkedListener = listener;
    }

    public interface CheckedListener {
        void onCheckedListener(boolean isChecked, CMYGoods cmyGoods);
    }

    /**
     * Adds the checkbox and goods layout to the shared goods holder's views.
     */
    public class MultiGoodsViewHolder extends CMYGoodsAdapter.GoodsViewHolder {
        public CheckBox checkBox;
        public LinearLayout goodsLayout;
    }
}
