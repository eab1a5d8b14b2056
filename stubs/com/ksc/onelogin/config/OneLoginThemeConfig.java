/*
 * Stand-in for the one-click carrier login SDK's auth page theme (com.ksc.onelogin), which no
 * package registry serves here: only the members the project calls. The stand-in shows no auth
 * page, so the builder only keeps what it is given.
 */
package com.ksc.onelogin.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OneLoginThemeConfig {

    private final List<String> settings;

    private OneLoginThemeConfig(List<String> settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return "OneLoginThemeConfig" + settings;
    }

    public static class Builder {
        private final List<String> settings = new ArrayList<>();

        private Builder add(String name, Object... values) {
            settings.add(name + Arrays.toString(values));
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom, boolean isWebViewDialogTheme) {
            return add("dialogTheme", isDialog, width, height, x, y, isBottom, isWebViewDialogTheme);
        }

        public Builder setAuthNavReturnImgView(String imgPath, int width, int height, boolean hidden, int offsetX) {
            return add("navReturnImg", imgPath, width, height, hidden, offsetX);
        }

        public Builder setLogoImgView(String imgPath, int width, int height, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return add("logoImg", imgPath, width, height, hidden, offsetY, offsetBottomY, offsetX);
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return add("number", color, size, offsetY, offsetBottomY, offsetX);
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return add("switch", text, color, size, hidden, offsetY, offsetBottomY, offsetX);
        }

        public Builder setLogBtnLayout(String imgPath, int width, int height, int offsetY, int offsetBottomY, int offsetX) {
            return add("logBtnLayout", imgPath, width, height, offsetY, offsetBottomY, offsetX);
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return add("logBtnText", text, color, size);
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return add("slogan", color, size, offsetY, offsetBottomY, offsetX);
        }

        public Builder setPrivacyLayout(int width, int offsetBottomY, int offsetY, int offsetX, boolean isUseNormalWebActivity) {
            return add("privacy", width, offsetBottomY, offsetY, offsetX, isUseNormalWebActivity);
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig(new ArrayList<>(settings));
        }
    }
}
