/*
 * onCreateView stores the inflater and container, runs the subclass's initView and returns
 * whatever contentView it left, so subclasses call setContentView from initView. getTAG gives the
 * class's simple name as the request tag, and onDestroy cancels requests under that tag.
 */
package com.seltenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltenia.net.JApi;

/**
 * Fragment基类
 */
public class FragmentBase extends Fragment {

	/** setContentView填充的界面，子类在initView中使用 **/
	public View contentView;
	private LayoutInflater inflater;
	private ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		initView();
		// Stays null, giving no view, if initView never calls setContentView.
		return contentView;
	}

	/**
	 * 初始化界面
	 */
	public void initView() {

	}

	public void setContentView(int layoutId) {
		// Needs the inflater stored by onCreateView, which is why initView is the place to call
		// it; attachToRoot is false because the returned view is attached by the fragment system.
		contentView = inflater.inflate(layoutId, container, false);
	}

	/**
	 * 获得TAG，与ActivityBase相同，为类名
	 */
	public String getTAG() {
		return getClass().getSimpleName();
	}

	/**
	 * @param cls 要跳转的界面
	 * @param bundle 携带的参数
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消同一标志请求
		JApi.getInstance(getActivity()).cancelAllByTag(getTAG());
	}
}
