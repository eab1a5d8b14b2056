/*
 * Mutable holder for one package configuration record: the game id and site, the integer ids cid,
 * formId and formGroupId, the string ids aid and materialId, and a success flag. The fields are
 * private, each with a plain getter and setter that does no validation, so any boxed Integer or
 * String field may be null.
 */
package cn.evtelix.gamesdk.fuse.pkg.model;

public class PackageConfigInfo {
    private String gameId;
    private String gameSite;
    private Integer cid;
    private Integer formId;
    private Integer formGroupId;
    private String aid;
    private String materialId;

    /**
     * Primitive, so it reads false until setSuccess(true) is called; its accessors are isSuccess
     * and setSuccess, not named after the field.
     */
    private boolean isSuccess;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameSite() {
        return gameSite;
    }

    public void setGameSite(String gameSite) {
        this.gameSite = gameSite;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public Integer getFormGroupId() {
        return formGroupId;
    }

    public void setFormGroupId(Integer formGroupId) {
        this.formGroupId = formGroupId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not, and a null field prints as
     * the text null, e.g. gameId='g1', cid=null.
     */
    @Override
    public String toString() {
        return "PackageConfigInfo{" +
                "gameId='" + gameId + '\'' +
                ", gameSite='" + gameSite + '\'' +
                ", cid=" + cid +
                ", formId=" + formId +
                ", formGroupId=" + formGroupId +
                ", aid='" + aid + '\'' +
                ", materialId='" + materialId + '\'' +
                ", isSuccess=" + isSuccess +
                '}';
    }
}
