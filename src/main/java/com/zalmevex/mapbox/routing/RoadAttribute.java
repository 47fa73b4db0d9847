/*
 * Plain serializable record of one road's attributes: edge type, car and walking permissions held
 * as strings, bridge and one-way style flags, maximum speed, pavement, planeness, slope and width.
 * It only stores values.
 */
package com.zalmevex.mapbox.routing;

import java.io.Serializable;

public class RoadAttribute implements Serializable {
    private String edgeType;
    private String carauth;
    /**
     * These boolean fields carry an is prefix, but their accessors are isBridge/setBridge and
     * isSingle/setSingle. Bean tools therefore see properties named bridge and single, not
     * isBridge and isSingle.
     */
    private boolean isBridge;
    private boolean isSingle;
    /**
     * Numeric fields default to 0 and string fields to null until set. No setter here checks
     * ranges, units or allowed values, so any float or string is kept exactly as given.
     */
    private float maxSpeed;
    //路面材料
    private String pavementType;
    private String planeness;
    private float slope;
    private String walkauth;
    private float width;

    public String getCarauth() {
        return carauth;
    }

    public void setCarauth(String carauth) {
        this.carauth = carauth;
    }

    public boolean isBridge() {
        return isBridge;
    }

    public void setBridge(boolean bridge) {
        isBridge = bridge;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getPavementType() {
        return pavementType;
    }

    public void setPavementType(String pavementType) {
        this.pavementType = pavementType;
    }

    public String getPlaneness() {
        return planeness;
    }

    public void setPlaneness(String planeness) {
        this.planeness = planeness;
    }

    public float getSlope() {
        return slope;
    }

    public void setSlope(float slope) {
        this.slope = slope;
    }

    public String getWalkauth() {
        return walkauth;
    }

    public void setWalkauth(String walkauth) {
        this.walkauth = walkauth;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getEdgeType() {
        return edgeType;
    }

    public void setEdgeType(String edgeType) {
        this.edgeType = edgeType;
    }
}
