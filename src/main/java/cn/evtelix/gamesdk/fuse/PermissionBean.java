/*
 * Read-only holder for one permission prompt, with key, title, content and permission strings
 * exposed through getters and no setters.
 */
package cn.evtelix.gamesdk.fuse;

/**
 * 描述：getDomain下发的权限申请提示，key为权限名或alwaysRefusePs/alwaysRefuseRw
 */
public class PermissionBean {

    private String key;
    private String title;
    private String content;
    private String permission;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPermission() {
        return permission;
    }
}
