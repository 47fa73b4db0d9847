// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): a symbol layer kept in memory.
package com.mapbox.mapboxsdk.style.layers;

public class SymbolLayer extends Layer {

    public SymbolLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    public SymbolLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public PropertyValue<Float> getTextOpacity() {
        return getProperty("text-opacity");
    }
}
