/*
 * HttpFeature constants that carry a cache time: hasCache starts at 60 and noCache at 0. The
 * setter changes the shared enum constant, so a new value is seen by every user of that constant.
 */
package com.github.lorsavan.http;

public enum HttpCacheFeature implements HttpFeature{
    hasCache(60*1), noCache(0);

    private int cache_time;

    HttpCacheFeature(int cache_time) {
        this.cache_time = cache_time;
    }

    public int getCache_time() {
        return cache_time;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }
}
