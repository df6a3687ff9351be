/*
 * Shows the user's own comments from the AdapterBase list in row_my_comment rows, recycled through
 * a ViewHolder kept in the view's tag. Each row shows the item name, content, score, an optional
 * bracketed style and the time of posting. getDate turns the comment's dateline, a string of
 * seconds, into text with a single formatter created on first use.
 */
package com.seltenia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenia.R;
import com.seltenia.entity.EntityComment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的评论列表适配
 */
public class AdapterMyComment extends AdapterBase<EntityComment> {
	
	/**
	 * Created on the first getDate call and reused for every later row.
	 */
	private SimpleDateFormat simpleDateFormat;
	
	public AdapterMyComment(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();			
			convertView = LinearLayout.inflate(activity, R.layout.row_my_comment, null);
			holder.textView_content = (TextView) convertView.findViewById(R.id.textview_my_comment_content);
			holder.textView_date = (TextView) convertView.findViewById(R.id.textview_my_comment_date);
			holder.textView_grade = (TextView) convertView.findViewById(R.id.textview_my_comment_grade);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textview_my_comment_name);
			holder.textView_style = (TextView) convertView.findViewById(R.id.textview_my_comment_style);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntityComment comment = getItem(position);
		holder.textView_name.setText(comment.name);
		holder.textView_content.setText(comment.content);
		holder.textView_date.setText(getDate(comment.dateline));
		holder.textView_grade.setText("色香味：" + comment.score);
		
		// A non-empty style is wrapped in parentheses, e.g. spicy shows (spicy); the else branch
		// still sets text because a recycled row would otherwise keep the previous row's style.
		if(!"".equals(comment.style)) {
			holder.textView_style.setText("(" + comment.style + ")");
		}
		else {
			holder.textView_style.setText("");
		}
		
		return convertView;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getDate(String dateLine) {
		if(null == simpleDateFormat) {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		// Seconds are scaled to milliseconds, e.g. 3600 becomes 3600000, one hour after the epoch,
		// formatted in the default time zone; a null or non-numeric dateline makes parseLong throw
		// NumberFormatException.
		return simpleDateFormat.format(new Date(Long.parseLong(dateLine) * 1000));
	}
	
	private class ViewHolder {
		public TextView textView_content;
		public TextView textView_date;
		public TextView textView_grade;
		public TextView textView_name;
		public TextView textView_style;
	}

}
