/*
 * Shows each car question in a single text row, prefixed with "Q:", using the same holder-in-tag
 * reuse as the other list adapters.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYCarQuestion;

public class CMYQuestionListAdapter extends CMYBaseAdapter<CMYCarQuestion.CMYQuestion>{

	public CMYQuestionListAdapter(Context context) {
		super(context);
	}
	
	public class QuestionItemHolder{
		public TextView questionText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is found by inflating a new row or by reading the tag of a recycled one.
		QuestionItemHolder holder = null;
		if(convertView == null){
			convertView = getInflateView(R.layout.cmy_activity_question_list_item);
			holder = new QuestionItemHolder();
			holder.questionText = (TextView)getElement(R.id.question_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (QuestionItemHolder)convertView.getTag();
		}
		CMYCarQuestion.CMYQuestion question = this.list.get(position);
		// The text is set only when the base class's isNoneNullString check passes; otherwise
		// setText is skipped.
		if(isNoneNullString(question.Question)){
			holder.questionText.setText("Q:"+question.Question);
		}
		
		return convertView;
	}

}
