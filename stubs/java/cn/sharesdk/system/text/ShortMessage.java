// Stand-in for ShareSDK (sharing service, cannot run here): the name of the ShortMessage platform.
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
