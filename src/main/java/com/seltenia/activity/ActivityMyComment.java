/*
 * Lists the signed-in user's comments in a pull-to-refresh list, fetched by uid alone with no
 * location. Both pull gestures lead to loadData, which replaces the adapter's items with the
 * server's list and ends both refresh indicators, whether the request succeeds or fails. Before
 * that, pullDown or pullUp is called on the adapter; when pullUp returns false, no request is made
 * and a last-page toast is shown. Tapping a row opens the food detail screen.
 */
package com.seltenia.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.adapter.AdapterMyComment;
import com.seltenia.custom.TitleView;
import com.seltenia.custom.pulltorefresh.PullToRefreshBase;
import com.seltenia.custom.pulltorefresh.PullToRefreshListView;
import com.seltenia.entity.EntityComment;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.JBundle;
import com.seltenia.utile.Utils;

import java.util.ArrayList;

public class ActivityMyComment extends ActivityBase implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView pullToRefreshListView;
	private AdapterMyComment adapterMyComment;

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_comment);
		titleView = new TitleView(getActivity(), this);
		titleView.setTitle("我的评论");
		titleView.setBackWhite(true);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_my_comment);
		// Pull-up and pull-down are both switched on, with this activity receiving both callbacks.
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullRefreshEnabled(true);
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setBackgroundResource(android.R.color.transparent);

		// 设置除滚动颜色背景
		listView.setCacheColorHint(android.R.color.transparent);

		adapterMyComment = new AdapterMyComment(getActivity());

		listView.setSelector(android.R.color.transparent);

		// 设置没有滚动条
		listView.setVerticalScrollBarEnabled(false);
		// 设置分割线背影
		listView.setDivider(new ColorDrawable());
		// 设置点击监听方法
		listView.setOnItemClickListener(this);

		listView.setAdapter(adapterMyComment);

		// 设置分割线
		listView.setDividerHeight(Utils.dip2px(getActivity(), 10));

		// 取消因滚动bar产生的阴影
		listView.setFadingEdgeLength(0);

		// No other code here starts loadData when the screen opens, so the first list fetch relies
		// on this call.
		pullToRefreshListView.doPullRefreshing(true, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_title_left:
			keyBack();
			break;
		}
	}

	private void loadData() {

		String uid = Utils.getEntityUserInfo(getActivity()).uid;
		JApi.getInstance(getActivity()).GetMyCommentList(uid, getTAG(), new OnResponse<ArrayList<EntityComment>>() {

			@Override
			public void responseOk(ArrayList<EntityComment> result, int total) {
				// setObjs receives the whole returned list; the total count from the server is not
				// used here.
				adapterMyComment.setObjs(result);
				// Both completions run because loadData is shared by the two gestures and does not
				// know which started it. The failure path does the same before its toast.
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.onPullDownRefreshComplete();
			}

			@Override
			public void responseFail(String msg) {
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.onPullDownRefreshComplete();
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		adapterMyComment.pullDown();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (adapterMyComment.pullUp()) {
			loadData();
		} else {
			// No request was made, so only the pull-up indicator is ended here.
			pullToRefreshListView.onPullUpRefreshComplete();
			Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row of my_comment is the commented dish (id, name, style) with the user's score, content
		// and time, so its id is the dish's and is passed under "gid" to the food detail screen.
		startActivity(ActivityFoodInfo.class, new JBundle().putString("gid", adapterMyComment.getItem(position).id).get());
	}

}
