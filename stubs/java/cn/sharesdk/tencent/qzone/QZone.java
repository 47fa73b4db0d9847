// Stand-in for ShareSDK (sharing service, cannot run here): the name of the QZone platform.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
