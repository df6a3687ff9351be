// Stand-in for the Baidu navigation SDK's RoutePlanObserver: the planner's progress UI, which shows nothing here.
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {

    public RoutePlanObserver(Activity activity, Object jumpListener) {
    }
}
