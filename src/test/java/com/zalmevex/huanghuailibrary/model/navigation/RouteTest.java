package com.zalmevex.huanghuailibrary.model.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.navigation.activity.ChooseLocationActivity;
import com.zalmevex.huanghuailibrary.model.navigation.activity.InputPositionActivity;
import com.zalmevex.huanghuailibrary.model.navigation.activity.NavigationOptionsActivity;
import com.zalmevex.huanghuailibrary.model.navigation.activity.NavigationResultActivity;
import com.zalmevex.huanghuailibrary.model.navigation.bean.NavigationBean;
import com.zalmevex.mixlocation.MixLocation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 20: route planning: NavigationOptions -> InputPosition (search, history, my location, map) -> NavigationResult. */
public class RouteTest extends AppTest {
    private NavigationOptionsActivity options;

    private void open() {
        options = device.start(NavigationOptionsActivity.class, new Intent().putExtra("zoneid", "1004"));
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    /** From the start or end field: the place of this name found by the keyword on InputPosition. */
    private void pick(int field, String keyword, String name) {
        device.click(field);
        ListView places = device.waitFor(InputPositionActivity.class).findViewById(R.id.result_lisview);
        device.type(R.id.edit_location, keyword);
        device.click(R.id.search);
        device.waitFor("the places", () -> rows(places, R.id.name).contains(name));
        tap(places, rows(places, R.id.name).indexOf(name));
        device.waitFor(NavigationOptionsActivity.class);
    }

    /** The route NavigationResult was opened with. */
    private NavigationBean go(int item) {
        if (item < 0) device.click(R.id.choose_tv); else tap(options.findViewById(R.id.result_list_view), item);
        NavigationResultActivity result = floorsFetched(NavigationResultActivity.class);
        NavigationBean route = (NavigationBean) result.getIntent().getSerializableExtra("NavigationBean");
        assertEquals(route.isCarNagrtive() ? "开车去" : "走路去", text(result, R.id.choose_tv));
        result.finish();
        device.waitFor(NavigationOptionsActivity.class);
        return route;
    }

    @Test
    public void routeChosenFromSearchesOpensTheResult() {
        open();
        assertEquals("走路去", text(options, R.id.choose_tv));
        pick(R.id.my_location, "书库", "文学书库");
        pick(R.id.end_location, "阅览室", "萃雅阅览室");
        device.click(R.id.drive_img);
        device.click(R.id.exchange_iv);
        assertEquals("萃雅阅览室", text(options, R.id.my_location));
        assertEquals("文学书库", text(options, R.id.end_location));

        NavigationBean route = go(-1);
        assertEquals("萃雅阅览室", route.getStartLocation().getName());
        assertEquals("ALL,1004,100411", route.getStartLocation().getFloorId());
        assertEquals(114.00265, route.getEndLocation().getLon(), 0);
        assertEquals(33.00875, route.getEndLocation().getLat(), 0);
        assertTrue(route.isCarNagrtive());
        assertEquals("", text(options, R.id.my_location));
        assertEquals("[萃雅阅览室]", rows(options.findViewById(R.id.result_list_view), R.id.start_location).toString());

        // a place searched before, and the map to choose on
        device.click(R.id.end_location);
        InputPositionActivity input = device.waitFor(InputPositionActivity.class);
        assertEquals("[文学书库, 萃雅阅览室]", rows(input.findViewById(R.id.history_listView), R.id.title).toString());
        device.click(R.id.choose_location);
        ChooseLocationActivity map = floorsFetched(ChooseLocationActivity.class);
        assertEquals("设为终点", text(map, R.id.yesBtn));
        map.finish();
        device.waitFor(InputPositionActivity.class);
        tap(input.findViewById(R.id.history_listView), 0);
        device.waitFor(NavigationOptionsActivity.class);
        assertEquals("文学书库", text(options, R.id.end_location));
    }

    @Test
    public void positionsOutsideTheCampusAreRefused() {
        open();
        device.click(R.id.choose_tv);
        assertEquals("请输入起始点和终点", toast());
        device.click(R.id.my_location);
        device.waitFor(InputPositionActivity.class);
        device.click(R.id.my_location);
        assertEquals("定位失败请稍候再试", toast());
        MixLocation.getInstance().stopMixLocation();

        serviceFix(33.0102, 114.0028);
        device.click(R.id.my_location);
        device.waitFor(NavigationOptionsActivity.class);
        assertEquals("我的位置", text(options, R.id.my_location));
        pick(R.id.end_location, "总服务台", "总服务台");
        device.click(R.id.choose_tv);
        assertEquals("您不在校园范围内，无法导航!", toast());
        assertEquals(options, device.top());

        serviceFix(33.0086, 114.0028);
        device.click(R.id.my_location);
        device.waitFor(InputPositionActivity.class);
        device.click(R.id.my_location);
        device.waitFor(NavigationOptionsActivity.class);
        assertEquals(33.0086, go(-1).getStartLocation().getLat(), 0);
    }

    @Test
    public void historyKeepsEachRouteOnceUntilCleared() {
        open();
        for (int i = 0; i < 2; i++) {
            pick(R.id.my_location, "总服务台", "总服务台");
            pick(R.id.end_location, "采编部", "采编部");
            go(-1);
        }
        ListView history = options.findViewById(R.id.result_list_view);
        assertEquals("[采编部]", rows(history, R.id.end_location).toString());

        device.click(R.id.drive_img);
        assertTrue(go(0).isCarNagrtive());

        device.click(R.id.btn_clear);
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, options.findViewById(R.id.btn_clear).getVisibility());
    }

    /**
     * The map loaded (the native engine's call, stood in for here) starts the route: the stand-in's route files replace
     * an older kept version; the native reader (a no-op here) takes none, so no route is found.
     */
    @Test
    public void routeFilesReplaceAnOlderKeptVersion() throws Exception {
        File kept = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("guidRoad"), "ALL,1004");
        kept.mkdirs();
        Files.writeString(new File(kept, "version.txt").toPath(), "2018010101\n");
        open();
        pick(R.id.my_location, "总服务台", "总服务台");
        pick(R.id.end_location, "阅览室", "电子阅览室");
        device.click(R.id.choose_tv);
        floorsFetched(NavigationResultActivity.class).onLoadMapEnd();
        device.waitFor("the route", () -> "导航失败!".equals(toast()));
        assertEquals(api("appMap_getNavigationVersion", "zoneid", "1004").getString("version") + "\n",
                Files.readString(new File(kept, "version.txt").toPath()));
        assertTrue(new File(kept, "ALL,1004,100412").isFile());
        assertTrue(new File(kept, "links").isFile());
    }

    /** Driving, once chosen, stays the mode of the next routes: from the fields and from the history. */
    @Test
    public void drivingStaysChosenForTheNextRoutes() {
        open();
        device.click(R.id.drive_img);
        pick(R.id.my_location, "总服务台", "总服务台");
        pick(R.id.end_location, "采编部", "采编部");
        assertTrue(go(-1).isCarNagrtive());
        assertEquals("开车去", text(options, R.id.choose_tv));
        assertTrue(go(0).isCarNagrtive());
        assertTrue(go(0).isCarNagrtive());
    }

    /** On the result, the walk/drive text searches the route again: the route files are fetched, no route is found. */
    @Test
    public void choiceTextOnTheResultSearchesTheRouteAgain() {
        open();
        pick(R.id.my_location, "总服务台", "总服务台");
        pick(R.id.end_location, "阅览室", "电子阅览室");
        device.click(R.id.choose_tv);
        NavigationResultActivity result = floorsFetched(NavigationResultActivity.class);
        device.click(R.id.drive_img);
        assertEquals("开车去", text(result, R.id.choose_tv));
        device.click(R.id.choose_tv);
        device.waitFor("the route", () -> "导航失败!".equals(toast()));
        File kept = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("guidRoad"), "ALL,1004");
        assertTrue(new File(kept, "links").isFile());
    }
}
