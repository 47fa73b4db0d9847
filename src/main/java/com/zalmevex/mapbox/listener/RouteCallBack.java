package com.zalmevex.mapbox.listener;

import com.graphhopper.util.InstructionList;
import com.zalmevex.mapbox.routing.RouteException;

public interface RouteCallBack {
    void onRouteSuccess(InstructionList instructions);

    void onRouteError(RouteException e);
}
