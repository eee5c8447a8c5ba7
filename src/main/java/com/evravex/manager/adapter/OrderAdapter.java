/*
 * Binds orders to item_order rows and forwards taps to an OrderActionListener given at
 * construction. getView reuses a cached OrderItemHolder per row, fills code, description, time and
 * amounts, then derives the status label, its color and the pay button's visibility from
 * orderStatusId and, for orderType "2", from a second level of status values. Two click listeners
 * are bound on every call: the pay button reports the order's UnitePayID and orderType, and the
 * whole row also reports orderId.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYNewOrder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OrderAdapter extends CMYBaseAdapter<CMYNewOrder> {
    /**
     * Receives both callbacks; it is called without a null check, so a non-null listener is needed
     * before any row or pay button is tapped.
     */
    private final OrderActionListener listener;

    /**
     * Callbacks for the two tap targets of a row; the values come straight from the CMYNewOrder
     * fields without conversion.
     */
    public interface OrderActionListener {
        void onPayClick(String unitePayId, String orderType);
        void onItemClick(String orderId, String unitePayId, String orderType);
    }

    public OrderAdapter(Context context, OrderActionListener listener) {
        super(context);
        this.listener = listener;
    }
    /**
     * Reads a string resource through the constructor's context; Resources.getString throws when
     * the id does not exist.
     */
    public String getResouce(int id){
        return mContext.getResources().getString(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderItemHolder holder;
        // Only a fresh row is inflated and searched; a recycled one returns its holder from the
        // tag, so every field below is rewritten on each bind.
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_order);
            holder = new OrderItemHolder();

            holder.orderIdView = (TextView) getElement(R.id.order_item_id);
            holder.totalMoneyView = (TextView) getElement(R.id.order_totalmoney);
            holder.payButton = (Button) getElement(R.id.btn_paystatus);
            holder.orderStatusView = (TextView) getElement(R.id.order_item_status);
            holder.giveImage = (ImageView)getElement(R.id.order_give) ;
            holder.titleView = (TextView) getElement(R.id.title) ;
            holder.timeView = (TextView) getElement(R.id.time);
            holder.priceView=(TextView) getElement(R.id.money);
            convertView.setTag(holder);
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }

        final CMYNewOrder order = list.get(position);
        // The order number label is joined here in code rather than read from a string resource.
        holder.orderIdView.setText("订单号:"+order.orderCode);

        holder.titleView.setText(order.orderDesc);
        holder.timeView.setText(order.orderDateTime);
        // A null price or payAmount falls back to "0", so the formatted label never shows the text
        // null.
        if(order.price!=null)
            holder.priceView.setText(getResourceStr(R.string.cmy_str_mystore_price,order.price.toPlainString()));
        else
            holder.priceView.setText(getResourceStr(R.string.cmy_str_mystore_price, "0"));

        if(order.payAmount!=null)
            holder.totalMoneyView.setText(getResourceStr(R.string.cmy_str_total_with_symbol,order.payAmount.toPlainString()));
        else
            holder.totalMoneyView.setText(getResourceStr(R.string.cmy_str_total_with_symbol,"0"));

        // Listeners are replaced on every bind because a recycled row would otherwise fire for the
        // order it showed before; the anonymous class captures this call's final order.
        holder.payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent receives the click first, then the listener gets the order's pay data.
                VdsAgent.onClick(this, v);
                listener.onPayClick(order.UnitePayID, order.orderType);
            }
        });

        // Status mapping, traced: 0 shows the pay button and orange to-be-paid text; -1, -2 and -3
        // hide it with light refunded, canceled or refunding text; any other status with orderType
        // "2" goes to the sub-cases below; everything else shows re_paid in light text.
        if (order.orderStatusId == 0) {
            holder.payButton.setVisibility(View.VISIBLE);
            holder.orderStatusView.setText(R.string.cmy_str_to_be_paid);
            holder.orderStatusView.
                    setTextColor(getResourceColor(R.color.text_color_orange));
        } else {
            // INVISIBLE rather than GONE, so the hidden button still keeps its space in the row
            // layout.
            holder.payButton.setVisibility(View.INVISIBLE);
            if (order.orderStatusId == -1) {
                holder.orderStatusView.setText(R.string.cmy_str_order_refunded);
                holder.orderStatusView.
                        setTextColor(getResourceColor(R.color.text_color_light));

            } else if(order.orderStatusId==-2){
                holder.orderStatusView.setText(R.string.cmy_str_order_canceled);
                holder.orderStatusView.
                        setTextColor(getResourceColor(R.color.text_color_light));

            }else if(order.orderStatusId==-3){
                holder.orderStatusView.setText(R.string.cmy_str_orders_refunding);
                holder.orderStatusView.
                        setTextColor(getResourceColor(R.color.text_color_light));

            }  else if(order.orderType.equals("2")){
                // With orderType "2": 1 means deposit paid, 2 fully paid, 3 balance still due,
                // which makes the pay button visible again; 2 and 3 replace the total with
                // payAmount followed by 元, e.g. a payAmount of 500 shows 500元.
                if (order.orderStatusId == 1) { // 定金已支付. 即为 未付完款
                    holder.orderStatusView.setText(R.string.cmy_str_deposit_paid);
                    holder.orderStatusView.
                            setTextColor(getResourceColor(R.color.text_color_light));
                } else if(order.orderStatusId==2){
                    holder.orderStatusView.setText(R.string.cmy_str_total_money_paid);
                    holder.totalMoneyView.setText(order.payAmount + "元");
                    holder.orderStatusView.
                            setTextColor(getResourceColor(R.color.text_color_light));

                }else if(order.orderStatusId==3){
                    holder.totalMoneyView.setText(order.payAmount + "元");
                    holder.orderStatusView.setText(R.string.cmy_str_payment_unpaid);
                    holder.orderStatusView.
                            setTextColor(getResourceColor(R.color.text_color_orange));
                    holder.payButton.setVisibility(View.VISIBLE);
                }

            } else{
                holder.orderStatusView.setText(R.string.cmy_str_re_paid);
                holder.orderStatusView.
                        setTextColor(getResourceColor(R.color.text_color_light));
            } //已支付

        }

        // generateType 2 shows the give marker; any other value uses GONE, which removes it from
        // the layout.
        if(order.generateType == 2){
            holder.giveImage.setVisibility(View.VISIBLE);
        }else {
            holder.giveImage.setVisibility(View.GONE);
        }

        // A row tap reports the same order as the pay button, with orderId added.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onItemClick(order.orderId, order.UnitePayID, order.orderType);
            }
        });

        return convertView;
    }


    /**
     * Per-row cache of the item_order views, created once per inflated row and kept as the view's
     * tag.
     */
    public class OrderItemHolder {

        public TextView orderIdView;
        public TextView totalMoneyView;
        public TextView orderStatusView;
        public Button payButton;
        public ImageView giveImage ;
        public TextView titleView;
        public TextView timeView;
        public TextView priceView;
    }
}
