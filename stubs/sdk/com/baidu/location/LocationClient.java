// Stand-in for the Baidu location SDK's LocationClient: start() reports one fix (see BDLocation)
// to every registered listener, on the main thread after the call returns; like a real fix it takes
// a moment (FIX_MILLIS of the device's clock), so it arrives after the screen has been laid out.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

    private static final long FIX_MILLIS = 300;

    private final ArrayList<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            BDLocation location = new BDLocation();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }, FIX_MILLIS);
    }
}
