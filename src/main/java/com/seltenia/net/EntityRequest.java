/*
 * Carries one POST outcome from JAsyncPost's background step to its main-thread step; failed
 * starts true, so only setFail(false) marks success.
 */
package com.seltenia.net;

public class EntityRequest {
	private boolean isFail = true;
	private Exception e = null;
	private String json = "";

	public boolean isFail() {
		return isFail;
	}

	public void setFail(boolean isFail) {
		this.isFail = isFail;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public Exception getE() {
		return e;
	}

	public void setE(Exception e) {
		this.e = e;
	}

}
