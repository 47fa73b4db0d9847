// Stand-in for ShareSDK's OnekeyShare (sharing service, cannot run here): the look of its share screen.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
