/*
 * Supplies a request's multipart body and receives a successful reply's text.
 */
package com.seltenia.net;

import java.io.UnsupportedEncodingException;

public interface OnRequest {
	public MultiPackaging getMultipart() throws UnsupportedEncodingException;
	public void requestOk(String json);
}
