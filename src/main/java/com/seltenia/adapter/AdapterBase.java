/*
 * Holds the item list behind an Android list view, plus paging state, so subclasses only supply
 * row views. Callers move the page with pullDown, pullUp and pullUpFail, then pass the fetched
 * items to setObjs. setObjs replaces the list on page 1, appends to it on later pages, and then
 * notifies the view. setTotal supplies the page count that caps pullUp.
 */
package com.seltenia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 适配器基类
 */
public class AdapterBase<T> extends BaseAdapter {
	
	/** 总页数 **/
	private int total = 1;
	/** 当前页 **/
	private int pageIndex = 1;
	/** 每页显示数据条数 **/
	private String displayNumber = "15";
	/** 数据 **/
	private ArrayList<T> objs = new ArrayList<T>();
	
	/**
	 * Public and returned by getViewMap; nothing in this class writes to it.
	 */
	public HashMap<String, View> viewMap = new HashMap<String, View>();
	public Activity activity;
	
	public AdapterBase(Activity activity) {
		this.activity = activity;
	}

	public ArrayList<T> getObjs() {
		return objs;
	}

	public void setObjs(ArrayList<T> objs) {
		// Page 1 swaps in the given list, so a refresh drops old rows; a later page is appended,
		// e.g. 15 rows held plus 15 from page 2 gives 30.
		if(1 == pageIndex) {
			this.objs = objs;
		}
		else {
			for(int i=0; i<objs.size(); i++) {
				this.objs.add(objs.get(i));
			}
		}
		notifyDataSetChanged();
	}
	
	public void pullDown() {
		pageIndex = 1;
	}
	
	/**
	 * Advances while there is a next page, e.g. total 3: page 2 goes to 3 and returns true, page 3
	 * stays and returns false.
	 */
	public boolean pullUp() {
		boolean has = true;
		if(total >= (pageIndex + 1)) {
			++pageIndex;
		}
		else {
			has = false;
		}
		return has;
	}
	
	public void pullUpFail() {
		// Steps back after a pullUp whose load failed, stopping at page 1: page 3 goes to 2, page
		// 1 stays 1.
		if(pageIndex - 1 != 0) {
			--pageIndex;
		}		
	}

	public int getTotalInt() {
		return total;
	}
	
	public String getTotal() {
		return total + "";
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getPageIndex() {
		return pageIndex + "";
	}

	public int getPageIndexInt() {
		return pageIndex;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getDisplayNumber() {
		return displayNumber;
	}
	
	public int getDisplayNumberInt() {
		// Throws NumberFormatException if displayNumber was set to a non-numeric string.
		return Integer.parseInt(displayNumber);
	}

	public void setDisplayNumber(String displayNumber) {
		this.displayNumber = displayNumber;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public HashMap<String, View> getViewMap() {
		return viewMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public T getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
