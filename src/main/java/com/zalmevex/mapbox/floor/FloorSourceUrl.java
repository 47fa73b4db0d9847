/*
 * Builds the vector-tile URL of a floor from an API base URL and a layer name; DEFAULT appends the
 * layer name and a {z}/{x}/{y}.mvt tile template.
 */
package com.zalmevex.mapbox.floor;

import java.io.Serializable;

public abstract class FloorSourceUrl implements Serializable {
    public static FloorSourceUrl DEFAULT = new FloorSourceUrl() {
        @Override
        public String onChangeUrl(String apiUrl, String layerName) {
            return apiUrl + layerName + "/{z}/{x}/{y}.mvt";
        }
    };

    /**
     * @param apiUrl 网站
     * @param layerName 图层名称
     */
    public abstract String onChangeUrl(String apiUrl, String layerName);
}
