// Stand-in for ShareSDK's platform class (cn.sharesdk.tencent.qq, not on Maven Central): its name only.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
