package com.zalmevex.huanghuailibrary.model.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.navigation.activity.ChooseLocationActivity;
import com.zalmevex.huanghuailibrary.model.navigation.activity.NavigationResultActivity;
import com.zalmevex.huanghuailibrary.model.navigation.bean.LocationBean;
import com.zalmevex.huanghuailibrary.model.navigation.bean.NavigationBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.ConfirmLocationActivity;
import com.zalmevex.huanghuailibrary.utils.LoadMapDataUtil;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.LibraryServer;

/**
 * Job 18: the OpenGL map screens open and fetch the zone's floors from the stand-in into the app's storage. The
 * native engine (no-ops here) parses, draws and routes them: it takes no floor, so each screen says so.
 */
public class MapScreensTest extends AppTest {

    private static byte[] fetch(String path) throws IOException {
        try (InputStream in = new URL(LibraryServer.BASE_URL + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void eachMapScreenFetchesTheLibrarysFloors() throws IOException {
        NavigationBean route = new NavigationBean();
        route.setStartLocation(new LocationBean("总服务台", 33.00845, 114.00285, true, "ALL,1004,100410"));
        route.setEndLocation(new LocationBean("萃雅阅览室", 33.00875, 114.00301, false, "ALL,1004,100411"));
        Object[][] screens = {
                {ConfirmLocationActivity.class, new Intent().putExtra("location", new double[]{114.00265, 33.00872}).putExtra("name", "三体").putExtra("floor", 1), "地图尚未加载完毕，请稍候!"},
                {ChooseLocationActivity.class, new Intent().putExtra("zoneid", "1004").putExtra("isStart", true), "地图尚未加载完毕，请稍候!"},
                {NavigationResultActivity.class, new Intent().putExtra("zoneid", "1004").putExtra("NavigationBean", route), "地图未初始化完成,请稍后..."}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) screen[0];
            device.start(type, (Intent) screen[1]);
            Activity map = floorsFetched(type);
            File kept = new File(MapDataUtil20.getFilePath(map, LoadMapDataUtil.mapFilePath));
            assertArrayEquals(fetch("appMap_getMapData?action=getInfo&managerKey=xiaoyuan&dataKeys=ALL,1004&"),
                    Files.readAllBytes(new File(kept, "info/ALL,1004").toPath()));
            for (String floor : new String[]{"ALL,1004,100410", "ALL,1004,100411", "ALL,1004,100412"}) {
                assertArrayEquals(fetch("appMap_getMapData?action=getData&managerKey=xiaoyuan&dataKeys=" + floor + "&"),
                        Files.readAllBytes(new File(kept, "data/" + floor).toPath()));
            }
            device.click(R.id.floor);
            assertEquals(screen[2], toast());
            device.closeAll();
            deleteAll(kept);
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }
}
