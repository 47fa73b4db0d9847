// Stand-in for ShareSDK (sharing service, cannot run here): told when a share is done.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);
}
