/*
 * Setter-only holder for the landscape flag and floating ball position passed to
 * EvtelixCoreSdk.init.
 */
package cn.evtelix.core.entity;

/**
 * 描述：自有账号SDK的初始化参数
 */
public class SdkInitInfo {

    private boolean landscape;

    private int floatPosition;

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
    }
}
