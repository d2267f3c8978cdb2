// Stand-in for ShareSDK (cn.sharesdk.framework, Mob's own Maven repository, not on Maven Central).
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A share platform by name. share() prints what would be shared and reports completion;
 * authorize() has no account to sign in with and reports a cancel.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        System.out.println("[ShareSDK] " + name + " authorize: no account in this build");
        if (listener != null) {
            listener.onCancel(this, ACTION_AUTHORIZING);
        }
    }

    public void share(ShareParams params) {
        System.out.println("[ShareSDK] share to " + name + ": title=" + params.title + ", url=" + params.url
                + ", imageUrl=" + params.imageUrl + ", shareType=" + params.shareType);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        String title;
        String imageUrl;
        String url;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
