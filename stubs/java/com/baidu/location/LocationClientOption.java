// Stand-in for the Baidu location SDK (not served): the options LocationClient reads (scan span, coordinates, GPS).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "gcj02";
    int scanSpan = 0;
    boolean openGps = false;

    public void setLocationMode(LocationMode mode) {
        // the stand-in always asks the GPS provider (when setOpenGps) and then the network provider
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        // no address lookup in the stand-in
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
        // fixes come at the scan span only
    }
}
