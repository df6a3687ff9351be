/*
 * Shows a food search screen. On start it fetches hot words for the device's coordinates into a
 * grid, and tapping one opens ActivityFoodInfoMore for it. Pressing the title's right button with
 * text entered hides the hot-word panel and starts a pull-down refresh on the list. Both refresh
 * callbacks end in loadData, which sends the last submitted query and fills adapterFood. searchMsg
 * is the state the button and the refresh callbacks share, and isNilData switches between the
 * no-result panel and the figure image after each response.
 */
package com.seltenia.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.seltenia.JApplication;
import com.seltenia.R;
import com.seltenia.adapter.AdapterFood;
import com.seltenia.custom.TitleView;
import com.seltenia.custom.pulltorefresh.PullToRefreshBase;
import com.seltenia.custom.pulltorefresh.PullToRefreshListView;
import com.seltenia.entity.EntityFood;
import com.seltenia.entity.EntityHotWord;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.JBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySearch extends ActivityBase implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener {

	private AdapterFood adapterFood;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Query sent by every list load. It changes only when the search button is pressed, so later
     * pulls repeat it, and a pull before any search sends the empty string.
     */
    private String searchMsg = "";
    private LinearLayout linearLayout_hot;
    private GridView gridView_hot;
    /**
     * Set by getSimpleAdapter to the same list the grid shows, so a grid position indexes the hot
     * word in that cell. It is null until the first hot-word response arrives.
     */
    private ArrayList<EntityHotWord> entityHotWords;

    private LinearLayout linearLayout_nil;
    private ImageView imageView_figure;

	@Override
	public void initView() {
		setContentView(R.layout.activity_search);
		titleView = new TitleView(getActivity(),this);
        titleView.setSearchOrange(false, "菜名、小吃名、菜系、街道名称等");
        titleView.setBackWhite(false);
        titleView.setWhiteBg(true);
        titleView.setSearch();

        gridView_hot = (GridView) findViewById(R.id.gridview_search_hot);

        imageView_figure = (ImageView) findViewById(R.id.imageview_search_figure);
        linearLayout_hot = (LinearLayout) findViewById(R.id.linearlayout_search_hot);
        linearLayout_nil = (LinearLayout) findViewById(R.id.linearlayout_search_nil);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_search);
		// Both pull directions are enabled, and each one reaches loadData through
		// onPullDownToRefresh or onPullUpToRefresh.
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullRefreshEnabled(true);

		ListView listView = pullToRefreshListView.getRefreshableView();
		adapterFood = new AdapterFood(getActivity());
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setCacheColorHint(android.R.color.transparent);
		listView.setSelector(android.R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);
		// An empty drawable together with a divider height of 0 leaves no visible line between
		// rows.
		listView.setDivider(new ColorDrawable());
		listView.setOnItemClickListener(this);
        listView.setAdapter(adapterFood);
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);

        gridView_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the hot word's nickname as storeName and its uid as id to the detail
                // screen.
                EntityHotWord entityHotWord = entityHotWords.get(position);
                startActivity(ActivityFoodInfoMore.class,new JBundle()
                        .putString("storeName", entityHotWord.nickname)
                        .putString("id", entityHotWord.uid)
                        .get());
            }
        });
        loadHotWord();
	}

    private void loadHotWord() {
        showLoadingDialog();
        // Longitude goes before latitude, the same order loadData uses for GetSearchList.
        JApi.getInstance(getActivity()).HotWords(
                String.valueOf(JApplication.getjApplication().Longitude),
                String.valueOf(JApplication.getjApplication().Latitude),
                getTAG(), new OnResponse<ArrayList<EntityHotWord>>() {
            @Override
            public void responseOk(ArrayList<EntityHotWord> temp, int total) {
                // The loading dialog opened at the top of loadHotWord is dismissed on both
                // outcomes.
                dismissLoadingDialog();
                gridView_hot.setAdapter(getSimpleAdapter(temp));
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Builds one map per hot word, with its nickname under the key "name", bound to textview_city
     * in row_city. A list of 3 words gives 3 grid cells in the same order.
     */
    private SimpleAdapter getSimpleAdapter(ArrayList<EntityHotWord> entityHotWords) {
        this.entityHotWords = entityHotWords;
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for(int i=0;i<entityHotWords.size();i++){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", entityHotWords.get(i).nickname);
            data.add(map);
        }

        return new SimpleAdapter(getActivity(), data,
                R.layout.row_city, new String[] { "name" },
                new int[] { R.id.textview_city });
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_title_left:
			keyBack();
			break;
		case R.id.linearlayout_title_right:   
            // Text is read only at this point. An empty string stops with a toast and leaves the
            // hot-word panel visible.
            searchMsg = titleView.getEditText_search().getText().toString();
            if("".equals(searchMsg)){
                Toast.makeText(getActivity(),"搜索内容不能为空",Toast.LENGTH_SHORT).show();
            }else{
                linearLayout_hot.setVisibility(View.GONE);
                // Goes through the pull-down refresh path rather than calling loadData, so the
                // list shows its refreshing state.
                pullToRefreshListView.doPullRefreshing(true, 0);
            }
            break;
		}
	}

    /**
     * Serves both refresh directions. It reads the coordinates fresh on every call and, on either
     * outcome, ends both the pull-up and the pull-down state, because it cannot tell which one
     * started it.
     */
    private void loadData() {
        String latitude = String.valueOf(JApplication.getjApplication().Latitude);
        String longitude= String.valueOf(JApplication.getjApplication().Longitude);

        JApi.getInstance(getActivity()).GetSearchList(searchMsg,longitude, latitude, getTAG(),new OnResponse<ArrayList<EntityFood>>() {
            @Override
            public void responseOk(ArrayList<EntityFood> temp, int total) {
                adapterFood.setObjs(temp);
                // The empty check uses the adapter's count after setObjs, not temp, so the
                // no-result panel follows what the list actually holds.
                isNilData(adapterFood.getCount() == 0);

                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void responseFail(String msg) {
                Toast.makeText(getActivity(),"数据加载失败",Toast.LENGTH_SHORT).show();
                // On failure the no-result panel is hidden and the figure shown, whatever the list
                // held before.
                isNilData(false);
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * true shows the no-result panel and hides the figure, and false does the reverse. INVISIBLE
     * keeps each view's space in the layout.
     */
    private void isNilData(boolean nil){
        linearLayout_nil.setVisibility(nil ? View.VISIBLE :View.INVISIBLE);
        imageView_figure.setVisibility(nil ? View.INVISIBLE :View.VISIBLE);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The adapter's pullDown runs before the request is sent, so it acts before setObjs
        // delivers the new results.
        adapterFood.pullDown();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pullUp decides whether another load goes out. When it returns false no request is made,
        // so this branch must end the pull-up itself, or the list would stay in its loading state.
        if(adapterFood.pullUp()){
            loadData();
        }else{
            pullToRefreshListView.onPullUpRefreshComplete();
            Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each list row opens ActivityFoodInfo with the food item's id under the key gid.
        startActivity(ActivityFoodInfo.class, new JBundle().putString("gid", adapterFood.getItem(position).id).get());
    }
}
