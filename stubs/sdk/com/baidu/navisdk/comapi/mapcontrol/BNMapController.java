// Stand-in for the Baidu navigation SDK's BNMapController: there is no renderer, so the calls do nothing.
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {

    private static final BNMapController instance = new BNMapController();

    public static BNMapController getInstance() {
        return instance;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setLayerMode(int layerMode) {
    }
}
