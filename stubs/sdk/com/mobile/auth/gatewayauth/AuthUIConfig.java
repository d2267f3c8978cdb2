// Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth), not on Maven Central.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/**
 * Look of the SDK's one-click login page. The stand-in shows no such page, so the builder
 * accepts the settings and keeps none of them.
 */
public class AuthUIConfig {

    public static class Builder {
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int color) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setNavTextSize(int size) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavReturnImgDrawable(Drawable drawable) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setLogBtnBackgroundDrawable(Drawable drawable) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setUncheckedImgDrawable(Drawable drawable) { return this; }
        public Builder setCheckedImgDrawable(Drawable drawable) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
        public Builder setPrivacyMargin(int margin) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }
        public Builder setSwitchOffsetY(int offset) { return this; }
        public Builder setSwitchAccTextColor(int color) { return this; }
        public Builder setSwitchAccText(String text) { return this; }
        public Builder setSwitchAccTextSizeDp(int size) { return this; }
        public Builder setSloganOffsetY(int offset) { return this; }
        public Builder setSloganText(String text) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }

        /**
         * create returns a config that holds none of the values set above, unlike the Aliyun SDK's
         * builder, whose config carries them to its login page.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
