/*
 * Carries routing options, a weighting code and a GraphHopper traversal mode. They are built
 * through the nested builder, whose values the private constructor copies. The public setters
 * still allow changes after building.
 */
package com.zalmevex.mapbox.routing;

import com.graphhopper.routing.util.TraversalMode;

public class RouteConfigure {
    /**
     * These are codes for the weighting field. The builder takes any int and does not check it
     * against them.
     */
    public static final int SHORTEST = 2;
    public static final int Fastest = 1;
    private int weighting;
    private TraversalMode tMode;

    public int getWeighting() {
        return weighting;
    }

    public void setWeighting(int weighting) {
        this.weighting = weighting;
    }

    public TraversalMode gettMode() {
        return tMode;
    }

    public void settMode(TraversalMode tMode) {
        this.tMode = tMode;
    }


    /**
     * Builder values left unset arrive here as 0 for weighting and null for tMode.
     */
    private RouteConfigure(Builder builder) {
        weighting = builder.weighting;
        tMode = builder.tMode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int weighting;
        private TraversalMode tMode;

        public Builder weighting(int val) {
            weighting = val;
            return this;
        }

        public Builder tMode(TraversalMode val) {
            tMode = val;
            return this;
        }

        public RouteConfigure build() {
            return new RouteConfigure(this);
        }
    }
}
