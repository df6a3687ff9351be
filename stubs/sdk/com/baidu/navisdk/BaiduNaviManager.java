// Stand-in for the Baidu navigation SDK's BaiduNaviManager: no engine to start; the map view is a plain view.
package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BaiduNaviManager {

    private static final BaiduNaviManager instance = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public void initEngine(Activity activity, String sdcardDir, Object listener, Object permissionListener) {
    }

    public MapGLSurfaceView createNMapView(Activity activity) {
        return new MapGLSurfaceView(activity);
    }
}
