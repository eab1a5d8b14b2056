/*
 * Init options from the game: a float window position with getter and setter, plus landscape and
 * permission flags that have getters only.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：游戏初始化参数
 */
public class GameInitInfo {

    /**
     * 悬浮窗位置
     */
    private int floatPosition;

    /**
     * 是否横屏
     */
    private boolean landscape;

    /**
     * 是否由sdk申请权限
     */
    private boolean requestPermissionEnable = true;

    public int getFloatPosition() {
        return floatPosition;
    }

    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * With no setter in this class, this keeps its default of true and landscape keeps false,
     * unless set by means other than these accessors.
     */
    public boolean isRequestPermissionEnable() {
        return requestPermissionEnable;
    }
}
