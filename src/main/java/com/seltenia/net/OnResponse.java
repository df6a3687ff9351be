package com.seltenia.net;

/**
 * total is the full item count; FragmentMainCategory hands it to AdapterFood.setTotal for paging.
 */
public interface OnResponse<T> {
	public void responseOk(T temp,int total);
	public void responseFail(String msg);
}
