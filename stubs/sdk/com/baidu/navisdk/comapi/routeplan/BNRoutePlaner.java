// Stand-in for the Baidu navigation SDK's BNRoutePlaner: a route server that plans every route of two
// or more points, reporting start and success on the main thread after the call returns.
package com.baidu.navisdk.comapi.routeplan;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

public class BNRoutePlaner {

    private static final BNRoutePlaner instance = new BNRoutePlaner();
    private IRouteResultObserver routeResultObserver;

    public static BNRoutePlaner getInstance() {
        return instance;
    }

    public void setObserver(RoutePlanObserver observer) {
    }

    public void setCalcMode(int calcMode) {
    }

    public void setRouteResultObserver(IRouteResultObserver observer) {
        routeResultObserver = observer;
    }

    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int netMode) {
        if (nodes.size() < 2) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            IRouteResultObserver observer = routeResultObserver;
            if (observer != null) {
                observer.onRoutePlanStart();
                observer.onRoutePlanSuccess();
            }
        });
        return true;
    }
}
