/*
 * Lets the user pick a city either from a grid filled with the server's city list or from the city
 * found by the Baidu location SDK. loadData shows the loading dialog, fetches the cities with this
 * activity's tag, fills the grid and only then starts location, so the listener can match the
 * located city against entityAreas. Either choice stores the id and name through Utils. It then
 * opens ActivityMain on a first run, or otherwise returns result code 555, and closes the page.
 */
package com.seltenia.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.seltenia.JApplication;
import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.entity.EntityArea;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 */

@SuppressLint("ResourceAsColor")
public class ActivityChooseCity extends ActivityBase implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private TextView textView_loc;
    private TextView textView_msg;

    /**
     * Stays empty until a location callback matches a listed city; while it is empty, onClick on
     * the located-city row only asks the user to wait.
     */
    private String fid = "";
    private String name = "";

    /**
     * initView overwrites this from the intent extra isFirst, which reads as false when the extra
     * is missing.
     */
    private boolean isFirst = true;

    @Override
    public void initView() {
        setContentView(R.layout.activity_choose_city);

        isFirst = getBoolean("isFirst");

        titleView = new TitleView(getActivity(), this);
        titleView.setTitleColor(R.color.tx_orange);
        titleView.setBackWhite(false);
        titleView.setTitle("选择城市");
        titleView.setWhiteBg(true);

        gridView = (GridView) findViewById(R.id.gridview_choose_city);
        textView_loc = (TextView) findViewById(R.id.textview_choose_city_my);
        textView_msg = (TextView) findViewById(R.id.textview_choose_city_msg);

        gridView.setOnItemClickListener(this);
        ((LinearLayout) findViewById(R.id.linearlayout_choose_city)).setOnClickListener(this);

        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {

        showLoadingDialog();
        // The request carries the activity tag, so ActivityBase.onDestroy can cancel it.
        JApi.getInstance(getActivity()).Cities(getTAG(), new OnResponse<ArrayList<EntityArea>>() {

            @Override
            public void responseOk(ArrayList<EntityArea> temp, int total) {

                dismissLoadingDialog();

                gridView.setAdapter(getSimpleAdapter(temp));

                // Location starts only after the list arrives; a callback before that would scan
                // an empty entityAreas and always show the no-match message.
                JApplication.getjApplication().Location(new Location());
            }

            @Override
            public void responseFail(String msg) {

                // On failure location never starts, so the located-city row keeps asking the user
                // to wait.
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    private ArrayList<EntityArea> entityAreas = new ArrayList<>();

    private SimpleAdapter getSimpleAdapter(ArrayList<EntityArea> entityAreas) {

        // The list is kept so that grid positions map back to entries by index in onItemClick and
        // in the location scan.
        this.entityAreas = entityAreas;

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < entityAreas.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", entityAreas.get(i).name);
            data.add(map);
        }
        return new SimpleAdapter(getActivity(), data, R.layout.row_city,
                new String[]{"name"}, new int[]{R.id.textview_city});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout_choose_city:

                if ("".equals(fid)) {
                    showToast("请等待定位完成");
                    break;
                }

                Utils.setFid(getActivity(), fid);

                Utils.setName(getActivity(), name);

                // 界面跳转
                if (isFirst) {
                    startActivity(ActivityMain.class);
                } else {
                    // Gives code 555 to the activity that started this page for a result; keyBack
                    // then finishes the page.
                    setResult(555);
                }
                keyBack();

                break;
            case R.id.linearlayout_title_left:
                keyBack();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 之后全用这个ID
        fid = entityAreas.get(position).id;

        Utils.setFid(getActivity(), fid);

        Utils.setName(getActivity(), entityAreas.get(position).name);
        // 界面跳转
        if (isFirst) {
            startActivity(ActivityMain.class);
        } else {
            setResult(555);
        }
        keyBack();
    }

    private class Location implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // 获取精确定位点，城市信息
            String myCity = bdLocation.getCity();

            // These static fields are written through the instance and replace JApplication's
            // default coordinates and empty address.
            JApplication.getjApplication().Longitude = bdLocation.getLongitude();
            JApplication.getjApplication().Latitude = bdLocation.getLatitude();
            JApplication.getjApplication().myAddress = bdLocation.getStreet();

            int index = -1;
            for (int i = 0; i < entityAreas.size(); i++) {
                // Matching is by substring and the first hit wins: a located "Jinan City" matches
                // an entry named "Jinan". A null city matches nothing.
                if (myCity != null && myCity.indexOf(entityAreas.get(i).name) != -1) {
                    index = i;
                    break;
                }
            }

            if (-1 == index) {
                textView_msg.setVisibility(View.VISIBLE);
            } else {
                // The located city's full name is stored and shown, while fid comes from the
                // matched list entry.
                name = bdLocation.getCity();
                textView_loc.setText(name);
                fid = entityAreas.get(index).id;
            }
        }
    }
}
