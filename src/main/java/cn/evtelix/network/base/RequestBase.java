/*
 * Builds the JSON parameter objects that requests send: a common envelope with biz, vers, device
 * and ext sections and an optional oppo section, plus separate payment and role objects. Values
 * come from ParamMap, which each common builder initialises first; form_id and aid from
 * FuseBackLoginInfo take precedence when non-empty, and the ad identifiers come from the static
 * devicesInfo. The static mContext must be set through initBase before getCommon or getPkgCommon
 * runs, because getCommon reads the package name from it. getPkgCommon then overrides cid, form_id
 * and aid with PackageInfo values.
 */
package cn.evtelix.network.base;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.DevicesInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.PackageInfo;
import cn.evtelix.network.model.ParamMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBase {

    /**
     * Set only through initBase and read by getCommon; one value is shared by every caller of
     * these static builders.
     */
    protected static Context mContext;
    /**
     * Starts as an empty DevicesInfo; setDevicesInfo may replace it with null, which the builders
     * handle by sending empty oaid, vaid and aaid.
     */
    protected static DevicesInfo devicesInfo = new DevicesInfo();

    public static void setDevicesInfo(DevicesInfo info) {
        devicesInfo = info;
    }

    protected static void initBase(Context context) {
        mContext = context;
    }

    /**
     * Builds the common envelope, then overwrites biz.cid, form_id and aid with PackageInfo
     * values, so these win over both ParamMap and FuseBackLoginInfo. The context passed in only
     * initialises ParamMap; getCommon still takes the package name from mContext.
     */
    public static JSONObject getPkgCommon(Context context) {
        ParamMap.init(context, true);
        JSONObject jsonObject = getCommon();
        try {
            // If building failed before biz was added, optJSONObject returns null and the object
            // is returned without the overrides.
            JSONObject jsonBiz = jsonObject.optJSONObject("biz");
            if (jsonBiz != null) {
                jsonBiz.put("cid", PackageInfo.getInstance().channelId);
                jsonBiz.put("form_id", PackageInfo.getInstance().formId);
                jsonBiz.put("aid", PackageInfo.getInstance().aid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Despite the name, this produces the same sections as getCommon, device identifiers included;
     * it differs in passing false to ParamMap.init and in taking the package name from the given
     * context instead of mContext.
     */
    protected static JSONObject getCommonWithoutDeviceInfo(Context context) {
        ParamMap.init(context, false);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonBiz = new JSONObject();
            jsonBiz.put("gid", ParamMap.get("gid"));
            jsonBiz.put("game_site", ParamMap.get("game_site"));
            jsonBiz.put("cid", ParamMap.get("cid"));
            String formId = FuseBackLoginInfo.getInstance().formId;
            // An empty or null login form_id falls back to ParamMap: with formId "" the value is
            // ParamMap.get("form_id"), and with "f1" it is "f1". aid below follows the same rule.
            jsonBiz.put("form_id", TextUtils.isEmpty(formId) ? ParamMap.get("form_id") : formId);
            String aid = FuseBackLoginInfo.getInstance().aid;
            jsonBiz.put("aid", TextUtils.isEmpty(aid) ? ParamMap.get("aid") : aid);
            jsonBiz.put("package_name", context.getPackageName());
            jsonBiz.put("channel_alias", ParamMap.get("channel_alias"));
            jsonBiz.put("click_code", ParamMap.get("click_code"));
            jsonBiz.put("material_id", ParamMap.get("material_id"));
            jsonBiz.put("adv_id", ParamMap.get("adv_id"));
            jsonObject.put("biz", jsonBiz);

            JSONObject jsonVers = new JSONObject();
            jsonVers.put("server_version", ParamMap.get("server_version"));
            jsonVers.put("client_version", ParamMap.get("client_version"));
            jsonVers.put("game_version_code", ParamMap.get("game_version_code"));
            jsonVers.put("game_version_name", ParamMap.get("game_version_name"));
            jsonVers.put("channel_version", ParamMap.get("channel_version"));
            jsonObject.put("vers", jsonVers);

            JSONObject jsonDevice = new JSONObject();
            jsonDevice.put("operators", ParamMap.get("operators"));
            jsonDevice.put("screen", ParamMap.get("screen"));
            jsonDevice.put("simulator", ParamMap.get("simulator"));
            jsonDevice.put("imei", ParamMap.get("imei"));
            jsonDevice.put("imsi", ParamMap.get("imsi"));
            jsonDevice.put("device_id", ParamMap.get("device_id"));
            jsonDevice.put("serial_number", ParamMap.get("serial_number"));
            jsonDevice.put("mac", ParamMap.get("mac"));
            jsonDevice.put("uuid", ParamMap.get("uuid"));
            jsonDevice.put("nat", ParamMap.get("nat"));
            jsonDevice.put("os", ParamMap.get("os"));
            jsonDevice.put("os_version", ParamMap.get("os_version"));
            jsonDevice.put("model", ParamMap.get("model"));
            jsonDevice.put("mfrs", ParamMap.get("mfrs"));
            jsonDevice.put("mobile_brand", ParamMap.get("mobile_brand"));
            // The oppo section is added only when both oppo_channel and oppo_ad_id are non-empty;
            // otherwise the key is absent from the envelope.
            if (!TextUtils.isEmpty(ParamMap.get("oppo_channel")) && !TextUtils.isEmpty(ParamMap.get("oppo_ad_id"))) {
                JSONObject jsonOppo = new JSONObject();
                jsonOppo.put("channel", ParamMap.get("oppo_channel"));
                jsonOppo.put("ad_id", ParamMap.get("oppo_ad_id"));
                jsonObject.put("oppo", jsonOppo);
            }

            JSONObject jsonDeviceLabel = new JSONObject();
            // udid is always sent empty. The other three labels come from devicesInfo, and
            // org.json's put removes a key whose value is null, so a null field there omits that
            // key.
            jsonDeviceLabel.put("udid", "");
            if (devicesInfo != null) {
                jsonDeviceLabel.put("oaid", devicesInfo.oaid);
                jsonDeviceLabel.put("vaid", devicesInfo.vaid);
                jsonDeviceLabel.put("aaid", devicesInfo.aaid);
            } else {
                jsonDeviceLabel.put("oaid", "");
                jsonDeviceLabel.put("vaid", "");
                jsonDeviceLabel.put("aaid", "");
            }

            jsonDevice.put("device_label", jsonDeviceLabel);
            jsonObject.put("device", jsonDevice);
            // ext is always sent as an empty string.
            jsonObject.put("ext", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Precondition: initBase must have run, since a null mContext makes the package name lookup
     * throw a NullPointerException that this JSONException catch does not handle.
     */
    protected static JSONObject getCommon() {
        ParamMap.init(mContext, true);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonBiz = new JSONObject();
            jsonBiz.put("gid", ParamMap.get("gid"));
            jsonBiz.put("game_site", ParamMap.get("game_site"));
            jsonBiz.put("cid", ParamMap.get("cid"));
            String formId = FuseBackLoginInfo.getInstance().formId;
            jsonBiz.put("form_id", TextUtils.isEmpty(formId) ? ParamMap.get("form_id") : formId);
            String aid = FuseBackLoginInfo.getInstance().aid;
            // The login aid wins when non-empty; otherwise ParamMap's aid is used, the same rule
            // as form_id above.
            jsonBiz.put("aid", TextUtils.isEmpty(aid) ? ParamMap.get("aid") : aid);
            jsonBiz.put("package_name", mContext.getPackageName());
            jsonBiz.put("channel_alias", ParamMap.get("channel_alias"));
            jsonBiz.put("click_code", ParamMap.get("click_code"));
            jsonBiz.put("material_id", ParamMap.get("material_id"));
            jsonBiz.put("adv_id", ParamMap.get("adv_id"));
            jsonObject.put("biz", jsonBiz);

            JSONObject jsonVers = new JSONObject();
            jsonVers.put("server_version", ParamMap.get("server_version"));
            jsonVers.put("client_version", ParamMap.get("client_version"));
            jsonVers.put("game_version_code", ParamMap.get("game_version_code"));
            jsonVers.put("game_version_name", ParamMap.get("game_version_name"));
            jsonVers.put("channel_version", ParamMap.get("channel_version"));
            jsonObject.put("vers", jsonVers);

            // Same condition as in getCommonWithoutDeviceInfo: both oppo values must be non-empty,
            // or no oppo key is written.
            if (!TextUtils.isEmpty(ParamMap.get("oppo_channel")) && !TextUtils.isEmpty(ParamMap.get("oppo_ad_id"))) {
                JSONObject jsonOppo = new JSONObject();
                jsonOppo.put("channel", ParamMap.get("oppo_channel"));
                jsonOppo.put("ad_id", ParamMap.get("oppo_ad_id"));
                jsonObject.put("oppo", jsonOppo);
            }

            JSONObject jsonDevice = new JSONObject();
            jsonDevice.put("operators", ParamMap.get("operators"));
            jsonDevice.put("screen", ParamMap.get("screen"));
            jsonDevice.put("simulator", ParamMap.get("simulator"));
            jsonDevice.put("imei", ParamMap.get("imei"));
            jsonDevice.put("imsi", ParamMap.get("imsi"));
            jsonDevice.put("device_id", ParamMap.get("device_id"));
            jsonDevice.put("serial_number", ParamMap.get("serial_number"));
            jsonDevice.put("mac", ParamMap.get("mac"));
            jsonDevice.put("uuid", ParamMap.get("uuid"));
            jsonDevice.put("nat", ParamMap.get("nat"));
            jsonDevice.put("os", ParamMap.get("os"));
            jsonDevice.put("os_version", ParamMap.get("os_version"));
            jsonDevice.put("model", ParamMap.get("model"));
            jsonDevice.put("mfrs", ParamMap.get("mfrs"));
            jsonDevice.put("mobile_brand", ParamMap.get("mobile_brand"));

            JSONObject jsonDeviceLabel = new JSONObject();
            jsonDeviceLabel.put("udid", "");
            // A null devicesInfo, possible after setDevicesInfo(null), still yields all three
            // keys, each with an empty string.
            if (devicesInfo != null) {
                jsonDeviceLabel.put("oaid", devicesInfo.oaid);
                jsonDeviceLabel.put("vaid", devicesInfo.vaid);
                jsonDeviceLabel.put("aaid", devicesInfo.aaid);
            } else {
                jsonDeviceLabel.put("oaid", "");
                jsonDeviceLabel.put("vaid", "");
                jsonDeviceLabel.put("aaid", "");
            }

            jsonDevice.put("device_label", jsonDeviceLabel);
            jsonObject.put("device", jsonDevice);
            jsonObject.put("ext", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies each charge field under its snake_case key. Only JSONException is caught: a put that
     * throws it leaves the object with the keys added so far, while a null chargeInfo raises a
     * NullPointerException to the caller. The result is never null, because the constructor runs
     * before any put.
     */
    protected static JSONObject assemblePayParams(GameChargeInfo chargeInfo) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ext_channel", chargeInfo.getExtChannel());
            jsonObject.put("user_id", chargeInfo.getUserId());
            jsonObject.put("server_id", chargeInfo.getServerId());
            jsonObject.put("server_name", chargeInfo.getServerName());
            jsonObject.put("role_name", chargeInfo.getRoleName());
            jsonObject.put("role_id", chargeInfo.getRoleId());
            jsonObject.put("role_level", chargeInfo.getRoleLevel());
            jsonObject.put("role_vip_level", chargeInfo.getRoleVipLevel());
            jsonObject.put("amount", chargeInfo.getAmount());
            jsonObject.put("rate", chargeInfo.getRate());
            jsonObject.put("product_id", chargeInfo.getProductId());
            jsonObject.put("product_name", chargeInfo.getProductName());
            jsonObject.put("product_desc", chargeInfo.getProductDesc());
            jsonObject.put("cp_order_id", chargeInfo.getCpOrderId());
            jsonObject.put("cp_notify_url", chargeInfo.getCpNotifyUrl());
            jsonObject.put("cp_callback_info", chargeInfo.getCpCallbackInfo());
            jsonObject.put("cp_sign", chargeInfo.getCpSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies each role field under its snake_case key with the same handling as assemblePayParams:
     * a JSONException returns the keys added so far, and a null roleInfo throws to the caller.
     */
    protected static JSONObject assembleRoleParams(GameRoleInfo roleInfo) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("report_type", roleInfo.getReportType());
            jsonObject.put("user_id", roleInfo.getUserId());
            jsonObject.put("server_id", roleInfo.getServerId());
            jsonObject.put("server_name", roleInfo.getServerName());
            jsonObject.put("role_name", roleInfo.getRoleName());
            jsonObject.put("role_id", roleInfo.getRoleId());
            jsonObject.put("role_level", roleInfo.getRoleLevel());
            jsonObject.put("role_power", roleInfo.getRolePower());
            jsonObject.put("vip_level", roleInfo.getVipLevel());
            jsonObject.put("balance", roleInfo.getBalance());
            jsonObject.put("sign", roleInfo.getSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
