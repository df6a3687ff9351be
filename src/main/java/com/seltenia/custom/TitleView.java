/*
 * Wraps the views of a shared title bar layout so a screen can configure its bar through one
 * object. Both constructors look up the same eleven views and attach the caller's click listener
 * to the search field and to the left and right areas. The activity is kept only to read colours
 * from resources. The setters change icons, texts and colours in place. setBackWhite and
 * setDistrict both write the left icon, and setCollect and setUcenter both write the right one, so
 * whichever is called last wins.
 */
package com.seltenia.custom;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenia.R;

public class TitleView {
	
	private Activity activity;
	
	private FrameLayout frameLayout;
	private EditText editText_search;
	private TextView textView_left;
	private TextView textView_mid;
	private TextView textView_right;
	private ImageView imageView_left;
	private ImageView imageView_right;
	private ImageView imageView_search;
	private LinearLayout linearLayout_left;
	private LinearLayout linearLayout_right;
	private LinearLayout linearLayout_search;
	
	/**
	 * Looks the views up in the activity's current content, so it must run after setContentView; a
	 * missing id yields null and the listener calls below would throw NullPointerException.
	 */
	public TitleView(Activity activity, View.OnClickListener onClickListener) {
		this.activity = activity;
		
		frameLayout = (FrameLayout) activity.findViewById(R.id.framelayout_title);
		editText_search = (EditText) activity.findViewById(R.id.edittext_title_search);
		textView_left = (TextView) activity.findViewById(R.id.textview_title_left);
		textView_mid = (TextView) activity.findViewById(R.id.textview_title_mid);
		textView_right = (TextView) activity.findViewById(R.id.textview_title_right);
		imageView_left = (ImageView) activity.findViewById(R.id.imageview_title_left);
		imageView_right = (ImageView) activity.findViewById(R.id.imageview_title_right);
		imageView_search = (ImageView) activity.findViewById(R.id.imageview_title_search);
		linearLayout_left = (LinearLayout) activity.findViewById(R.id.linearlayout_title_left);
		linearLayout_right = (LinearLayout) activity.findViewById(R.id.linearlayout_title_right);
		linearLayout_search = (LinearLayout) activity.findViewById(R.id.linearlayout_title_search);

		editText_search.setOnClickListener(onClickListener);
		linearLayout_left.setOnClickListener(onClickListener);
		linearLayout_right.setOnClickListener(onClickListener);
	}
	
	/**
	 * Same lookup scoped to the given view, for a title bar that sits inside an inflated layout
	 * rather than in the activity's own content.
	 */
	public TitleView(Activity activity, View view, View.OnClickListener onClickListener) {
		this.activity = activity;
		
		frameLayout = (FrameLayout) view.findViewById(R.id.framelayout_title);
		editText_search = (EditText) view.findViewById(R.id.edittext_title_search);
		textView_left = (TextView) view.findViewById(R.id.textview_title_left);
		textView_mid = (TextView) view.findViewById(R.id.textview_title_mid);
		textView_right = (TextView) view.findViewById(R.id.textview_title_right);
		imageView_left = (ImageView) view.findViewById(R.id.imageview_title_left);
		imageView_right = (ImageView) view.findViewById(R.id.imageview_title_right);
		imageView_search = (ImageView) view.findViewById(R.id.imageview_title_search);
		linearLayout_left = (LinearLayout) view.findViewById(R.id.linearlayout_title_left);
		linearLayout_right = (LinearLayout) view.findViewById(R.id.linearlayout_title_right);
		linearLayout_search = (LinearLayout) view.findViewById(R.id.linearlayout_title_search);

		editText_search.setOnClickListener(onClickListener);
		linearLayout_left.setOnClickListener(onClickListener);
		linearLayout_right.setOnClickListener(onClickListener);
	}
	
	public EditText getEditText_search() {
		return editText_search;
	}

	public LinearLayout getLinearLayout_left() {
		return linearLayout_left;
	}

	public void setBackWhite(boolean isWhite) {
		if(isWhite) {
			imageView_left.setImageResource(R.drawable.icon_arrow_left);
		}
		else {
			imageView_left.setImageResource(R.drawable.icon_arrow_left_orange);
		}
	}
	
	/**
	 * Shows the district as the left text and replaces any back arrow from setBackWhite with a
	 * down arrow.
	 */
	public void setDistrict(String district) {
		textView_left.setText(district);
		imageView_left.setImageResource(R.drawable.icon_arrow_down);
	}
	
	public void setUcenter() {
		imageView_right.setImageResource(R.drawable.icon_ucenter);
	}
	
	/** 搜索框：橙色 **/
	public void setSearchOrange(boolean isOrange, String hint) {
		// Shows the search container, which would otherwise keep its layout visibility, whenever
		// either style is applied.
		linearLayout_search.setVisibility(View.VISIBLE);
		
		Resources r = activity.getResources();
		int tx_white = r.getColor(android.R.color.white);
		int tx_gray = r.getColor(R.color.tx_gray);

		editText_search.setHint(hint);
		editText_search.setClickable(isOrange);
		editText_search.setFocusable(!isOrange);
		editText_search.setFocusableInTouchMode(!isOrange);
		editText_search.setTextColor(isOrange ? tx_white : tx_gray);
		editText_search.setHintTextColor(isOrange ? tx_white : tx_gray);
		
		imageView_search.setImageResource(isOrange ? R.drawable.icon_search : R.drawable.icon_search_gray);
		
		linearLayout_search.setBackgroundResource(isOrange ? 
				R.drawable.bg_search_input : R.drawable.bg_search_input_gray);
	}

	public void setTitle(String title) {
		textView_mid.setText(title);
	}
	
	public void setTitleColor(int colorId) {
		// colorId is a colour resource id resolved through the activity's resources, not a packed
		// ARGB value.
		textView_mid.setTextColor(activity.getResources().getColor(colorId));
	}
	
	public void setCollect(boolean isCollected) {
		// A collected item shows icon_collect_, any other shows icon_collect.
		imageView_right.setImageResource(isCollected ? 
				R.drawable.icon_collect_ : R.drawable.icon_collect);
	}

	public void setSearch() {
		textView_right.setText("搜索");
	}
	
	public void setPublish() {
		textView_right.setText("发布");
		// ARGB literal for fully opaque white.
		textView_right.setTextColor(0xffffffff);
	}
	
	public void setWhiteBg(boolean isWhite) {
		// True selects the platform white colour, false the app's bg_orange colour resource.
		frameLayout.setBackgroundColor(activity.getResources().getColor(isWhite ? 
				android.R.color.white : R.color.bg_orange));
	}
}
