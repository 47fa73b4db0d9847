// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): a layer filter that tests features.
package com.mapbox.mapboxsdk.style.layers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.services.commons.geojson.Feature;

public class Filter {

    /** ["==", key, value]: a feature passes when its property key holds value (of the same JSON type). */
    public static Statement eq(String key, Object value) {
        return new Statement("==", key, value);
    }

    public static class Statement {

        private final String operator;
        private final String key;
        private final Object value;

        Statement(String operator, String key, Object value) {
            this.operator = operator;
            this.key = key;
            this.value = value;
        }

        public Object[] toArray() {
            return new Object[] {operator, key, value};
        }

        public boolean matches(Feature feature) {
            JsonElement property = feature.getProperties() == null ? null : feature.getProperties().get(key);
            return property != null && property.equals(toJson(value));
        }

        private static JsonElement toJson(Object value) {
            if (value instanceof JsonElement) return (JsonElement) value;
            if (value instanceof Number) return new JsonPrimitive((Number) value);
            if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
            return new JsonPrimitive(String.valueOf(value));
        }
    }
}
