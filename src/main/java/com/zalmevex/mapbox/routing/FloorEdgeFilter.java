/*
 * Restricts GraphHopper routing to the edges of one floor. The floor is read as the single digit
 * at index 5 of the edge name, or of a name looked up in the data file when the edge's own name
 * fails to parse.
 */
package com.zalmevex.mapbox.routing;

import android.content.Context;

import com.graphhopper.routing.util.EdgeFilter;
import com.graphhopper.util.EdgeIteratorState;

import java.util.Map;

public class FloorEdgeFilter implements EdgeFilter {

    private int floor;

    private Map<String, String> nameToFloorMap;

    private Context context;

    public FloorEdgeFilter(int floor, String dataFile, Context context) {
        this.floor = floor;
        this.context = context;
        this.nameToFloorMap = GraphHopperHelper.readNameToFloorData(context, dataFile);
    }

    @Override
    public boolean accept(EdgeIteratorState iter) {
        boolean accepted = false;
        try {
            // Any parse failure here, such as a short name, a non-digit or a null name, falls
            // through to the map lookup. Unknown names are rejected.
            accepted = Integer.parseInt(iter.getName().substring(5,6)) == floor;
        } catch (Exception e) {
            String floorName = nameToFloorMap.get(iter.getName());
            accepted = floorName != null && Integer.parseInt(floorName.substring(5, 6)) == floor;
        }
        return accepted;
    }
}
