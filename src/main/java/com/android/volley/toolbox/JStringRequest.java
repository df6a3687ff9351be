/*
 * A StringRequest that posts form fields: callers add pairs with putParams before queueing, Volley
 * reads them through getParams, and the reply string is built from the raw bytes while cache
 * headers are still parsed.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 带表单参数的StringRequest，返回内容一律按UTF-8读取（不管服务器的header怎么写）
 */
public class JStringRequest extends StringRequest {
	private Map<String, String> params = new HashMap<String, String>();

	public JStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public void putParams(String key, String value) {
		params.put(key, value);
	}

	@Override
	protected Map<String, String> getParams() {
		// Returns the live map; when it is empty Volley sends no form body.
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return Response.success(new String(response.data, Charset.forName("UTF-8")),
				HttpHeaderParser.parseCacheHeaders(response));
	}
}
