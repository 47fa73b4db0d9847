// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): why an offline download failed.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {

    public static final String REASON_CONNECTION = "REASON_CONNECTION";

    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
