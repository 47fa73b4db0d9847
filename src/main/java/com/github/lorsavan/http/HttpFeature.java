/*
 * Marker interface with no methods, implemented by HttpCacheFeature to tag request options.
 */
package com.github.lorsavan.http;

public interface HttpFeature {
}
