/*
 * Plain holder: statusCode stays 0 and message null until the setters run.
 */
package com.seltenia.net;

/**
 * 上传请求的结果：状态码和返回的内容
 */
public class EntityHttpResponse {
	private int statusCode;
	private String message;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
