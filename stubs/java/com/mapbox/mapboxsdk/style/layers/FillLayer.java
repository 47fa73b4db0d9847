// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): a fill layer kept in memory.
package com.mapbox.mapboxsdk.style.layers;

public class FillLayer extends Layer {

    public FillLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    public FillLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public FillLayer withFilter(Filter.Statement filter) {
        setFilter(filter);
        return this;
    }

    public PropertyValue<String> getFillColor() {
        return getProperty("fill-color");
    }

    public PropertyValue<Float> getFillOpacity() {
        return getProperty("fill-opacity");
    }
}
