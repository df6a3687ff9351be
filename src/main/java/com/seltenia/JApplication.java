/*
 * Keeps the application instance, the last known longitude, latitude and street, and a location
 * client that is built on first use, so that screens can reach all of them through static calls.
 * onCreate stores the instance. Location sets the client up with high-accuracy options, registers
 * the caller's listener and starts it.
 */
package com.seltenia;

import android.app.Application;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class JApplication extends Application {

    private static JApplication jApplication;

    /**
     * These default coordinates stay in place until a location callback in ActivityChooseCity
     * overwrites them.
     */
    public static double Longitude = 117.00;
    public static double Latitude = 36.65;
    public static String myAddress = "";

    @Override
    public void onCreate() {
        super.onCreate();
        jApplication = this;
    }

    /**
     * Returns null if it is called before onCreate has run.
     */
    public static JApplication getjApplication() {
        return jApplication;
    }

    /**
     * 定位SDK
     */
    private LocationClient locationClient;

    public LocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * Each call adds one more listener to the same client; nothing here removes the listeners from
     * earlier calls.
     */
    public void Location(BDLocationListener bdLocationListener) {
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.setLocOption(getLocationClientOption());
        }
        locationClient.registerLocationListener(bdLocationListener);
        locationClient.start();
    }

    private LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // 是否需要设备方向， true:需要 false:不需要
        option.setNeedDeviceDirect(true);

        // 是否需要地址信息 true:需要 false:不需要
        option.setIsNeedAddress(true);

        // 坐标类型
        option.setCoorType("bd09ll");
        return option;
    }
}
