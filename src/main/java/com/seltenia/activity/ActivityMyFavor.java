/*
 * Shows the dishes the signed-in user has liked, as a pull-to-refresh list fetched with the uid
 * and the coordinates stored on the application object. Pull-down calls the adapter's pullDown and
 * then loads. Pull-up loads only when the adapter's pullUp returns true; otherwise it ends the
 * gesture with a last-page toast. Each load hands the returned list to the adapter and closes both
 * refresh indicators on success or failure, and a row tap opens the food detail screen with that
 * dish's id.
 */
package com.seltenia.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.seltenia.JApplication;
import com.seltenia.R;
import com.seltenia.adapter.AdapterFood;
import com.seltenia.custom.TitleView;
import com.seltenia.custom.pulltorefresh.PullToRefreshBase;
import com.seltenia.custom.pulltorefresh.PullToRefreshListView;
import com.seltenia.entity.EntityFood;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.JBundle;
import com.seltenia.utile.Utils;

import java.util.ArrayList;

public class ActivityMyFavor extends ActivityBase implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView pullToRefreshListView;
	private AdapterFood adapterFood;

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_favor);
		titleView = new TitleView(getActivity(), this);
		titleView.setTitle("我喜欢的");
		titleView.setBackWhite(true);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_my_favor);

		// Both gestures are enabled here, and both land in this class's refresh callbacks.
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullRefreshEnabled(true);
		ListView listView = pullToRefreshListView.getRefreshableView();

		listView.setBackgroundResource(android.R.color.transparent);

		// 设置分割线
		listView.setDividerHeight(Utils.dip2px(getActivity(), 10));
		// 设置除滚动颜色背景
		listView.setCacheColorHint(android.R.color.transparent);
		
		listView.setSelector(android.R.color.transparent);

		adapterFood = new AdapterFood(getActivity());
		// 设置没有滚动条
		listView.setVerticalScrollBarEnabled(false);
		// 设置分割线背影
		listView.setDivider(new ColorDrawable());

		// 设置点击监听方法
		listView.setOnItemClickListener(this);

		listView.setAdapter(adapterFood);
		// 取消因滚动bar产生的阴影
		listView.setFadingEdgeLength(0);
		// This is the only trigger for the first load on open, since initView never calls loadData
		// itself.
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
		// Position is taken fresh from the application object on every load, and the API receives
		// longitude first, then latitude.
		String latitude = String.valueOf(JApplication.getjApplication().Latitude);
		String longitude = String.valueOf(JApplication.getjApplication().Longitude);
		JApi.getInstance(getActivity()).GetMyFavorList(uid, longitude, latitude, getTAG(), new OnResponse<ArrayList<EntityFood>>() {

			@Override
			public void responseOk(ArrayList<EntityFood> result, int total) {
				adapterFood.setObjs(result);
				// Both indicators are closed because the same load serves pull-up and pull-down
				// alike.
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
		adapterFood.pullDown();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (adapterFood.pullUp()) {
			loadData();
		} else {
			// The gesture ends without a request, so only its own indicator needs completing.
			pullToRefreshListView.onPullUpRefreshComplete();
			Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped dish's id goes under "gid" to the food detail screen.
		startActivity(ActivityFoodInfo.class, new JBundle().putString("gid", adapterFood.getItem(position).id).get());
	}

}
