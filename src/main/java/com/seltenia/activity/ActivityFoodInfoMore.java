/*
 * Shows a store's food list in a pull-to-refresh list and opens a food's detail screen on tap.
 * Pull-down and pull-up both lead to one loadData request keyed by the "id" value. The adapter's
 * pullDown or pullUp call runs before that request, and each response is handed to the adapter
 * whole. A tap forwards the tapped item's id to ActivityFoodInfo.
 */
package com.seltenia.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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

/**
 * 更多美食
 *
 */
public class ActivityFoodInfoMore extends ActivityBase implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView pullToRefreshListView;
    private AdapterFood adapterFood;

    @Override
    public void initView() {
        setContentView(R.layout.activity_food_info_more);
        titleView = new TitleView(getActivity(), this);
        titleView.setTitle(getString("storeName"));
        titleView.setBackWhite(true);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_food_info_more);
        // Both gestures are enabled, and this activity is the listener, so they land in
        // onPullDownToRefresh and onPullUpToRefresh below.
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setPullRefreshEnabled(true);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setBackgroundResource(android.R.color.transparent);
        listView.setDividerHeight(Utils.dip2px(getActivity(), 10));
        listView.setCacheColorHint(android.R.color.transparent);
        listView.setSelector(android.R.color.transparent);
        adapterFood = new AdapterFood(getActivity());
        // The adapter gets the same "storeName" value that is used for the title.
        adapterFood.setStoreName(getString("storeName"));
        listView.setVerticalScrollBarEnabled(false);
        // A ColorDrawable with no color is transparent, so the 10dp divider height shows as an
        // empty gap rather than a line.
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapterFood);
        listView.setFadingEdgeLength(0);
        // initView never calls loadData() itself; this programmatic pull-down refresh is the only
        // load started here.
        pullToRefreshListView.doPullRefreshing(true, 0);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linearlayout_title_left:
                keyBack();
                break;
        }
    }

    private void loadData() {
        JApi.getInstance(getActivity()).GetStoreFoodList(getString("id"), getTAG(), new OnResponse<ArrayList<EntityFood>>() {

            @Override
            public void responseOk(ArrayList<EntityFood> temp, int total) {
                // Both completion calls run on success and on failure because loadData serves
                // either gesture and does not record which one started it.
                adapterFood.setObjs(temp);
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

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        adapterFood.pullDown();
        loadData();
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When pullUp() returns false, no request is sent; instead the pull-up indicator is closed
        // here and a last-page toast is shown.
        if (adapterFood.pullUp()) {
            loadData();
        } else {
            pullToRefreshListView.onPullUpRefreshComplete();
            Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id of the item at the tapped position is passed under key "gid".
        startActivity(ActivityFoodInfo.class, new JBundle().putString("gid", adapterFood.getItem(position).id).get());
    }
}
