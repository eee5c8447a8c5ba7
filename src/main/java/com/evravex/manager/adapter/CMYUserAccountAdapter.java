/*
 * Lists saved user accounts by name, each with a delete button. Tapping the row or the button
 * passes that account to the listener set through setonSelectUserAccount, which chooses or removes
 * it.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.account.UserAccount;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYUserAccountAdapter extends CMYBaseAdapter<UserAccount>{

	public CMYUserAccountAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Must be set before any row is tapped, since both click handlers call it without a null
	 * check.
	 */
	private UserAccountSelectListener onselectuseraccount;
	
	public interface UserAccountSelectListener {
		void setUserAccount(UserAccount userAccount);// 帐号选择
		void setDeleteUserAccount(UserAccount userAccount);// 帐号删除
	}
	
	class UserAccountHolder{
		private RelativeLayout accountLayout;
		private TextView nameText;
		private ImageButton deleteButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserAccountHolder holder;
		if(convertView == null){
			holder = new UserAccountHolder();
			convertView = getInflateView(R.layout.item_login_user);
			holder.deleteButton = (ImageButton)getElement(R.id.delete);
			holder.nameText = (TextView)getElement(R.id.textview);
			holder.accountLayout = (RelativeLayout)getElement(R.id.useracc_layout);
			convertView.setTag(holder);
		}else{
			holder = (UserAccountHolder)convertView.getTag();
		}
		// Final so both handlers report the account bound to this row, captured when the row is
		// bound.
		final UserAccount account = list.get(position);
		holder.nameText.setText(account.getName());
		// Tapping anywhere on the row layout reports the account through setUserAccount, after
		// VdsAgent.onClick has seen the click.
		holder.accountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				onselectuseraccount.setUserAccount(account);
			}
		});
		// The delete button has its own listener, so a tap on it reports setDeleteUserAccount
		// instead of the selection callback.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				onselectuseraccount.setDeleteUserAccount(account);
			}
		});
		
		return convertView;
	}
	
	public void setonSelectUserAccount(UserAccountSelectListener onselectuseraccount){
		this.onselectuseraccount=onselectuseraccount;
	}
}
