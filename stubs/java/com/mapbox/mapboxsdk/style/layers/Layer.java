// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): a style layer kept in memory.
package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

public class Layer {

    private final String id;
    private final String sourceId;
    private String sourceLayer = "";
    private Filter.Statement filter;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    public Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceLayer() {
        return sourceLayer;
    }

    public void setSourceLayer(String sourceLayer) {
        this.sourceLayer = sourceLayer;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> PropertyValue<T> getProperty(String name) {
        PropertyValue<T> value = (PropertyValue<T>) properties.get(name);
        return value != null ? value : new PropertyValue<>(name, null);
    }

    public void setFilter(Filter.Statement filter) {
        this.filter = filter;
    }

    /** The filter the layer draws its features with (null: all of them). */
    public Filter.Statement getFilter() {
        return filter;
    }
}
