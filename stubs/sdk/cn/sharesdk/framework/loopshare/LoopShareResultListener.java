// Stand-in for ShareSDK (cn.sharesdk.framework, Mob's own Maven repository, not on Maven Central).
package cn.sharesdk.framework.loopshare;

public interface LoopShareResultListener {
    void onResult(Object object);

    void onError(Throwable throwable);
}
