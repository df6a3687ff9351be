/*
 * Shows the usage agreement by loading a bundled HTML asset into a WebView under a white-back
 * title bar; the title bar's back button closes the screen through keyBack.
 */
package com.seltenia.activity;

import android.view.View;
import android.webkit.WebView;

import com.seltenia.R;
import com.seltenia.custom.TitleView;

public class ActivityWeb extends ActivityBase {

	@Override
	public void initView() {
		setContentView(R.layout.activity_web);
		titleView = new TitleView(getActivity(), this);
		titleView.setBackWhite(true);
		titleView.setTitle("使用协议");
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl("file:///android_asset/xieyi.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_title_left:// 返回
			keyBack();
			break;
		}

	}
}
