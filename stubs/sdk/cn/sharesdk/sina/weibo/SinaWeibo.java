// Stand-in for ShareSDK's platform class (cn.sharesdk.sina.weibo, not on Maven Central): its name only.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
