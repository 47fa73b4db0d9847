// Backend stand-in, older screens' side: map search, indoor map data and route files, book catalogue and shelves.
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.LibraryServer.fail;
import static backend.LibraryServer.ok;
import static backend.LibraryServer.page;
import static backend.LibraryServer.toInt;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The endpoints of the older screens, at the root (map_url = base_url), answered from {@code campus.json} and
 * the reading rooms of {@code seed.json}; nothing here changes state.
 * <ul>
 * <li>{@code map_getParentDepartments?zoneid}: the zone's kinds of department, {@code data[{pid, parentDeptname}]}.
 * <li>{@code map_getDepartmentsByPid?oid=<pid>}: the units of that kind, {@code depts[{organizationid}]} (may be empty).
 * <li>{@code map_getDepartmentById?oid=<organizationid>}: a unit, flat {status, gid, name, address, coordinate, telephone}.
 * <li>{@code map_search?keywords&zoneid}: the zone's places whose name holds the keyword (blank: none),
 *     {@code result[{id, name, content, address, telephone, coordinate}]}.
 * <li>{@code library_search?ssh=<call number>}: the shelf whose range [from, to) holds the call number's class
 *     (the part before '/', in string order): {floorid = floor code, its last digit the floor index; coordinate}.
 * <li>{@code appMap_getMapData?action=getInfo|getData&managerKey&dataKeys}: one JSON line of DataInfo (a group
 *     key: the group, then its floors; a floor key: that floor), or a floor's map file (format at {@link #mapFile}).
 * <li>{@code appMap_getNavigationVersion?zoneid}: {version}; {@code appMap_getMapNavigation?zoneid}: a zip of
 *     {@code version.txt} and the road files (format at {@link #roadZip}).
 * <li>{@code booksCategoryInterface_getBooksAddress?keyword=<category type>&page&pageSize} and
 *     {@code booksCategoryInterface_booksQuery?tsmc=<title words>&page&pageSize}: pages of
 *     {@code param[{bookName, author, address[shelf], location = call number}]}; nothing found: status "error".
 * </ul>
 * Ids and keys: a place id is zone(4) + floor code suffix (10 + floor index, 2) + "0" + room number, the app reads
 * the floor as {@code substring(4,6) - 9}; a zone's group key is {@code ALL,<zone>}, its floors
 * {@code ALL,<zone>,<zone><10+index>} named {@code <index+1>F}. Coordinates are "[lon,lat]".
 */
class CampusRoutes {
    private static final Charset GBK = Charset.forName("GBK");
    /** half sizes (degrees) of a place's and a shelf's box on the map */
    private static final double ROOM = 0.00006, SHELF_LON = 0.00002, SHELF_LAT = 0.00001;
    /** colours of map layers A (floor), B (rooms, seats: clickable), C (shelves): fill, border, highlight fill, highlight border */
    private static final int[][] COLORS = {
            {0xFFF2F2F2, 0xFF9E9E9E, 0xFFF2F2F2, 0xFF9E9E9E},
            {0xFFD6E9FF, 0xFF5B8DC9, 0xFFFFD27F, 0xFFE0A030},
            {0xFFE8D9C0, 0xFF9C7A4A, 0xFFE8D9C0, 0xFF9C7A4A}};

    /** Not the usual JSON object: bytes with their HTTP code and content type (LibraryServer sends them as they are). */
    static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final Campus campus;
    /** every zone's floors by data key, in zone and floor order */
    private final Map<String, Floor> floors = new LinkedHashMap<>();
    /** the route zip of each zone that has roads */
    private final Map<String, byte[]> roadZips = new LinkedHashMap<>();

    CampusRoutes(LibraryServer.Seed seed) {
        try (InputStreamReader in = new InputStreamReader(CampusRoutes.class.getResourceAsStream("campus.json"), UTF_8)) {
            campus = gson.fromJson(in, Campus.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Zone zone : campus.zones) {
            TreeSet<Integer> indices = new TreeSet<>();
            if (zone.seatRooms) {
                for (LibraryServer.Room room : seed.rooms) indices.add(room.floorId);
            } else {
                for (Place place : campus.places) if (place.id.startsWith(zone.zoneid)) indices.add(floorOf(place.id));
                for (Road road : campus.roads) if (road.zoneid.equals(zone.zoneid)) indices.add(road.floor);
            }
            for (int index : indices) {
                Floor floor = new Floor(zone, index);
                if (zone.seatRooms) drawRooms(floor, seed); else drawPlaces(floor);
                floor.file = mapFile(floor);
                floors.put(floor.key, floor);
            }
            if (campus.roads.stream().anyMatch(r -> r.zoneid.equals(zone.zoneid))) roadZips.put(zone.zoneid, roadZip(zone));
        }
    }

    /** The answer (a JSON-able map or list, or a {@link Raw}), or null for a name that is not here. */
    Object route(String name, Map<String, String> p) {
        switch (name) {
            case "map_getParentDepartments": return parentDepartments(p);
            case "map_getDepartmentsByPid": return departmentsByPid(p);
            case "map_getDepartmentById": return departmentById(p);
            case "map_search": return search(p);
            case "library_search": return librarySearch(p);
            case "appMap_getMapData": return mapData(p);
            case "appMap_getNavigationVersion": return navigationVersion(p);
            case "appMap_getMapNavigation": return mapNavigation(p);
            case "booksCategoryInterface_getBooksAddress": return booksOfCategory(p);
            case "booksCategoryInterface_booksQuery": return booksQuery(p);
            default: return null;
        }
    }

    // ---- map search ----

    private Object parentDepartments(Map<String, String> p) {
        String zoneid = p.get("zoneid");
        if (zone(zoneid) == null) return fail("区域不存在");
        Map<String, Object> m = ok(null);
        m.put("data", campus.departments.stream().filter(d -> d.zoneid.equals(zoneid)).map(d -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("pid", d.pid);
            item.put("parentDeptname", d.parentDeptname);
            return item;
        }).collect(Collectors.toList()));
        return m;
    }

    private Object departmentsByPid(Map<String, String> p) {
        String pid = p.get("oid");
        if (campus.departments.stream().noneMatch(d -> d.pid.equals(pid))) return fail("部门不存在");
        Map<String, Object> m = ok(null);
        m.put("depts", campus.places.stream().filter(x -> pid.equals(x.pid)).map(x -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("organizationid", x.id);
            return item;
        }).collect(Collectors.toList()));
        return m;
    }

    private Object departmentById(Map<String, String> p) {
        Place unit = place(p.get("oid"));
        if (unit == null || unit.pid == null) return fail("单位不存在");
        Map<String, Object> m = ok(null);
        m.put("gid", unit.id);
        m.put("name", unit.name);
        m.put("address", address(unit));
        m.put("coordinate", lonLat(unit.coordinate));
        m.put("telephone", unit.telephone);
        return m;
    }

    private Object search(Map<String, String> p) {
        String zoneid = p.get("zoneid"), keywords = p.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
        if (zone(zoneid) == null) return fail("区域不存在");
        Map<String, Object> m = ok(null);
        m.put("result", campus.places.stream()
                .filter(x -> !keywords.isEmpty() && x.id.startsWith(zoneid) && x.name.toLowerCase(Locale.ROOT).contains(keywords))
                .map(x -> {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", x.id);
                    item.put("name", x.name);
                    item.put("content", x.content);
                    item.put("address", address(x));
                    item.put("telephone", x.telephone);
                    item.put("coordinate", lonLat(x.coordinate));
                    return item;
                }).collect(Collectors.toList()));
        return m;
    }

    private Object librarySearch(Map<String, String> p) {
        Shelf shelf = shelfOf(p.get("ssh"));
        if (shelf == null) return fail("未找到该索书号所在书架");
        Map<String, Object> m = ok(null);
        m.put("floorid", place(shelf.place).id.substring(0, 6));
        m.put("coordinate", lonLat(shelf.coordinate));
        return m;
    }

    // ---- indoor map data and routes ----

    private Object mapData(Map<String, String> p) {
        if (!campus.managerKey.equals(p.get("managerKey"))) return fail("managerKey无效");
        String key = p.getOrDefault("dataKeys", "");
        Floor floor = floors.get(key);
        if ("getInfo".equals(p.get("action"))) {
            List<Map<String, Object>> line = new ArrayList<>();
            if (floor != null) {
                line.add(info(floor));
                return line;
            }
            Zone zone = key.startsWith("ALL,") ? zone(key.substring(4)) : null;
            if (zone == null) return fail("无此地图数据");
            List<Floor> zoneFloors = floors.values().stream().filter(f -> f.zone == zone).collect(Collectors.toList());
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("type", "group");
            group.put("name", zone.name);
            group.put("key", key);
            group.put("subKeys", zoneFloors.stream().map(f -> f.code).collect(Collectors.joining(",")));
            line.add(group);
            for (Floor f : zoneFloors) line.add(info(f));
            return line;
        }
        if ("getData".equals(p.get("action"))) {
            if (floor == null) return new Raw(404, "application/json;charset=utf-8", gson.toJson(fail("无此地图数据")).getBytes(UTF_8));
            return new Raw(200, "application/octet-stream", floor.file);
        }
        return fail("action无效");
    }

    private static Map<String, Object> info(Floor floor) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "data");
        m.put("name", floor.name);
        m.put("key", floor.key);
        m.put("length", floor.file.length);
        m.put("version", floor.zone.mapVersion);
        return m;
    }

    private Object navigationVersion(Map<String, String> p) {
        Zone zone = zone(p.get("zoneid"));
        if (zone == null || !roadZips.containsKey(zone.zoneid)) return fail("该区域无导航数据");
        Map<String, Object> m = ok(null);
        m.put("version", zone.roadVersion);
        return m;
    }

    private Object mapNavigation(Map<String, String> p) {
        byte[] zip = roadZips.get(p.get("zoneid"));
        if (zip == null) return new Raw(404, "application/json;charset=utf-8", gson.toJson(fail("该区域无导航数据")).getBytes(UTF_8));
        return new Raw(200, "application/zip", zip);
    }

    /** Floor outline (layer A), each place as a clickable room box (B, id and name), each shelf as a box (C). */
    private void drawPlaces(Floor floor) {
        if (floor.zone.outline != null) floor.shapes.add(new Shape(floor.code, "null", 'A', false, floor.zone.outline));
        for (Place place : campus.places) {
            if (place.id.startsWith(floor.code)) floor.shapes.add(new Shape(place.id, place.name, 'B', true, box(place.coordinate, ROOM, ROOM)));
        }
        for (Shelf shelf : campus.shelves) {
            Place place = place(shelf.place);
            if (place.id.startsWith(floor.code)) {
                floor.shapes.add(new Shape(place.id, place.name + shelf.name, 'C', false, box(shelf.coordinate, SHELF_LON, SHELF_LAT)));
            }
        }
    }

    /** The reading rooms on this floor: the box around a room's seats (layer A), each seat clickable (B). */
    private static void drawRooms(Floor floor, LibraryServer.Seed seed) {
        for (LibraryServer.Room room : seed.rooms) {
            if (room.floorId != floor.index) continue;
            for (LibraryServer.Seat seat : room.seats) floor.shapes.add(new Shape(seat.seatId, seat.seatName, 'B', true, seat.latlon));
            floor.shapes.add(0, new Shape(room.roomName, room.roomName, 'A', false, MapRoutes.roomRing(room)));
        }
    }

    /**
     * A floor's map file (the app hands it to the native MapData, so the layout is the stand-in's own), all
     * little-endian: "LQMD", long version, int floor index, double west, south, east, north (the bound of all
     * shapes), int count, then per shape: byte layer ('A'..'Z', drawing order), byte 99 if clickable else 0,
     * int[4] colours (fill, border, highlight fill, highlight border), string id, string name ("null" = none),
     * int n, n x (double lon, double lat). A string is an int byte count and UTF-8 bytes.
     */
    private static byte[] mapFile(Floor floor) {
        double west = 180, south = 90, east = -180, north = -90;
        for (Shape shape : floor.shapes) {
            for (double[] point : shape.ring) {
                west = Math.min(west, point[0]);
                east = Math.max(east, point[0]);
                south = Math.min(south, point[1]);
                north = Math.max(north, point[1]);
            }
        }
        Bytes out = new Bytes();
        out.raw("LQMD".getBytes(UTF_8)).putLong(floor.zone.mapVersion).putInt(floor.index)
                .putDouble(west).putDouble(south).putDouble(east).putDouble(north).putInt(floor.shapes.size());
        for (Shape shape : floor.shapes) {
            out.raw(new byte[]{(byte) shape.layer, (byte) (shape.clickable ? 99 : 0)});
            for (int color : COLORS[shape.layer - 'A']) out.putInt(color);
            out.string(shape.id).string(shape.name).putInt(shape.ring.length);
            for (double[] point : shape.ring) out.putDouble(point[0]).putDouble(point[1]);
        }
        return out.toByteArray();
    }

    /**
     * The zone's route data as the app unzips it into guidRoad/ALL,&lt;zone&gt;/: {@code version.txt} (first line:
     * the road version), per floor a GBK text file named by the floor's data key (first line: key and floor name,
     * then one road a line: {@code name;lon,lat lon,lat ...}) and {@code links} (one stair step a line, both
     * ways: {@code name;from key;to key;lon,lat;上楼|下楼}).
     */
    private byte[] roadZip(Zone zone) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((zone.roadVersion + "\n").getBytes(UTF_8));
            for (Floor floor : floors.values()) {
                if (floor.zone != zone) continue;
                StringBuilder text = new StringBuilder(floor.key + " " + floor.name + "\n");
                for (Road road : campus.roads) {
                    if (!road.zoneid.equals(zone.zoneid) || road.floor != floor.index) continue;
                    text.append(road.name).append(';');
                    for (double[] point : road.points) text.append(point[0]).append(',').append(point[1]).append(' ');
                    text.setLength(text.length() - 1);
                    text.append('\n');
                }
                zip.putNextEntry(new ZipEntry(floor.key));
                zip.write(text.toString().getBytes(GBK));
            }
            StringBuilder links = new StringBuilder();
            for (Stairs stairs : campus.stairs) {
                if (!stairs.zoneid.equals(zone.zoneid)) continue;
                for (int i = 0; i + 1 < stairs.floors.length; i++) {
                    String lower = new Floor(zone, stairs.floors[i]).key, upper = new Floor(zone, stairs.floors[i + 1]).key;
                    String at = stairs.at[0] + "," + stairs.at[1];
                    links.append(stairs.name).append(';').append(lower).append(';').append(upper).append(';').append(at).append(";上楼\n");
                    links.append(stairs.name).append(';').append(upper).append(';').append(lower).append(';').append(at).append(";下楼\n");
                }
            }
            zip.putNextEntry(new ZipEntry("links"));
            zip.write(links.toString().getBytes(GBK));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    // ---- books ----

    private Object booksOfCategory(Map<String, String> p) {
        String type = p.getOrDefault("keyword", "");
        boolean known = campus.categories.stream().anyMatch(c -> c.type.equals(type));
        return books(p, campus.books.stream().filter(b -> known && b.category.equals(type)).collect(Collectors.toList()));
    }

    /** Books whose title holds every word of tsmc (case-insensitive); blank tsmc finds nothing. */
    private Object booksQuery(Map<String, String> p) {
        String[] words = p.getOrDefault("tsmc", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        return books(p, campus.books.stream().filter(b -> {
            String title = b.bookName.toLowerCase(Locale.ROOT);
            for (String word : words) if (word.isEmpty() || !title.contains(word)) return false;
            return true;
        }).collect(Collectors.toList()));
    }

    private Object books(Map<String, String> p, List<Book> found) {
        int page = Math.max(1, toInt(p.get("page"), 1)), size = Math.max(1, toInt(p.get("pageSize"), 10));
        if (found.isEmpty()) {
            Map<String, Object> m = fail("没有找到相关图书");
            m.put("status", "error");
            m.put("page", page);
            m.put("totalPage", 0);
            m.put("param", new ArrayList<>());
            return m;
        }
        return page(found, page, size, b -> {
            Map<String, Object> item = new LinkedHashMap<>();
            Shelf shelf = shelfOf(b.location);
            List<String> address = new ArrayList<>();
            if (shelf != null) {
                Place place = place(shelf.place);
                address.add((floorOf(place.id) + 1) + "F " + place.name + " " + shelf.name);
            }
            item.put("bookName", b.bookName);
            item.put("author", b.author);
            item.put("address", address);
            item.put("location", b.location);
            return item;
        });
    }

    // ---- look-ups ----

    private Zone zone(String zoneid) {
        return campus.zones.stream().filter(z -> z.zoneid.equals(zoneid)).findFirst().orElse(null);
    }

    private Place place(String id) {
        return campus.places.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
    }

    /** The shelf whose [from, to) holds the class part of the call number, or null. */
    private Shelf shelfOf(String callNumber) {
        if (callNumber == null || callNumber.trim().isEmpty()) return null;
        String cls = callNumber.trim().split("/")[0].toUpperCase(Locale.ROOT);
        return campus.shelves.stream().filter(s -> cls.compareTo(s.from) >= 0 && cls.compareTo(s.to) < 0).findFirst().orElse(null);
    }

    /** floor index of a place id: chars 4-5 minus 10 (the app shows them minus 9 as the floor number) */
    private static int floorOf(String placeId) {
        return Integer.parseInt(placeId.substring(4, 6)) - 10;
    }

    private String address(Place place) {
        return zone(place.id.substring(0, 4)).name + " " + (floorOf(place.id) + 1) + "F-" + place.id.substring(7);
    }

    private static String lonLat(double[] c) {
        return "[" + c[0] + "," + c[1] + "]";
    }

    private static double[][] box(double[] c, double halfLon, double halfLat) {
        double w = c[0] - halfLon, e = c[0] + halfLon, s = c[1] - halfLat, n = c[1] + halfLat;
        return new double[][]{{w, s}, {e, s}, {e, n}, {w, n}, {w, s}};
    }

    /** little-endian bytes */
    private static class Bytes extends ByteArrayOutputStream {
        Bytes raw(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        Bytes putInt(int v) {
            return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
        }

        Bytes putLong(long v) {
            return raw(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v).array());
        }

        Bytes putDouble(double v) {
            return raw(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(v).array());
        }

        Bytes string(String s) {
            byte[] b = s.getBytes(UTF_8);
            return putInt(b.length).raw(b);
        }
    }

    // ---- campus.json and the map model ----

    static class Campus {
        String managerKey;
        List<Zone> zones;
        List<Department> departments;
        List<Place> places;
        List<Shelf> shelves;
        List<Road> roads;
        List<Stairs> stairs;
        List<Category> categories;
        List<Book> books;
    }

    static class Zone {
        String zoneid, name;
        long mapVersion, roadVersion;
        /** the building's outline, a closed ring of [lon, lat] */
        double[][] outline;
        /** drawn from seed.json's reading rooms and seats instead of the places */
        boolean seatRooms;
    }

    static class Department {
        String pid, parentDeptname, zoneid;
    }

    /** a room; a unit (of a department kind) when pid is set */
    static class Place {
        String id, name, content, telephone, pid;
        double[] coordinate;
    }

    /** holds the call numbers whose class is in [from, to) */
    static class Shelf {
        String place, name, from, to;
        double[] coordinate;
    }

    static class Road {
        String zoneid, name;
        int floor;
        double[][] points;
    }

    /** joins the listed floors at one point */
    static class Stairs {
        String zoneid, name;
        double[] at;
        int[] floors;
    }

    /** a category of BookListActivity: type is its keyword */
    static class Category {
        String type, name;
    }

    static class Book {
        String bookName, author, category, location;
    }

    private static class Floor {
        final Zone zone;
        final int index;
        /** floor code (zone + 10 + index), data key, name */
        final String code, key, name;
        final List<Shape> shapes = new ArrayList<>();
        byte[] file;

        Floor(Zone zone, int index) {
            this.zone = zone;
            this.index = index;
            code = zone.zoneid + (10 + index);
            key = "ALL," + zone.zoneid + "," + code;
            name = (index + 1) + "F";
        }
    }

    private static class Shape {
        final String id, name;
        final char layer;
        final boolean clickable;
        final double[][] ring;

        Shape(String id, String name, char layer, boolean clickable, double[][] ring) {
            this.id = id;
            this.name = name;
            this.layer = layer;
            this.clickable = clickable;
            this.ring = ring;
        }
    }
}
