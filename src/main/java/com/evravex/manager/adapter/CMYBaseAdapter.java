/*
 * Base adapter that adds one shared child click listener. Subclasses call
 * setOnChildClickListener(view, data) while binding rows, and a click then reports that row's data
 * to the listener registered with setOnChildClickListener(listener). Its own getView returns the
 * recycled view unchanged, so subclasses supply their own.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.common.adapter.LXBaseAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYBaseAdapter<T> extends LXBaseAdapter<T> {

	private ChildClickListener listener;

	public CMYBaseAdapter(Context context) {
		super(context);
	}

	public void setOnChildClickListener(ChildClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		return view;
	}

	public class TextHolder {
		public TextView textView;
	}

	protected void setOnChildClickListener(View layout, final Object data) {
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				// The click is reported to GrowingIO analytics before it is dispatched.
				VdsAgent.onClick(this, v);
				// The listener must be registered before the first click, since a null listener
				// would throw here.
				listener.onChildClickListener(data);
			}
		});
	}

	public interface ChildClickListener<W> {
		public void onChildClickListener(W data);
	}

}
