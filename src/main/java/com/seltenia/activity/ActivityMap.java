/*
 * Shows a route from the stored user position to one restaurant with the navigation SDK. initView
 * reads the restaurant's name and coordinates and shows the straight-line distance from the
 * position held on the application. It turns each child of the mode bar into a mode button, then
 * plans a route for mode 0. Each button press plans again through startNode, which registers this
 * screen to receive route results. The map view is created once and is moved into and out of its
 * frame in onResume and onPause.
 */
package com.seltenia.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.seltenia.JApplication;
import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.utile.Utils;

import java.util.ArrayList;

public class ActivityMap extends ActivityBase implements IRouteResultObserver {
    /**
     * Filled in initView; lat and lot must parse as decimal numbers, or parseDouble throws.
     */
    private String lot = "", lat = "", name = "";
    private TextView textView_name, textView_distance;
    private MapGLSurfaceView mapView = null;
    /**
     * A button's position in this list is the mode index passed to btnSelect.
     */
    private ArrayList<ImageButton> btns = new ArrayList<>();

    @Override
    public void initView() {
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map);
        lot = getString("lot");
        lat = getString("lat");
        name = getString("name");
        titleView = new TitleView(getActivity(), this);
        titleView.setBackWhite(true);
        textView_name = (TextView) findViewById(R.id.textview_map_name);
        textView_distance = (TextView) findViewById(R.id.textview_map_distance);
        mapView = BaiduNaviManager.getInstance().createNMapView(getActivity());
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout_map);
        // Every child of the mode bar is cast to ImageButton, and its position becomes its mode
        // index.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final int buttonIndex = i;
            ImageButton imageButton = (ImageButton) linearLayout.getChildAt(i);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnSelect(buttonIndex);
                }
            });
            btns.add(imageButton);
        }
        textView_name.setText(name);
        double shopLat = Double.parseDouble(lat);
        double shopLot = Double.parseDouble(lot);
        LatLng p_shop = new LatLng(shopLat, shopLot);
        LatLng myLocation = new LatLng(JApplication.getjApplication().Latitude, JApplication.getjApplication().Longitude);
        // DistanceUtil gives the straight-line distance in meters between the restaurant and the
        // stored user position.
        double distance = DistanceUtil.getDistance(p_shop, myLocation);
        textView_distance.setText("距离您" + Utils.getDistance(distance));
        // 开始算路
        btnSelect(0);
    }

    /**
     * Builds a two-node route from the stored user position to the restaurant and starts route
     * planning in the chosen mode.
     */
    private void startNode(int modeIndex) {
        double myLat = JApplication.getjApplication().Latitude;
        double myLot = JApplication.getjApplication().Longitude;
        double shopLat = Double.parseDouble(lat);
        double shopLot = Double.parseDouble(lot);
        // Coordinates are scaled by 100000 and truncated to int, e.g. a latitude of 30.5 becomes
        // 3050000.
        RoutePlanNode sNode = new RoutePlanNode((int) (myLat * 1E5), (int) (myLot * 1E5), 4, "我的位置", "我的位置");
        RoutePlanNode eNode = new RoutePlanNode((int) (shopLat * 1E5), (int) (shopLot * 1E5), 4, name, name);
        ArrayList<RoutePlanNode> list = new ArrayList<RoutePlanNode>(2);
        list.add(sNode);
        list.add(eNode);
        BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, null));
        // Button index 0 maps to mode 1 and index 1 to mode 4; any other index is passed to
        // setCalcMode unchanged.
        if (modeIndex == 0) {
            modeIndex = 1;
        } else if (modeIndex == 1) {
            modeIndex = 4;
        }
        BNRoutePlaner.getInstance().setCalcMode(modeIndex); // 设置算路方式
        BNRoutePlaner.getInstance().setRouteResultObserver(this);
        // A false return means planning did not start; otherwise results arrive later through the
        // route observer methods below.
        boolean ret = BNRoutePlaner.getInstance().setPointsToCalcRoute(list, 1);
        if (!ret) {
            showToast("路径计算失败");
        }
    }


    /**
     * 选择行走方式
     *
     * @param index 行走方式的索引
     */
    private void btnSelect(int index) {
        startNode(index);
        // The button of the chosen mode is disabled to mark it as selected, and all others are
        // enabled.
        for (int i = 0; i < btns.size(); i++) {
            if (index == i) {
                btns.get(i).setEnabled(false);
            } else {
                btns.get(i).setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearlayout_title_left:
                keyBack();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Route results stop coming to this screen while paused; onResume does not register it
        // again, the next startNode does.
        BNRoutePlaner.getInstance().setRouteResultObserver(null);
        ViewGroup frameLayout = (ViewGroup) findViewById(R.id.framelayout_map);
        // The map view is taken out here because onResume adds the same view again, and a view
        // that still has a parent cannot be added.
        frameLayout.removeAllViews();
        BNMapController.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewGroup frameLayout = (ViewGroup) findViewById(R.id.framelayout_map);
        // Puts back the map view that was created once in initView.
        frameLayout.addView(mapView);
        BNMapController.getInstance().onResume();
    }

    @Override
    public void onRoutePlanStart() {

    }

    @Override
    public void onRoutePlanSuccess() {
        BNMapController.getInstance().setLayerMode(5);
    }

    @Override
    public void onRoutePlanFail() {

    }

    @Override
    public void onRoutePlanCanceled() {

    }

    @Override
    public void onRoutePlanYawingSuccess() {

    }

    @Override
    public void onRoutePlanYawingFail() {

    }
}
