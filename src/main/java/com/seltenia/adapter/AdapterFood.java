/*
 * Renders each food item of the AdapterBase list into a row_food row, recycling rows through a
 * ViewHolder kept in the view's tag. Each bind requests the item's image by appending its img
 * field to a fixed image path. It then fills in the name, store, like count, colour score,
 * distance and an optional style. The name given to setStoreName is the fallback store shown when
 * an item's nickname is empty.
 */
package com.seltenia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.JVolley;
import com.seltenia.R;
import com.seltenia.entity.EntityFood;
import com.seltenia.utile.Utils;

/**
 * 美食列表适配
 */
public class AdapterFood extends AdapterBase<EntityFood> {
	
	/**
	 * Defaults to empty, so rows whose nickname is empty show a blank store until setStoreName is
	 * called.
	 */
	private String storeName = "";
	
	public AdapterFood(Activity activity) {
		super(activity);
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its views looked up once; the holder is stored as the tag so
		// that a recycled convertView skips every findViewById call.
		if (convertView == null) {
			holder = new ViewHolder();			
			convertView = LinearLayout.inflate(activity, R.layout.row_food, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_food);
			holder.textView_distance = (TextView) convertView.findViewById(R.id.textview_food_distance);
			holder.textView_favor = (TextView) convertView.findViewById(R.id.textview_food_favor);
			holder.textView_grade = (TextView) convertView.findViewById(R.id.textview_food_grade);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textview_food_name);
			holder.textView_store = (TextView) convertView.findViewById(R.id.textview_food_store);
			holder.textView_style = (TextView) convertView.findViewById(R.id.textview_food_style);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntityFood food = getItem(position);
		
		String imgUrl = "http://www.foodie.example/images/" + food.img;
		JVolley.getInstance(activity).LoadImage(imgUrl, holder.imageView, 
				R.drawable.pic_default_header, R.drawable.pic_default_header);
		holder.textView_name.setText(food.name);
		String store = "";
		// Only the empty string selects the fallback; a null nickname goes to the else branch and
		// is passed to setText unchanged.
		if("".equals(food.nickname)) {
			store = storeName;
		}
		else {
			store = food.nickname;
		}
		holder.textView_store.setText(store);
		// Counts are shown after fixed labels, e.g. like_num 12 shows the like label followed by
		// 12.
		holder.textView_favor.setText("喜欢：" + food.like_num);
		holder.textView_grade.setText("色香味：" + food.colour_num);
		holder.textView_distance.setText(Utils.getDistance(food.meters));
		
		// An empty style clears the text that a reused row may still show.
		if(!"".equals(food.style)) {
			holder.textView_style.setText("(" + food.style + ")");
		}
		else {
			holder.textView_style.setText("");
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		public ImageView imageView;
		public TextView textView_distance;
		public TextView textView_favor;
		public TextView textView_grade;
		public TextView textView_name;
		public TextView textView_store;
		public TextView textView_style;
	}

}
