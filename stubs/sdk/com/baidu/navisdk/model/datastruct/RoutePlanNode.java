// Stand-in for the Baidu navigation SDK's RoutePlanNode: a route point (degrees x 1E5), its source and names.
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {

    public RoutePlanNode(int latitudeE5, int longitudeE5, int from, String name, String description) {
    }
}
