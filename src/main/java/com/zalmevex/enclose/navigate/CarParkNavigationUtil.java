/*
 * Keeps the state of one navigation: a target point and key, a source (start) point and key, and
 * the latest user position. setTarget fixes the end, and each setUserPoint call records the user
 * position and may promote it to the source. It returns true only when a target exists and the
 * source moved. canCaculate gates route computation on the navigation flag plus both target and
 * source, and reset clears all of it.
 */
package com.zalmevex.enclose.navigate;

public class CarParkNavigationUtil {
    public boolean isNavigation;
    public double[] targetPoint;
    public String targetDataKeys;
    public double[] sourcePoint;
    public String sourceDataKeys;
    public double[] userPoint;
    public String userDataKeys;

    /**
     * 是否具备计算导航的条件
     */
    public boolean canCaculate() {
        return isNavigation && targetDataKeys != null
                && targetPoint != null && sourceDataKeys != null
                && sourcePoint != null;
    }

    public void reset() {
        isNavigation = false;
        targetDataKeys = null;
        targetPoint = null;
        sourceDataKeys = null;
        sourcePoint = null;
        userDataKeys = null;
        userPoint = null;
    }

    /**
     * Null arguments are ignored, so the previous target stays in place.
     */
    public void setTarget(double target[], String dataKey) {
        if (target != null && dataKey != null) {
            targetPoint = target;
            targetDataKeys = dataKey;
        }
    }

    /**
     * 设置当前位置，返回导航信息有无可能变化
     *
     * @return true 已有终点且起点发生变化
     * false 导航信息不变
     */
    public boolean setUserPoint(double user[], String dataKey) {
        // The result tells the caller whether the route may need recomputing.
        boolean change = false;
        if (user != null && dataKey != null) {
            userPoint = user;
            userDataKeys = dataKey;
            if (targetPoint != null) {
                change = true;
            }
            // The &= form always evaluates changeSource, so the source is updated even when no
            // target is set yet. The result is true only if a target exists and the source
            // actually changed.
            change &= changeSource();
        }
        return change;
    }

    private boolean changeSource() {
        // The first user position always becomes the source.
        if (sourcePoint == null) {
            sourcePoint = userPoint;
            sourceDataKeys = userDataKeys;
            return true;
        } else {
            // A different key, compared ignoring case, replaces the source whatever the distance.
            if (!sourceDataKeys.equalsIgnoreCase(userDataKeys)) {
                sourcePoint = userPoint;
                sourceDataKeys = userDataKeys;
                return true;
            } else {
                double dx = sourcePoint[0] - userPoint[0];
                double dy = sourcePoint[1] - userPoint[1];
                // The factor turns the planar coordinate difference into the distance compared
                // with 6. For example, a difference of 0.00005 gives about 5.6, so the source is
                // kept and false is returned.
                double distance = Math.sqrt(dx * dx + dy * dy) * 111319.49079327358;
                if (distance > 6) {
                    sourcePoint = userPoint;
                    sourceDataKeys = userDataKeys;
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

}
