// Stand-in for ShareSDK (sharing service, cannot run here): the name of the QQ platform.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
