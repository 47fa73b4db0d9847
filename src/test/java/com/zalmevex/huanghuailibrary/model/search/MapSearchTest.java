package com.zalmevex.huanghuailibrary.model.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.search.activity.MapSearchActivity;
import com.zalmevex.huanghuailibrary.model.search.bean.SearchBean;
import com.zalmevex.huanghuailibrary.service.LocationService;
import com.zalmevex.huanghuailibrary.utils.MapUtils;

import org.junit.Test;

import java.util.List;

/** Job 19: the map search: a department's units or places by keyword; the one chosen is handed back (result 100). */
public class MapSearchTest extends AppTest {
    private MapSearchActivity search;

    private void open() {
        search = device.start(MapSearchActivity.class, new Intent().putExtra("zoneid", "1004"));
        device.waitFor("the departments", () -> list(R.id.department_view).getAdapter() != null);
    }

    private AbsListView list(int id) {
        return search.findViewById(id);
    }

    /** The texts of this view in the rows of the list. */
    private List<String> rows(int list, int text) {
        return rows(list(list), text);
    }

    /** Types the keyword and waits for that many places. */
    private void find(String keyword, int count) {
        device.type(R.id.search_edit, keyword);
        device.click(R.id.search_btn);
        device.waitFor("the places", () -> rows(R.id.result_list_view, R.id.name).size() == count);
    }

    /** Taps the row with this name: the place handed back. */
    private SearchBean choose(int list, int text, String name) {
        int position = rows(list, text).indexOf(name);
        list(list).performItemClick(null, position, position);
        device.settle();
        assertTrue(search.isFinishing());
        assertEquals(100, shadowOf(search).getResultCode());
        List<SearchBean> chosen = shadowOf(search).getResultIntent().getParcelableArrayListExtra("SearchBeans");
        assertEquals(1, chosen.size());
        return chosen.get(0);
    }

    @Test
    public void unitOfADepartmentOrPlaceByKeywordIsHandedBack() {
        open();
        assertEquals("[党政部门, 教辅部门, 教学单位, 附属单位, 挂靠单位]", rows(R.id.department_view, R.id.name).toString());
        list(R.id.department_view).performItemClick(null, 1, 1);
        device.waitFor("the units", () -> rows(R.id.result_list_view, R.id.name).size() == 2);
        assertTrue(rows(R.id.result_list_view, R.id.name).containsAll(List.of("采编部", "信息技术部")));
        SearchBean unit = choose(R.id.result_list_view, R.id.name, "采编部");
        assertEquals("1004110203", unit.getId());
        assertEquals("黄淮学院图书馆 2F-203", unit.getAddressName());
        assertArrayEquals(new double[]{114.00285, 33.00885}, unit.getLocation(), 0);

        open();
        assertEquals("[采编部]", rows(R.id.history_list_view, R.id.title).toString());
        find("阅览室", 3);
        assertEquals("[静轩阅览室, 萃雅阅览室, 电子阅览室]", rows(R.id.result_list_view, R.id.name).toString());
        assertEquals("[1F102, 2F201, 3F303]", rows(R.id.result_list_view, R.id.room_id).toString());
        SearchBean place = choose(R.id.result_list_view, R.id.name, "电子阅览室");
        assertEquals("1004120303", place.getId());
        assertEquals("0396-2853105", place.getPhone());

        open();
        assertEquals("[采编部, 电子阅览室]", rows(R.id.history_list_view, R.id.title).toString());
        assertEquals("采编部", choose(R.id.history_list_view, R.id.title, "采编部").getName());
    }

    @Test
    public void nothingFoundIsSaid() {
        open();
        list(R.id.department_view).performItemClick(null, 4, 4);
        device.waitFor("no unit", () -> "无数据".equals(toast()));
        device.type(R.id.search_edit, "xyz");
        device.click(R.id.search_btn);
        device.waitFor("no place", () -> search.findViewById(R.id.error_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(R.id.result_list_view).getVisibility());
        search.onBackPressed();
        assertEquals(View.VISIBLE, search.findViewById(R.id.include_view).getVisibility());
    }

    @Test
    public void historyKeepsThreePlacesOnceEach() {
        for (String name : new String[]{"萃雅阅览室", "文学书库", "萃雅阅览室", "社科书库", "科技书库"}) {
            open();
            find(name, 1);
            choose(R.id.result_list_view, R.id.name, name);
        }
        open();
        assertEquals("[文学书库, 社科书库, 科技书库]", rows(R.id.history_list_view, R.id.title).toString());
    }

    @Test
    public void distanceFromAKnownLocation() {
        serviceFix(33.0084, 114.0028);
        open();
        find("总服务台", 1);
        SearchBean desk = choose(R.id.result_list_view, R.id.name, "总服务台");
        assertEquals(MapUtils.GetDistance(33.00845, 114.00285, 33.0084, 114.0028), desk.getDistance(), 1e-12);
        assertTrue(desk.getDistance() > 0.005 && desk.getDistance() < 0.01);
    }

    /** The keyword reaches the search as typed ("&" splits no query); each place shows its name, holding it or not. */
    @Test
    public void keywordAsTypedAndEachPlacesName() {
        open();
        find("阅览室 ", 3);
        assertEquals("[静轩阅览室, 萃雅阅览室, 电子阅览室]", rows(R.id.result_list_view, R.id.name).toString());
        device.type(R.id.search_edit, "阅览室&");
        device.click(R.id.search_btn);
        device.waitFor("no place", () -> search.findViewById(R.id.error_img).getVisibility() == View.VISIBLE);
    }

    /** A unit's row, reused for another unit once no fix is had, shows no distance. */
    @Test
    public void reusedUnitRowShowsNoDistanceWithoutAFix() {
        serviceFix(33.0084, 114.0028);
        open();
        list(R.id.department_view).performItemClick(null, 1, 1);
        device.waitFor("the units", () -> rows(R.id.result_list_view, R.id.name).size() == 2);
        AbsListView units = list(R.id.result_list_view);
        View row = units.getAdapter().getView(0, null, units);
        assertTrue(((TextView) row.findViewById(R.id.distance)).length() > 0);
        LocationService.mixLocationResult = null;
        row = units.getAdapter().getView(1, row, units);
        assertEquals("", ((TextView) row.findViewById(R.id.distance)).getText().toString());
    }
}
