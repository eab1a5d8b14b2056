/*
 * Write-only package settings: six String fields, each with its own setter and no getter, so their
 * values can be read back only through toString.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：当前包的渠道配置，提供给游戏
 */
public class EvtelixPackageConfig {

    private String gameId;
    private String gameSite;
    private String cid;
    private String formId;
    private String formGroundId;
    private String aid;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameSite(String gameSite) {
        this.gameSite = gameSite;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setFormGroundId(String formGroundId) {
        this.formGroundId = formGroundId;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public String toString() {
        // Prints each field inside single quotes; a field never set shows as the text null between
        // them.
        return "EvtelixPackageConfig{" +
                "gameId='" + gameId + '\'' +
                ", gameSite='" + gameSite + '\'' +
                ", cid='" + cid + '\'' +
                ", formId='" + formId + '\'' +
                ", formGroundId='" + formGroundId + '\'' +
                ", aid='" + aid + '\'' +
                '}';
    }
}
