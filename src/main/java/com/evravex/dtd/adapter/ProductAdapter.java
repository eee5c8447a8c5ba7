/*
 * Renders a mixed list of package rows from one layout. WashCardItem rows show the uses left and
 * wire the book and detail buttons to the ProductClickListener; any other row is cast to
 * MallGoodsItem and shows price and count with both buttons hidden. setData replaces the whole
 * list and redraws.
 */
package com.evravex.dtd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravex.dtd.model.MallGoodsItem;
import com.evravex.dtd.model.WashCardItem;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of packages: those on sale (MallGoodsItem; a tap on the row is the list's), or, given a
 * ProductClickListener, those the member holds (WashCardItem) with their book and detail actions.
 */
public class ProductAdapter extends BaseAdapter {

	private final Context context;
	private final ProductClickListener listener;
	/**
	 * Starts empty, so getCount is 0 before the first setData.
	 */
	private List items = new ArrayList();

	public ProductAdapter(Context context) {
		// No listener: suited only to lists of MallGoodsItem, since WashCardItem buttons call the
		// listener when tapped.
		this(context, null);
	}

	public ProductAdapter(Context context, ProductClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dtd_item_product, parent, false);
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView info = (TextView) view.findViewById(R.id.count);
		View book = view.findViewById(R.id.bt_action);
		View detail = view.findViewById(R.id.status);
		Object item = items.get(position);
		// The row's own type picks the binding, not the constructor used; both branches reset
		// visibility, so recycled views are safe to reuse.
		if (item instanceof WashCardItem) {
			final WashCardItem card = (WashCardItem) item;
			title.setText(card.getTitle());
			// For example, a count of 3 reads 可使用次数：3次.
			info.setText("可使用次数：" + card.getCount() + "次");
			book.setVisibility(View.VISIBLE);
			detail.setVisibility(View.VISIBLE);
			book.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onDiscountPackageSelected(card);
				}
			});
			detail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onDiscountPackageDetail(card);
				}
			});
		} else {
			MallGoodsItem goods = (MallGoodsItem) item;
			title.setText(goods.title);
			// For example, price 99 and count 10 read 99元 10次.
			info.setText(goods.price + "元 " + goods.count + "次");
			book.setVisibility(View.GONE);
			detail.setVisibility(View.GONE);
		}
		return view;
	}
}
