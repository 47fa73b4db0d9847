// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): a line layer kept in memory.
package com.mapbox.mapboxsdk.style.layers;

public class LineLayer extends Layer {

    public LineLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    public LineLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public PropertyValue<String> getLineColor() {
        return getProperty("line-color");
    }

    public PropertyValue<String> getLineJoin() {
        return getProperty("line-join");
    }

    public PropertyValue<String> getLinePattern() {
        return getProperty("line-pattern");
    }

    public PropertyValue<Float> getLineWidth() {
        return getProperty("line-width");
    }
}
