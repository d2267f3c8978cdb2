// Stand-in for ShareSDK's platform class (cn.sharesdk.wechat.friends, not on Maven Central): its name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
