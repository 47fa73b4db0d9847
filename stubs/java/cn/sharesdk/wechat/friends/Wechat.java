// Stand-in for ShareSDK (sharing service, cannot run here): the name of the Wechat platform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
