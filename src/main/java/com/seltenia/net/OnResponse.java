package com.seltenia.net;

/**
 * total is the page count (total_page); FragmentMainCategory hands it to AdapterFood.setTotal for paging.
 */
public interface OnResponse<T> {
	public void responseOk(T temp,int total);
	public void responseFail(String msg);
}
