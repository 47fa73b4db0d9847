package com.zalmevex.mapbox.location;

public class LocationException extends Exception {
    public static final int NOT_READY = 1;
    public static final int PERMISSION_DEFINE = 2;
    public static final int NO_DATA = 3;
    public static final int NOT_IN_BOX = 4;

    private int errorCode;

    public LocationException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
