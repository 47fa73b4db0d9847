// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): a vector tile source (tiles are not loaded).
package com.mapbox.mapboxsdk.style.sources;

public class VectorSource extends Source {

    private String url;
    private TileSet tileSet;

    public VectorSource(String id, String url) {
        super(id);
        this.url = url;
    }

    public VectorSource(String id, TileSet tileSet) {
        super(id);
        this.tileSet = tileSet;
    }

    public String getUrl() {
        return url;
    }

    public TileSet getTileSet() {
        return tileSet;
    }
}
