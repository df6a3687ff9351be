/*
 * Serves as both the pager adapter and the tap listener of a full-screen image viewer. The first
 * showPicBrowse call inflates the ViewPager layout into a focusable, match-parent PopupWindow with
 * a black background, and later calls reuse both. Each page is a new ImageView loaded through the
 * shared JVolley loader, and a tap on any page dismisses the popup.
 */
package com.seltenia.custom.PicGallery;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.JVolley;
import com.seltenia.R;

import java.util.ArrayList;

/**
 * 全屏浏览图片：左右滑动切换，点击关闭
 */
public class PicBrowse extends PagerAdapter implements View.OnClickListener {

	private Activity activity;
	/**
	 * Starts empty so getCount is 0 before setImgUrls is called.
	 */
	private ArrayList<String> imgUrls = new ArrayList<String>();
	private PopupWindow popupWindow;
	private ViewPager viewPager;

	public PicBrowse(Activity activity) {
		this.activity = activity;
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	/**
	 * @param position 先显示的图片
	 * @param parent 在其上显示
	 */
	public void showPicBrowse(int position, View parent) {
		if (popupWindow == null) {
			viewPager = (ViewPager) View.inflate(activity, R.layout.view_food_info_photo, null);
			popupWindow = new PopupWindow(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		}
		// Setting the adapter again on each show makes the pager rebuild its pages from the
		// current imgUrls before moving to position.
		viewPager.setAdapter(this);
		viewPager.setCurrentItem(position);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setOnClickListener(this);
		// Zero for both resources means no placeholder and no error image.
		JVolley.getInstance(activity).LoadImage(imgUrls.get(position), imageView, 0, 0);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object is the ImageView itself, matching isViewFromObject.
		container.removeView((View) object);
	}
}
