/*
 * Serializable holder pairing a route's node list with its edge list. The setters store the given
 * list objects as they are.
 */
package com.zalmevex.mapbox.routing;

import java.io.Serializable;
import java.util.List;

public class NavigationInfo implements Serializable {


    /**
     * Both lists stay null until their setters are called, so callers must check before iterating.
     */
    private List<RouteNode> routePolyline2dVerticesPgrs;

    private List<RouteEdge> routePolyline2ds;

    public List<RouteNode> getRoutePolyline2dVerticesPgrs() {
        return routePolyline2dVerticesPgrs;
    }

    public void setRoutePolyline2dVerticesPgrs(List<RouteNode> routePolyline2dVerticesPgrs) {
        this.routePolyline2dVerticesPgrs = routePolyline2dVerticesPgrs;
    }

    public List<RouteEdge> getRoutePolyline2ds() {
        return routePolyline2ds;
    }

    public void setRoutePolyline2ds(List<RouteEdge> routePolyline2ds) {
        this.routePolyline2ds = routePolyline2ds;
    }
}
