/*
 * Holds one searchable entry (its text, a lower-case form, a search string, a type code and linked
 * map data and text) and rates how well a query matches it.
 */
package com.zalmevex.enclose.entity;

import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;

public class SearchItem {

    public String text;

    public String lower;

    public String searchText;

    public int type;

    public MapDataUtil20.DataInfo di;

    public MapText mt;

    /**
     * 匹配类型 0：与text相同（忽略大小写）、1：text包含所查值、2：lower包含所查值、3：searchText包含所查值、4：searchText包含所查拼音、-1：不匹配
     */
    public int match(String query, String lowerQuery, String pinyinQuery) {
        // The checks run in a fixed order and the first hit wins, so a lower code means a closer
        // match; e.g. text "Gate A" with query "gate a" returns 0 before any substring check runs.
        if (text.equalsIgnoreCase(query)) {
            return 0;
        }
        if (text.indexOf(query) >= 0) {
            return 1;
        }
        if (lower.indexOf(lowerQuery) >= 0) {
            return 2;
        }
        if (searchText.indexOf(query) >= 0) {
            return 3;
        }
        if (searchText.indexOf(pinyinQuery) >= 0) {
            return 4;
        }
        return -1;
    }

}
