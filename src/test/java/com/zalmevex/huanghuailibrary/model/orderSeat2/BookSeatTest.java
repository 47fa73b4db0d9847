package com.zalmevex.huanghuailibrary.model.orderSeat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Filter;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.Polygon;
import com.mapbox.services.commons.models.Position;
import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyAppointActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.OrderChooseActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.view.GuideView;
import com.zalmevex.mapbox.view.VectorMapView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Job 5: book a seat on the room's map, from Home's room buttons. */
public class BookSeatTest extends AppTest {

    /** Opens a room from Home and waits for its floor and its taken seats on the map. */
    private MapboxMap openRoom(int room, String seatOfRoom) throws InterruptedException {
        device.click(room);
        VectorMapView view = device.waitFor(OrderChooseActivity.class).findViewById(R.id.vectorMap);
        // as on a phone, the style, config and floors come well before the screen's 1 s timer picks the floor
        ListView floors = view.getFloorView().findViewById(com.zalmevex.mapbox.R.id.floor_list);
        for (long end = System.currentTimeMillis() + 15000; floors.getAdapter() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        device.waitFor("the room's seats and the taken ones", () -> view.getMapboxMap() != null
                && view.getMapboxMap().getLayer("womanLayer") != null && seat(view.getMapboxMap(), seatOfRoom) != null);
        return view.getMapboxMap();
    }

    /** The middle of a seat of the floor the map shows (null: no such seat there). */
    private static LatLng seat(MapboxMap map, String seatId) {
        List<Feature> seats = ((GeoJsonSource) map.getSource("indoor")).querySourceFeatures(Filter.eq("seat_id", seatId));
        if (seats.isEmpty()) return null;
        List<Position> ring = ((Polygon) seats.get(0).getGeometry()).getCoordinates().get(0);
        double lon = 0, lat = 0;
        for (int i = 0; i < 4; i++) {
            lon += ring.get(i).getLongitude() / 4;
            lat += ring.get(i).getLatitude() / 4;
        }
        return new LatLng(lat, lon);
    }

    /** A finger down and up on the screen where the map shows this point. */
    private void tap(MapboxMap map, LatLng at) {
        View mapView = device.top().findViewById(R.id.vectorMap);
        PointF point = map.getProjection().toScreenLocation(at);
        assertTrue("on screen: " + point, point.x >= 0 && point.y >= 0 && point.x < mapView.getWidth() && point.y < mapView.getHeight());
        int[] window = new int[2];
        mapView.getLocationInWindow(window);
        View decor = device.top().getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time, action, window[0] + point.x, window[1] + point.y, 0);
            decor.dispatchTouchEvent(event);
            event.recycle();
        }
        device.settle();
    }

    private GuideView guide() {
        ViewGroup content = device.top().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GuideView) return (GuideView) content.getChildAt(i);
        }
        return null;
    }

    private String chosen() {
        return ((TextView) device.top().findViewById(R.id.choose_name)).getText().toString();
    }

    @Test
    public void freeSeatBookedFromHomeOpensMyAppointment() throws Exception {
        home("2017001", "123456");
        MapboxMap map = openRoom(R.id.room1, "CY001");
        assertEquals(new LatLng(33.008747915228410, 114.003014558885300), map.getCameraPosition().target);

        // the hint shows over the map; the first tap puts it away for good
        assertNotNull(guide());
        tap(map, seat(map, "CY001"));
        assertNull(guide());
        assertEquals("", chosen());
        Object before = map.getLayer("womanLayer");
        device.click(R.id.imageView);
        device.waitFor("the seats again", () -> map.getLayer("womanLayer") != before);
        assertNull(guide());

        tap(map, seat(map, "CY001"));
        assertEquals("你选择了：萃雅001座位", chosen());
        assertTrue(device.top().findViewById(R.id.linear_bottom).getLayoutParams().height > 0);
        FillLayer selected = map.getLayerAs("selectLayer");
        assertEquals("rgba(76, 217, 100, 1.0)", selected.getFillColor().getValue());

        long booked = server.now();
        device.click(R.id.ok);
        device.waitFor("the booking's deadline", () -> device.dialog() != null && device.screen().contains("预约成功"));
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        String screen = device.screen();
        assertTrue(screen, screen.contains("请在" + hm.format(new Date(booked + 30 * 60_000)) + "之前往座位完成签到")
                || screen.contains("请在" + hm.format(new Date(server.now() + 30 * 60_000)) + "之前往座位完成签到"));
        device.click(android.R.id.button1);

        MyAppointActivity appoint = device.waitFor(MyAppointActivity.class);
        OrderInfoBean info = (OrderInfoBean) appoint.getIntent().getSerializableExtra("orderInfo");
        assertEquals("萃雅", info.getRoomName());
        assertEquals("001", info.getSeatName());
    }

    @Test
    public void takenSeatsAreColouredBySexAndCannotBeBooked() throws Exception {
        book("2017003", "JX002"); // a woman
        book("9000001", "JX003"); // a man
        home("2017001", "123456");
        MapboxMap map = openRoom(R.id.room2, "JX001");
        assertEquals(new LatLng(33.008530598176960, 114.002713602767240), map.getCameraPosition().target);

        // each taken seat lies in the fill layer of its reader's sex: pink for "0", blue for "1"
        FillLayer woman = map.getLayerAs("womanLayer");
        FillLayer man = map.getLayerAs("manLayer");
        assertEquals("rgba(255, 167, 200, 1.0)", woman.getFillColor().getValue());
        assertEquals("rgba(121, 217, 249, 1.0)", man.getFillColor().getValue());
        GeoJsonSource taken = map.getSourceAs(woman.getSourceId());
        List<Feature> pink = taken.querySourceFeatures(woman.getFilter());
        List<Feature> blue = taken.querySourceFeatures(man.getFilter());
        assertEquals(1, pink.size());
        assertEquals("JX002", pink.get(0).getStringProperty("seatId"));
        assertEquals(1, blue.size());
        assertEquals("JX003", blue.get(0).getStringProperty("seatId"));

        tap(map, seat(map, "JX005")); // the hint goes away
        tap(map, seat(map, "JX002"));
        assertEquals("", chosen());
        assertEquals(0, device.top().findViewById(R.id.linear_bottom).getLayoutParams().height);

        // a seat taken while the reader looks at the map: the stand-in refuses it
        tap(map, seat(map, "JX001"));
        assertEquals("你选择了：静轩001座位", chosen());
        book("2017002", "JX001");
        device.click(R.id.ok);
        device.waitFor("the refusal", () -> "该座位已被预约".equals(toast()));
        assertTrue(device.top() instanceof OrderChooseActivity);
    }

    @Test
    public void openBookingRefusesAnother() throws Exception {
        book("2017001", "CY003");
        HomeActivity home = home("2017001", "123456");
        device.waitFor("the booking on Home", () -> device.screen().contains("萃雅003"));
        device.click(R.id.room2);
        assertEquals("您当前有未结束的预约", toast());
        assertEquals(home, device.top());
    }
}
