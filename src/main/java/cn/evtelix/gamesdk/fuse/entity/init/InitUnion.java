/*
 * Container for the five init config sections, each held in a public field named after its key
 * under union.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

/**
 * 描述：初始化返回的聚合配置（union）
 */
public class InitUnion {
    public InitNotice init_notice;
    public InitUpdate init_update;
    public InitH5 init_h5;
    public InitTFSdk init_tf_sdk;
    public InitRealNameSwitch init_real_name_switch;
}
