/*
 * Channel device-ID source. initJLib takes a context, and each getter returns void and takes an
 * IDevicesCallBack, a type that declares no methods.
 */
package cn.evtelix.gamesdk.base.inter;

import android.content.Context;

/**
 * 描述：渠道提供的设备标识
 */
public interface IDevices {

    void initJLib(Context context);

    void getOaid(Context context, IDevicesCallBack callBack);

    void getAaid(Context context, IDevicesCallBack callBack);

    void getVaid(Context context, IDevicesCallBack callBack);
}
