package cn.evtelix.gamesdk.base.utils.permission;

/**
 * Callback set for a permission request: an all-or-not-all summary, a raw result pass-through, and
 * per-permission agree, refused and always-refused outcomes.
 */
public interface PermissionCallBack {

    /**
     * 判断所有权限都同意了
     *
     * @param permissions 权限数组
     */
    void isAllAgree(String[] permissions);

    /**
     * 判断没有所有权限都同意
     *
     * @param permissions 没有同意的权限
     */
    void isNotAllAgree(String[] permissions);


    /**
     * 统一调用申请权限结果
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 已申请权限的列表
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    /**
     * 单个权限同意了
     */
    void agree(String permission);


    /**
     * 权限被拒
     */
    void refusal(String permission);

    /**
     * 总是拒绝
     */
    void alwaysRefusal(String permission);

}
