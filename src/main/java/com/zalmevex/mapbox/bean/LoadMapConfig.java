/*
 * Holds a map id and the API, map, search and floor URLs that are used to load a map. The
 * constructor is private, so instances come only from the fluent Builder. The class is
 * Serializable, and LOAD_MAP_CONFIG is a string key stored alongside it. toFloorSourceUrl turns
 * the floorUrl template into a FloorSourceUrl by filling in its host and layer-name placeholders.
 */
package com.zalmevex.mapbox.bean;

import com.zalmevex.mapbox.floor.FloorSourceUrl;

import java.io.Serializable;

public class LoadMapConfig implements Serializable {
    public static final String LOAD_MAP_CONFIG = "load_map_config";
    /**
     * These two placeholders are substituted inside floorUrl by toFloorSourceUrl.
     */
    public static final String HOST = "{host}";
    public static final String LAYER_NAME = "{layerName}";


    private String mapId;
    private String apiUrl;

    private String mapUrl;
    private String searchUrl;
    private String floorUrl;

    /**
     * The returned object reads floorUrl each time onChangeUrl runs, not when it is created, so a
     * later setFloorUrl changes its output. String.replace swaps every occurrence. For example,
     * template "{host}t/{layerName}/{z}/{x}/{y}.mvt" with host "H/" and layerName "f1" gives
     * "H/t/f1/{z}/{x}/{y}.mvt", and the tile placeholders are left for the map library. A null
     * floorUrl throws NullPointerException at call time.
     */
    public FloorSourceUrl toFloorSourceUrl() {
        return new FloorSourceUrl() {
            @Override
            public String onChangeUrl(String host, String layerName) {
                return floorUrl
                        .replace(HOST, host)
                        .replace(LAYER_NAME, layerName);
            }
        };
    }

    /**
     * Copies every builder field through the setters; any field the builder never set stays null.
     */
    private LoadMapConfig(Builder builder) {
        setMapId(builder.mapId);
        setApiUrl(builder.apiUrl);
        setMapUrl(builder.mapUrl);
        setSearchUrl(builder.searchUrl);
        setFloorUrl(builder.floorUrl);
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getFloorUrl() {
        return floorUrl;
    }

    public void setFloorUrl(String floorUrl) {
        this.floorUrl = floorUrl;
    }

    /**
     * Each setter returns the same builder so calls can be chained. build can be called more than
     * once, and each call makes a new config from the builder's current values.
     */
    public static final class Builder {
        private String mapId;
        private String apiUrl;
        private String mapUrl;
        private String searchUrl;
        private String floorUrl;

        private Builder() {
        }

        public Builder mapId(String mapId) {
            this.mapId = mapId;
            return this;
        }

        public Builder apiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder mapUrl(String mapUrl) {
            this.mapUrl = mapUrl;
            return this;
        }

        public Builder searchUrl(String searchUrl) {
            this.searchUrl = searchUrl;
            return this;
        }

        public Builder floorUrl(String floorUrl) {
            this.floorUrl = floorUrl;
            return this;
        }

        public LoadMapConfig build() {
            return new LoadMapConfig(this);
        }
    }
}
