// Backend stand-in, map side: the Mapbox maps 1021 (seat map) and 1053 (manager map): style, config, floors, floor GeoJSON.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.TreeSet;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Paths under {@code /lqmap/} (the apiUrl), each ending in the app's key path {@code /<package>/<mapKey>}:
 * {@code stylejson/<mapId>} the Mapbox style, {@code mapconfig/<mapId>} the map's MapConfigBean,
 * {@code floors/<mapId>} the floor list, {@code geojson/<mapId>/floor<floorId>} one floor's rooms and seats.
 * Maps are those of map-config.json; floors, rooms and seats come from seed.json. A room is the box around
 * its seats; its layer lies above the seat layer, so a tap on a seat queries [room, seat].
 */
public class MapRoutes {
    private static final double ROOM_MARGIN = 0.00003;

    /** The seed's rooms and seats give the floors and their GeoJSON. */
    public static void register(HttpServer server, LibraryServer.Seed seed) {
        JsonObject configs = read("map-config.json").getAsJsonObject();
        JsonElement style = read("map-style.json");
        server.createContext("/lqmap/", exchange -> {
            // <kind>/<mapId>[/<layer>]/<package>/<mapKey>
            String[] path = exchange.getRequestURI().getPath().substring("/lqmap/".length()).split("/");
            JsonElement body = null;
            if (path.length > 1 && configs.has(path[1])) {
                switch (path[0]) {
                    case "stylejson": body = style; break;
                    case "mapconfig": body = configs.get(path[1]); break;
                    case "floors": body = floors(seed); break;
                    case "geojson": body = path.length > 2 ? floor(seed, path[2]) : null; break;
                }
            }
            send(exchange, body);
        });
    }

    /** ServerListBean of MapFloorInfoBean: one floor per floorId of the rooms, in floorId order (the floor index) */
    private static JsonObject floors(LibraryServer.Seed seed) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (LibraryServer.Room room : seed.rooms) ids.add(room.floorId);
        JsonArray data = new JsonArray();
        for (int id : ids) {
            JsonObject floor = new JsonObject();
            floor.addProperty("floorid", id);
            floor.addProperty("name", (id + 1) + "F");
            floor.addProperty("is_default", id == ids.first() ? 1 : 0);
            floor.addProperty("layer_name", "floor" + id);
            data.add(floor);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "true");
        answer.add("data", data);
        return answer;
    }

    /** The floor's rooms (room_name) and seats (seat_id, seat_name), told apart by category; null for no such floor */
    private static JsonObject floor(LibraryServer.Seed seed, String layerName) {
        JsonArray features = new JsonArray();
        for (LibraryServer.Room room : seed.rooms) {
            if (!layerName.equals("floor" + room.floorId)) continue;
            for (LibraryServer.Seat seat : room.seats) {
                JsonObject properties = new JsonObject();
                properties.addProperty("category", "seat");
                properties.addProperty("seat_id", seat.seatId);
                properties.addProperty("seat_name", seat.seatName);
                features.add(feature(seat.latlon, properties));
            }
            JsonObject properties = new JsonObject();
            properties.addProperty("category", "room");
            properties.addProperty("room_name", room.roomName);
            features.add(feature(roomRing(room), properties));
        }
        if (features.size() == 0) return null;
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.add("features", features);
        return collection;
    }

    /** A room: the box around its seats, ROOM_MARGIN wider on each side (closed ring of [lon, lat]). */
    static double[][] roomRing(LibraryServer.Room room) {
        double west = 180, south = 90, east = -180, north = -90;
        for (LibraryServer.Seat seat : room.seats) {
            for (double[] p : seat.latlon) {
                west = Math.min(west, p[0]);
                east = Math.max(east, p[0]);
                south = Math.min(south, p[1]);
                north = Math.max(north, p[1]);
            }
        }
        west -= ROOM_MARGIN;
        south -= ROOM_MARGIN;
        east += ROOM_MARGIN;
        north += ROOM_MARGIN;
        return new double[][]{{west, south}, {east, south}, {east, north}, {west, north}, {west, south}};
    }

    private static JsonObject feature(double[][] ring, JsonObject properties) {
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Polygon");
        geometry.add("coordinates", new Gson().toJsonTree(new double[][][]{ring}));
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        feature.add("geometry", geometry);
        feature.add("properties", properties);
        return feature;
    }

    private static JsonElement read(String name) {
        try (Reader in = new InputStreamReader(MapRoutes.class.getResourceAsStream(name), UTF_8)) {
            return new JsonParser().parse(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(HttpExchange exchange, JsonElement body) throws IOException {
        byte[] bytes = (body != null ? body.toString() : "{\"status\":\"false\",\"errorMsg\":\"not found\"}").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
