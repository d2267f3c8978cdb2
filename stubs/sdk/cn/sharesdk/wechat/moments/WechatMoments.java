// Stand-in for ShareSDK's platform class (cn.sharesdk.wechat.moments, not on Maven Central): its name only.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
