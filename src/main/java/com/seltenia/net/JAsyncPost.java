/*
 * Runs one multipart HTTP POST on an AsyncTask and reports the outcome on the main thread. The
 * caller's OnRequest supplies the body during the background step and, on success, receives the
 * reply text through requestOk. The OnResponse hears only failures here, through responseFail. The
 * URL is the first execute argument. An EntityRequest carries the outcome between the two steps,
 * and a reply counts as success only with status 200.
 */
package com.seltenia.net;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("rawtypes")
public class JAsyncPost extends AsyncTask<String, Integer, EntityRequest> {
	private OnResponse onResponse;
	private OnRequest onRequest;
	/**
	 * Stored and returned as set; nothing in this class reads it.
	 */
	private String tag="";
	
	public JAsyncPost(OnResponse onResponse,OnRequest onRequest) {
		this.onRequest=onRequest;
		this.onResponse=onResponse;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	protected EntityRequest doInBackground(String... params) {
		EntityRequest entityRequest = new EntityRequest();
		try {
			// getMultipart runs here, off the main thread; an UnsupportedEncodingException it
			// throws is an IOException, so it lands in the catch below.
			MultipartEntity multipartEntity=onRequest.getMultipart().getMultipartEntity();
			if(multipartEntity==null){
				entityRequest.setE(new Exception("请填写请求的参数"));
			}
			else{
				EntityHttpResponse entityHttpResponse=Post(params[0],multipartEntity);
				// Any status other than 200, other 2xx codes included, is a failure whose
				// exception message is the reply body.
				if(HttpStatus.SC_OK==entityHttpResponse.getStatusCode()){
					entityRequest.setFail(false);
					entityRequest.setJson(entityHttpResponse.getMessage());
				}
				else{
					entityRequest.setE(new Exception(entityHttpResponse.getMessage()));
				}
			}
		} catch (ParseException e) {
			entityRequest.setE(e);
		} catch (IOException e) {
			entityRequest.setE(e);
		} catch (IllegalArgumentException e) {
			entityRequest.setE(e);
		}

		return entityRequest;
	}

	@Override
	protected void onPostExecute(EntityRequest result) {
		// A cancelled task delivers nothing to either callback.
		if(onRequest==null||isCancelled()){
			return;
		}
		if (result.isFail()) {
			// Each failure path in doInBackground sets an exception, so its message is what
			// responseFail receives.
			this.onResponse.responseFail(result.getE().getMessage());
		}
		else {
			this.onRequest.requestOk(result.getJson());
		}
	}

	private EntityHttpResponse Post(String url, MultipartEntity multipartEntity) throws ParseException,IOException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(multipartEntity);
		// Each request builds a new client, and shuts its connections down when done.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			EntityHttpResponse entityHttpResponse=new EntityHttpResponse();
			// The whole body is read into a string before the finally block shuts the client down.
			entityHttpResponse.setMessage(EntityUtils.toString(httpResponse.getEntity()));
			entityHttpResponse.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			return entityHttpResponse;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
}
