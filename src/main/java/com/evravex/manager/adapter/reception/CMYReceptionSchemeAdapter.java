/*
 * Renders one row per payment scheme, showing its name, detail and price and a pay button. The
 * button's label and enabled state come from the scheme's OrderStatus. An enabled button passes
 * the scheme's UnitePayID to the PayListener given at construction. Rows are recycled through a
 * holder in the view tag. The button's inflated background is saved once, so a payable row can get
 * it back after a reused view was greyed out.
 */
package com.evravex.manager.adapter.reception;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.response.reception.CMYReceptionScheme;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *方案列表adapter
 */
public class CMYReceptionSchemeAdapter extends CMYBaseAdapter<CMYReceptionScheme> {

    /**
     * Called on every tap of an enabled pay button with no null check, so a null listener throws
     * on the first tap.
     */
    private final PayListener listener;

    public CMYReceptionSchemeAdapter(Context context, PayListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchemeHolder viewHolder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_reception_schemes);

            viewHolder = new SchemeHolder();
            viewHolder.productImage = ((ImageView) convertView.findViewById(R.id.scheme_product_iv));
            viewHolder.nameView = ((TextView) convertView.findViewById(R.id.scheme_name_tv));
            viewHolder.detailView = ((TextView) convertView.findViewById(R.id.scheme_detail_tv));
            viewHolder.priceView = ((TextView) convertView.findViewById(R.id.scheme_price_tv));
            viewHolder.payButton = ((Button) convertView.findViewById(R.id.scheme_pay_btn));
            // Saved before any status branch replaces the background, so the "0" branch can
            // restore the original look.
            viewHolder.payBackground = viewHolder.payButton.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SchemeHolder) convertView.getTag();
        }

        final CMYReceptionScheme scheme = list.get(position);
        // Every bind sets the default picture, since no per-scheme image is loaded here.
        viewHolder.productImage.setImageResource(R.drawable.img_default_pic);

        viewHolder.nameView.setText(scheme.Name);
        viewHolder.detailView.setText(scheme.Detail);
        viewHolder.priceView.setText("价格：" + scheme.Price);
        // A fresh listener is attached on each bind, replacing the old one. A recycled button
        // therefore pays for the scheme now bound (the final local) rather than the one it last
        // showed.
        viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the listener runs.
                VdsAgent.onClick(this, v);
                listener.onPay(scheme.UnitePayID);
            }
        });

        // OrderStatus is compared by equals on the field, so a null status throws here. "2" and
        // "-1" give a disabled, greyed button, and "0" gives an enabled one. Any other value, for
        // example "1", falls to the last branch and shows a disabled button labelled as unknown.
        // Every branch sets text, enabled state and background, so no styling leaks between
        // recycled rows. The click listener stays attached, but disabled buttons don't deliver
        // clicks.
        if (scheme.OrderStatus.equals("2")) {
            viewHolder.payButton.setText("已支付");
            viewHolder.payButton.setEnabled(false);
            viewHolder.payButton.setBackgroundResource(R.drawable.img_btn_noonclik);
        } else if (scheme.OrderStatus.equals("-1")) {
            viewHolder.payButton.setText("已取消");
            viewHolder.payButton.setEnabled(false);
            viewHolder.payButton.setBackgroundResource(R.drawable.img_btn_noonclik);
        } else if (scheme.OrderStatus.equals("0")) {
            // This branch re-enables the button and restores its inflated background, since a
            // recycled view may have been disabled.
            viewHolder.payButton.setText("去支付");
            viewHolder.payButton.setEnabled(true);
            viewHolder.payButton.setBackgroundDrawable(viewHolder.payBackground);
        } else {
            viewHolder.payButton.setText("未知");
            viewHolder.payButton.setEnabled(false);
            viewHolder.payButton.setBackgroundResource(R.drawable.img_btn_noonclik);
        }
        
        return convertView;
    }

    /**
     * Caches the row's views plus the pay button's original background drawable.
     */
    public class SchemeHolder {
        private ImageView productImage;
        public TextView nameView;
        public TextView detailView;
        public TextView priceView;
        public Button payButton;
        public Drawable payBackground;
    }

    /**
     * Callback for a pay tap; it receives the UnitePayID of the tapped scheme.
     */
    public interface PayListener {
        public void onPay(String unitePayId);
    }
}
