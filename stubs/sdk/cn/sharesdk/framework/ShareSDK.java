// Stand-in for ShareSDK (cn.sharesdk.framework, Mob's own Maven repository, not on Maven Central).
package cn.sharesdk.framework;

import cn.sharesdk.framework.loopshare.LoopShareResultListener;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** No loop-share data ever arrives here, so the listener is never called. */
    public static void prepareLoopShare(LoopShareResultListener listener) {
    }
}
