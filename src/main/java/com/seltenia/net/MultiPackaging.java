/*
 * Chained calls add text and file parts, in call order, to one MultipartEntity created on the
 * first add, which the caller then takes with getMultipartEntity.
 */
package com.seltenia.net;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 组装上传的表单，文字按UTF-8编码（名称、简介是中文）
 */
public class MultiPackaging {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	// 还没有添加任何参数时为null
	private MultipartEntity multipartEntity = null;

	public MultiPackaging MultipartString(String name, String value) throws UnsupportedEncodingException {
		getEntity().addPart(name, new StringBody(value, UTF_8));
		return this;
	}

	public MultiPackaging MultipartImage(String name, File file) {
		// FileBody takes its filename from the file and sends it as application/octet-stream.
		getEntity().addPart(name, new FileBody(file));
		return this;
	}

	public MultipartEntity getMultipartEntity() {
		return multipartEntity;
	}

	private MultipartEntity getEntity() {
		if (multipartEntity == null) {
			// BROWSER_COMPATIBLE writes only a Content-Disposition header per part, with names and
			// filenames in UTF-8.
			multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, UTF_8);
		}
		return multipartEntity;
	}
}
