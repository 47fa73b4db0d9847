// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): a GeoJSON source holding its features.
package com.mapbox.mapboxsdk.style.sources;

import com.google.gson.JsonParser;
import com.mapbox.mapboxsdk.http.HttpRequest;
import com.mapbox.mapboxsdk.style.layers.Filter;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {

    private List<Feature> features = Collections.emptyList();
    private String url;

    public GeoJsonSource(String id) {
        super(id);
    }

    public GeoJsonSource(String id, GeoJsonOptions options) {
        super(id);
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public void setGeoJson(Feature feature) {
        features = Collections.singletonList(feature);
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        List<Feature> list = featureCollection.getFeatures();
        features = list == null ? Collections.<Feature>emptyList() : new ArrayList<>(list);
    }

    /** A GeoJSON Feature or FeatureCollection. */
    public void setGeoJson(String json) {
        String type = new JsonParser().parse(json).getAsJsonObject().get("type").getAsString();
        if ("Feature".equals(type)) {
            setGeoJson(Feature.fromJson(json));
        } else {
            setGeoJson(FeatureCollection.fromJson(json));
        }
    }

    /** Loads the GeoJSON at url off the main thread; its features replace these on the main thread. */
    public void setUrl(final String url) {
        this.url = url;
        HttpRequest.get(url, json -> {
            if (json != null && url.equals(this.url)) setGeoJson(json);
        });
    }

    public String getUrl() {
        return url;
    }

    /** The features that pass filter (all when it is null). */
    public List<Feature> querySourceFeatures(Filter.Statement filter) {
        List<Feature> result = new ArrayList<>();
        for (Feature feature : features) {
            if (filter == null || filter.matches(feature)) result.add(feature);
        }
        return result;
    }
}
