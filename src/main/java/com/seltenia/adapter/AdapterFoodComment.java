/*
 * Binds each comment from the AdapterBase list to a row_food_comment row, reusing rows through a
 * ViewHolder kept in the view's tag. Each row shows the commenter's header image, nickname, score
 * and text. The image URL is the item's header field appended to a fixed image path, and the same
 * drawable is passed for both fallback arguments.
 */
package com.seltenia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.JVolley;
import com.seltenia.R;
import com.seltenia.custom.RoundImageView;
import com.seltenia.entity.EntityComment;

/**
 * 评论列表适配
 */
public class AdapterFoodComment extends AdapterBase<EntityComment> {
	
	public AdapterFoodComment(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only on first inflation; every holder field is rebound below on each
		// call, so reused rows take the current comment's values.
		if (convertView == null) {
			holder = new ViewHolder();			
			convertView = LinearLayout.inflate(activity, R.layout.row_food_comment, null);
			holder.imageView_header = (RoundImageView) convertView.findViewById(R.id.imageview_food_comment_header);
			holder.textView_content = (TextView) convertView.findViewById(R.id.textview_food_comment_content);
			holder.textView_grade = (TextView) convertView.findViewById(R.id.textview_food_comment_grade);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textview_food_comment_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntityComment comment = getItem(position);
		String imgUrl = "http://www.foodie.example/images/" + comment.header;
		JVolley.getInstance(activity).LoadImage(imgUrl, holder.imageView_header, 
				R.drawable.pic_default_header, R.drawable.pic_default_header);
		// The score follows a fixed label, e.g. score 8 shows the label then 8.
		holder.textView_grade.setText("色香味：" + comment.score);
		holder.textView_content.setText(comment.content);
		holder.textView_name.setText(comment.nickname);
		
		return convertView;
	}
	
	private class ViewHolder {
		public RoundImageView imageView_header;
		public TextView textView_content;
		public TextView textView_grade;
		public TextView textView_name;
	}

}
