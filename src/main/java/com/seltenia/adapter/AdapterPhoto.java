/*
 * Shows the AdapterBase list of photos as square image cells, three across. The constructor
 * computes the side length once from the screen width. getView applies that size when a row_image
 * cell is first inflated, and on every bind it loads the photo's img field from a fixed image
 * path.
 */
package com.seltenia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.JVolley;
import com.seltenia.R;
import com.seltenia.entity.EntityPhoto;
import com.seltenia.utile.Utils;

/**
 * 图片列表适配
 */
public class AdapterPhoto extends AdapterBase<EntityPhoto> {
	
	private int itemWidth = 0;
	
	public AdapterPhoto(Activity activity) {
		super(activity);
		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Subtracts the dip2px result for 40 and splits the rest in three; e.g. a 1080-pixel-wide
		// screen with 120 subtracted gives 320 per cell, with integer division dropping any
		// remainder.
		itemWidth = (metrics.widthPixels - Utils.dip2px(activity, 40)) / 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();			
			convertView = LinearLayout.inflate(activity, R.layout.row_image, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_row);
			// Set only at inflation, since recycled cells already carry the same square size.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemWidth);
			holder.imageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntityPhoto photo = getItem(position);
		
		String imgUrl = "http://www.foodie.example/images/" + photo.img;
		JVolley.getInstance(activity).LoadImage(imgUrl, holder.imageView, 
				R.drawable.pic_default_header, R.drawable.pic_default_header);
		
		return convertView;
	}
	
	private class ViewHolder {
		public ImageView imageView;
	}

}
