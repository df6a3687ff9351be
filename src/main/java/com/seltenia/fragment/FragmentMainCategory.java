/*
 * Shows one category of food items in a pull-to-refresh list whose rows come from
 * JApi.GetIndexList and are held by AdapterFood. Pulling down calls adapterFood.pullDown and
 * reloads; pulling up loads only when adapterFood.pullUp reports another page. loadData builds
 * each request from the clazz given at construction, the aid and sortIndex last passed to
 * setCondition, the stored city id and the application's current coordinates. setCondition starts
 * a refresh once the list exists; if it runs first, initView starts the refresh instead, provided
 * districtIndex was not -1. Tapping a row opens ActivityFoodInfo with that row's id.
 */
package com.seltenia.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.seltenia.JApplication;
import com.seltenia.R;
import com.seltenia.activity.ActivityFoodInfo;
import com.seltenia.adapter.AdapterFood;
import com.seltenia.custom.pulltorefresh.PullToRefreshBase;
import com.seltenia.custom.pulltorefresh.PullToRefreshListView;
import com.seltenia.entity.EntityFood;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.JBundle;
import com.seltenia.utile.Utils;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class FragmentMainCategory extends FragmentBase implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener {
	private PullToRefreshListView pullToRefreshListView;
	private AdapterFood adapterFood;
	/**
	 * Category code sent as the first GetIndexList argument; the constructor always replaces this
	 * default.
	 */
	private String clazz="1";
	/**
	 * Sent to GetIndexList unchanged, so requests carry "-1" until setCondition supplies another
	 * value.
	 */
	private String aid="-1";
	/**
	 * The shown code only compares this with -1 in initView, as the sign that setCondition ran
	 * with a district chosen.
	 */
	private int districtIndex=-1;
	private int sortIndex=-1;	

	public FragmentMainCategory(String clazz) {
		this.clazz=clazz;
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.fragment_main_category);
		pullToRefreshListView = (PullToRefreshListView)contentView.findViewById(R.id.pulltorefresh_main_category);
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullRefreshEnabled(true);
		ListView listView = pullToRefreshListView.getRefreshableView();
		adapterFood = new AdapterFood(getActivity());
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setCacheColorHint(android.R.color.transparent);
		listView.setSelector(android.R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);
		// An empty ColorDrawable draws nothing, and with setDividerHeight(0) below no gap is left
		// between rows.
		listView.setDivider(new ColorDrawable());
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapterFood);
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		// Conditions that arrived before the view existed are loaded now.
		if(districtIndex!=-1){
			pullToRefreshListView.doPullRefreshing(true, 0L);
		}
	}
	
	private void loadData(){
		// order is "1" when sortIndex is 0, otherwise sortIndex + 1 as text: 1 gives "2", 2 gives
		// "3", and the start value -1 gives "0".
		String order="1";
		if(sortIndex!=0){
			order=(sortIndex+1)+"";
		}
		// Coordinates are read from the application object at each load, so every refresh uses the
		// position held there at that moment.
		String Latitude = JApplication.getjApplication().Latitude + "";
		String Longitude =JApplication.getjApplication().Longitude + "";
		// The city id is the stored "fid" preference, or "" if none was ever saved.
		String city_id=Utils.getFid(getActivity());
		// Page index and page size are read from the adapter after pullDown or pullUp has run, so
		// each request follows the adapter's current paging state.
		JApi.getInstance(getActivity()).GetIndexList(clazz, aid, city_id, order, "", Longitude,Latitude, adapterFood.getPageIndex(), adapterFood.getDisplayNumber(), getTAG(),new OnResponse<ArrayList<EntityFood>>() {
			@Override
			public void responseOk(ArrayList<EntityFood> temp, int total) {
				adapterFood.setObjs(temp);
				adapterFood.setTotal(total);
				// Both indicators are completed because this one callback serves pull-down and
				// pull-up loads alike, and either may be the one running.
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.onPullDownRefreshComplete();
			}
			
			@Override
			public void responseFail(String msg) {
				// The adapter is told about the failure before the message is shown and both
				// indicators are closed.
				adapterFood.pullUpFail();
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * Before initView has assigned pullToRefreshListView, the conditions are only kept, and
	 * initView loads them.
	 */
	public void setCondition(int districtIndex,int sortIndex,String aid) {
		this.districtIndex=districtIndex;
		this.sortIndex=sortIndex;
		this.aid=aid;
		if(pullToRefreshListView!=null){
			pullToRefreshListView.doPullRefreshing(true, 0L);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pullDown runs before loadData so that getPageIndex and getDisplayNumber are read after
		// the adapter has updated them.
		adapterFood.pullDown();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pullUp returning false means no further page: the pull-up indicator is closed and a
		// last-page toast is shown instead of a request.
		if(adapterFood.pullUp()){
			loadData();
		}
		else{
			pullToRefreshListView.onPullUpRefreshComplete();
			Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes the adapter directly, and the row's id reaches ActivityFoodInfo
		// under the key "gid".
		startActivity(ActivityFoodInfo.class, new JBundle().putString("gid", ((EntityFood)adapterFood.getItem(position)).id).get());
	}
}
