/*
 * Drives an expandable question-and-answer list from two parallel lists: one question string per
 * group and, at the same index, a list of answer strings for its children. setData swaps in both
 * lists, and the group and child views are then built from them, with an arrow on group rows
 * showing whether the group is open.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.List;

public class CMYExpandListAdapter extends BaseExpandableListAdapter {
	private List<String> questionList = new ArrayList<String>();
	private List<List<String>> answerList = new ArrayList<List<String>>();
	private final Context context;
	
	public CMYExpandListAdapter(Context context){
		this.context = context;
	}
	/**
	 * The given lists are stored as they are, so later changes to them show through the adapter.
	 */
	public void setData(List<String> questionList, List<List<String>> answerList){
		this.questionList = questionList;
		this.answerList = answerList;
	}
	
	@Override
	public int getGroupCount() {
		return questionList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty answer list yields 0 children for every group; otherwise answerList needs an
		// entry at each group index, or get throws IndexOutOfBoundsException.
		return answerList.size() > 0 ? answerList.get(groupPosition).size() : 0 ;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return questionList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return answerList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0, which goes with hasStableIds returning false.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each group row
		// is built from scratch.
		LinearLayout questionListLayout = (LinearLayout) LayoutInflater
				.from(context).inflate(
						R.layout.cmy_activity_question_list_item, null);
		ImageView arrowImgView = (ImageView) questionListLayout
				.findViewById(R.id.arrow_iv);
		if (isExpanded) {
			arrowImgView.setImageResource((R.drawable.img_arrow_down));
		} else {
			arrowImgView.setImageResource((R.drawable.img_arrow_right));
		}
		TextView textView = (TextView) questionListLayout
				.findViewById(R.id.question_item_tv);
		textView.setText(questionList.get(groupPosition).toString());
		return questionListLayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows reuse the group row layout with the arrow removed, so answers line up under
		// the question text.
		LinearLayout questionListLayout = (LinearLayout) LayoutInflater
				.from(context).inflate(
						R.layout.cmy_activity_question_list_item, null);
		ImageView arrowImgView = (ImageView) questionListLayout
				.findViewById(R.id.arrow_iv);
		arrowImgView.setVisibility(View.GONE);
		TextView textView = (TextView) questionListLayout
				.findViewById(R.id.question_item_tv);
		textView.setText(getChild(groupPosition, childPosition).toString());
		return questionListLayout;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false makes answer rows not selectable.
		return false;
	}
}
