/*
 * Device identifiers that start as empty strings, so an unset one reads as empty rather than null.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：设备标识（OAID等），随公参device_label上报
 */
public class DevicesInfo {
    public String oaid = "";
    public String vaid = "";
    public String aaid = "";
}
