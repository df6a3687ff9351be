/*
 * Supplies a ListView as the refreshable view, answers the edge tests from its children's
 * positions, and listens to its scroll state so that coming to rest at the end starts a load
 * without a drag.
 */
package com.seltenia.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、上拉（或滚动到最后一行）加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty list counts as at the top; otherwise row 0 must be visible with its top not
		// above the list.
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		int last = listView.getChildCount() - 1;
		// An empty list likewise counts as at the bottom; e.g. 20 rows, last visible position 19,
		// last child bottom 980 in a list 1000 high is ready.
		return last < 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(last).getBottom() <= listView.getHeight());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一行时加载，列表整页可见或手势从最后一行开始时只响应上拉
		if (scrollState == SCROLL_STATE_IDLE && !pullUp && isReadyForPullUp() && !isReadyForPullDown()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
