package cn.evtelix.gamesdk.fuse;

/**
 * 描述：权限申请结果
 */
public interface FusePermissionCallBack {

    /**
     * 全部允许
     */
    void onOk();

    /**
     * 部分拒绝或前往设置
     */
    void onNotAllOk();

    /**
     * 不申请
     */
    void onNoGoPermission();
}
