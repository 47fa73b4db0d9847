// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): a style source kept in memory.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {

    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
