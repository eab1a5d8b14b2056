package cn.evtelix.gamesdk.base.inter;

/**
 * 描述：设备标识回调（渠道未回调任何结果）
 */
public interface IDevicesCallBack {
}
