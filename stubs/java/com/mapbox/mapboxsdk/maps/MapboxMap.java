// Stand-in for the Mapbox Android SDK 5.x (native GL renderer, cannot run here): keeps sources, layers, camera and markers in memory.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Filter;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.mapbox.mapboxsdk.style.sources.VectorSource;
import com.mapbox.services.android.telemetry.location.LocationEngine;
import com.mapbox.services.android.telemetry.location.LocationEngineListener;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.Geometry;
import com.mapbox.services.commons.geojson.MultiPolygon;
import com.mapbox.services.commons.geojson.Polygon;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MapboxMap {

    private static final String TAG = "Mbgl-MapboxMap";
    /** The source and layer the SDK adds to every style for its markers. */
    private static final String ANNOTATIONS = "com.mapbox.annotations";

    private final List<Source> sources = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final TrackingSettings trackingSettings = new TrackingSettings();
    private final Projection projection;
    private String styleUrl;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private double minZoom = 0;
    private double maxZoom = 20;
    private LatLngBounds cameraBounds;

    private LocationEngine locationEngine;
    private boolean myLocationEnabled;
    private final LocationEngineListener locationListener = new LocationEngineListener() {
        @Override
        public void onConnected() {
            locationEngine.requestLocationUpdates();
        }

        @Override
        public void onLocationChanged(Location location) {
            // the location dot is not drawn
        }
    };

    private OnCameraIdleListener onCameraIdleListener;
    private OnMapClickListener onMapClickListener;

    MapboxMap(View mapView) {
        projection = new Projection(this, mapView);
    }

    // style

    void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    /**
     * Replaces the sources and layers with those of a Mapbox GL style JSON (null or not understood: none).
     * Sources: "vector" (tiles or url) and "geojson" (inline data or a url). Layers, in order: "fill", "line",
     * "symbol" or any other type, with their source, "source-layer" and a ["==", key, value] filter.
     */
    void loadStyle(String json) {
        sources.clear();
        layers.clear();
        try {
            JsonObject style = json == null ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
            if (style.has("sources")) {
                for (Map.Entry<String, JsonElement> entry : style.getAsJsonObject("sources").entrySet()) {
                    addStyleSource(entry.getKey(), entry.getValue().getAsJsonObject());
                }
            }
            if (style.has("layers")) {
                for (JsonElement layer : style.getAsJsonArray("layers")) {
                    addStyleLayer(layer.getAsJsonObject());
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "style " + styleUrl + " not understood, the map stays empty", e);
            sources.clear();
            layers.clear();
        }
        addSource(new GeoJsonSource(ANNOTATIONS));
        addLayer(new SymbolLayer(ANNOTATIONS + ".points", ANNOTATIONS));
    }

    private void addStyleSource(String id, JsonObject json) {
        String type = json.get("type").getAsString();
        if ("vector".equals(type) && json.has("tiles")) {
            JsonArray array = json.getAsJsonArray("tiles");
            String[] tiles = new String[array.size()];
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = array.get(i).getAsString();
            }
            addSource(new VectorSource(id, new TileSet("2.1.0", tiles)));
        } else if ("vector".equals(type)) {
            addSource(new VectorSource(id, json.get("url").getAsString()));
        } else if ("geojson".equals(type)) {
            GeoJsonSource source = new GeoJsonSource(id);
            JsonElement data = json.get("data");
            if (data != null && data.isJsonPrimitive()) {
                source.setUrl(data.getAsString());
            } else if (data != null) {
                source.setGeoJson(data.toString());
            }
            addSource(source);
        } else {
            Log.w(TAG, "source " + id + " of type " + type + " left out");
        }
    }

    private void addStyleLayer(JsonObject json) {
        String id = json.get("id").getAsString();
        String type = json.get("type").getAsString();
        String source = json.has("source") ? json.get("source").getAsString() : null;
        Layer layer = "fill".equals(type) ? new FillLayer(id, source)
                : "line".equals(type) ? new LineLayer(id, source)
                : "symbol".equals(type) ? new SymbolLayer(id, source)
                : new Layer(id, source);
        if (json.has("source-layer")) layer.setSourceLayer(json.get("source-layer").getAsString());
        JsonArray filter = json.has("filter") ? json.getAsJsonArray("filter") : null;
        if (filter != null && filter.size() == 3 && "==".equals(filter.get(0).getAsString())) {
            layer.setFilter(Filter.eq(filter.get(1).getAsString(), filter.get(2)));
        } else if (filter != null) {
            Log.w(TAG, "filter of layer " + id + " not understood, all its features pass: " + filter);
        }
        addLayer(layer);
    }

    // layers and sources

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String layerId) {
        for (Layer layer : layers) {
            if (layer.getId().equals(layerId)) return layer;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(String layerId) {
        return (T) getLayer(layerId);
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    public void addLayerAt(Layer layer, int index) {
        layers.add(index, layer);
    }

    public Layer removeLayer(String layerId) {
        return removeLayer(getLayer(layerId));
    }

    public Layer removeLayer(Layer layer) {
        return layers.remove(layer) ? layer : null;
    }

    public Source getSource(String sourceId) {
        for (Source source : sources) {
            if (source.getId().equals(sourceId)) return source;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String sourceId) {
        return (T) getSource(sourceId);
    }

    public void addSource(Source source) {
        sources.add(source);
    }

    public Source removeSource(String sourceId) {
        return removeSource(getSource(sourceId));
    }

    public Source removeSource(Source source) {
        return sources.remove(source) ? source : null;
    }

    /**
     * The features under a screen point, topmost layer first: those of the layers' GeoJSON sources that pass the
     * layer's filter and whose Polygon or MultiPolygon holds the point (all layers when no id is given).
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        LatLng latLng = projection.fromScreenLocation(coordinates);
        List<String> ids = Arrays.asList(layerIds);
        List<Feature> features = new ArrayList<>();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            Source source = getSource(layer.getSourceId());
            if ((ids.isEmpty() || ids.contains(layer.getId())) && source instanceof GeoJsonSource) {
                for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())) {
                    if (contains(feature.getGeometry(), latLng)) features.add(feature);
                }
            }
        }
        return features;
    }

    private static boolean contains(Geometry geometry, LatLng latLng) {
        if (geometry instanceof Polygon) return contains(((Polygon) geometry).getCoordinates(), latLng);
        if (geometry instanceof MultiPolygon) {
            for (List<List<Position>> polygon : ((MultiPolygon) geometry).getCoordinates()) {
                if (contains(polygon, latLng)) return true;
            }
        }
        return false;
    }

    /** Even-odd rule over all rings, so holes are left out. */
    private static boolean contains(List<List<Position>> rings, LatLng latLng) {
        double x = latLng.getLongitude();
        double y = latLng.getLatitude();
        boolean inside = false;
        for (List<Position> ring : rings) {
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                Position a = ring.get(i);
                Position b = ring.get(j);
                if ((a.getLatitude() > y) != (b.getLatitude() > y) && x < (b.getLongitude() - a.getLongitude())
                        * (y - a.getLatitude()) / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    // camera

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera at once (no animation), then tells the OnCameraIdleListener on the main thread. */
    public final void animateCamera(CameraUpdate update) {
        cameraPosition = constrain(update.getCameraPosition(this));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    public final void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update);
    }

    private CameraPosition constrain(CameraPosition position) {
        LatLng target = position.target;
        if (cameraBounds != null) {
            target = new LatLng(
                    Math.min(Math.max(target.getLatitude(), cameraBounds.getLatSouth()), cameraBounds.getLatNorth()),
                    Math.min(Math.max(target.getLongitude(), cameraBounds.getLonWest()), cameraBounds.getLonEast()));
        }
        return new CameraPosition(target, Math.min(Math.max(position.zoom, minZoom), maxZoom));
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        cameraPosition = constrain(cameraPosition);
    }

    public double getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        cameraPosition = constrain(cameraPosition);
    }

    public double getMaxZoomLevel() {
        return maxZoom;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds) {
        cameraBounds = latLngBounds;
        cameraPosition = constrain(cameraPosition);
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public TrackingSettings getTrackingSettings() {
        return trackingSettings;
    }

    // my location

    public void setLocationSource(LocationEngine locationSource) {
        boolean enabled = myLocationEnabled;
        setMyLocationEnabled(false);
        locationEngine = locationSource;
        setMyLocationEnabled(enabled);
    }

    /** Turns the location source on (listens and activates it) or off (stops updates and deactivates it). */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationEngine != null && enabled != myLocationEnabled) {
            if (enabled) {
                locationEngine.addLocationEngineListener(locationListener);
                locationEngine.activate();
            } else {
                locationEngine.removeLocationEngineListener(locationListener);
                locationEngine.removeLocationUpdates();
                locationEngine.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    // markers

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    // listeners

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    void onTap(PointF point) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(projection.fromScreenLocation(point));
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }
}
