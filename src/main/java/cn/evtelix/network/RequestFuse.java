/*
 * Builds the JSON request bodies for the fused SDK's server endpoints and posts each with
 * OkhttpRequest.post to a fixed HostFuse URL. The caller's IRequestCallback is passed through
 * unchanged, so results arrive asynchronously. Nearly every body carries a "common" block from
 * RequestBase: getCommon in most requests, getCommonWithoutDeviceInfo for the host lookup and
 * getPkgCommon for account registration. A JSONException while fields are being filled is printed
 * and swallowed, and the request is still sent with whatever fields were added before the failure.
 * getPayPageUrl is the only method that does not post; it returns an encrypted query URL for a
 * payment page.
 */
package cn.evtelix.network;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.CoreVersion;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.PackageInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.base.OkhttpRequest;
import cn.evtelix.network.base.RequestBase;
import cn.evtelix.network.url.HostFuse;
import cn.evtelix.support.StrUtils;
import cn.evtelix.support.encryption.aes.AesUtils;
import cn.evtelix.support.encryption.rsa.RsaUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFuse extends RequestBase {

    public static void init(Context context) {
        // Only delegates to RequestBase.initBase with the context; nothing else in this class is
        // set up here.
        initBase(context);
    }

    public static void initHost(Context context, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommonWithoutDeviceInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_DOMAIN, jsonData, callBack);
    }

    public static void initSdk(Context context, JSONObject ext_channel, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
            // A null ext_channel is sent as an empty string rather than left out, so the key is
            // present in every init body; otherwise the channel object is nested as given.
            if (ext_channel == null) {
                jsonData.put("ext_channel", "");
            } else {
                jsonData.put("ext_channel", ext_channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_INIT_SDK, jsonData, callBack);
    }

    public static void userLoginVerify(Context context, JSONObject ext_channel, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
            // Same null handling as initSdk: a missing ext_channel becomes "", which keeps the
            // body shape fixed.
            if (ext_channel == null) {
                jsonData.put("ext_channel","");
            } else {
                jsonData.put("ext_channel", ext_channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_UNION_LOGIN, jsonData, callBack);
    }

    public static void createOrder(Context context,
                                   GameChargeInfo info,
                                   String bagAid,
                                   IRequestCallback callBack) {
        // The body starts from the fields that assemblePayParams derives from the charge info;
        // common and bag_aid are added afterwards, and JSONObject.put replaces any key of the same
        // name it already holds.
        JSONObject jsonData = assemblePayParams(info);
        try {
            jsonData.put("common", getCommon());
            jsonData.put("bag_aid", bagAid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_CREATE_ORDER, jsonData, callBack);
    }

    public static void getChannelConfig(Context context, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_GET_CHANNEL_CONFIG, jsonData, callBack);
    }

    public static void getAdChannelConfig(Context context, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getChannelConfig and getAdChannelConfig send identical bodies that hold only common;
        // only the target URL differs.
        OkhttpRequest.post(HostFuse.BASIC_URL_GET_AD_CHANNEL_CONFIG, jsonData, callBack);
    }

    /**
     * ext1, ext2 and ext3 are not sent.
     */
    public static void adLog(Context context, String action, int adType, int adChannel, String adCode,
                             String roleId, String roleName, String roleLevel, String userId,
                             String serverId, String ext1, String ext2, String ext3, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
            jsonData.put("action", action);
            jsonData.put("ad_type", adType);
            jsonData.put("ad_channel", adChannel);
            jsonData.put("ad_code", adCode);
            jsonData.put("role_id", roleId);
            jsonData.put("role_name", roleName);
            jsonData.put("role_level", roleLevel);
            // device_type is always 1, whatever the caller passes.
            jsonData.put("device_type", 1);
            jsonData.put("user_id", userId);
            jsonData.put("server_id", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_SDK_AD_LOG, jsonData, callBack);
    }

    public static void fetchOrderStatus(Context context, String orderId, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
            jsonData.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_ORDER_STATUS, jsonData, callBack);
    }

    public static void submitRoleData(Context context, GameRoleInfo info) {
        // As in createOrder, the role fields come from assembleRoleParams; post is given no
        // callback, so the outcome of this report reaches no caller.
        JSONObject jsonData = assembleRoleParams(info);
        try {
            jsonData.put("common", getCommon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_SUBMIT_ROLE_DATA, jsonData, null);
    }

    public static void reportUserHeartBeat(Context context, int intervalTime, String userId, IRequestCallback callBack) {
        // An empty or null userId skips the request entirely and only logs an error, so callBack
        // is never invoked in that case.
        if (!TextUtils.isEmpty(userId)) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("common", getCommon());
                jsonData.put("interval_time", intervalTime);
                jsonData.put("user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkhttpRequest.post(HostFuse.BASIC_URL_USER_ONLINE_HEART, jsonData, callBack);
        } else {
            Logger.e("reportUserHeartBeat userId is empty");
        }
    }

    public static void doRealName(Context context, String userId, String realName, String idCard, int operate, int confirm, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
            jsonData.put("user_id", userId);
            jsonData.put("real_name", realName);
            jsonData.put("id_card", idCard);
            // The operate argument is sent under the key pos.
            jsonData.put("pos", operate);
            jsonData.put("confirm", confirm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_REAL_NAME, jsonData, callBack);
    }

    /**
     * @param context
     * @param type       0 账号登录，1 手机登录，2 token登录，3 一键登录
     * @param params     type 为0  取 account, password
     *                   type 为1  取 phoneNumber, verifyCode
     *                   type 为2  取 token
     *                   type 为3  取 uniqueId, accessToken
     * @param callBack
     */
    public static void verifyUserLogin(Context context, int type,  HashMap<String, String> params, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        String account = "", password = "", phoneNumber = "", verifyCode = "",
                token = "", uniqueId = "", accessToken = "";
        // Only the fields for the chosen type are read from params, and the rest keep their
        // initial empty strings; an unknown type leaves all of them empty and never touches
        // params.
        switch (type) {
            case 0:
                // params must be non-null for types 0 to 3. A key missing from params yields null,
                // and Android's JSONObject.put with a null value removes the mapping, so that
                // field is left out of its section rather than sent as "".
                account = params.get("account");
                password = params.get("password");
                break;
            case 1:
                phoneNumber = params.get("phoneNumber");
                verifyCode = params.get("verifyCode");
                break;
            case 2:
                token = params.get("token");
                break;
            case 3:
                uniqueId = params.get("uniqueId");
                accessToken = params.get("accessToken");
                break;
            default:
                break;
        }

        try {
            //公参
            jsonData.put("common", getCommon());
            //请求类型
            jsonData.put("type", type);
            //账号登录
            JSONObject accountObject = new JSONObject();
            // All four login sections are sent whatever the type, and the type field tells which
            // one is filled; for type 2 with token "t" the body holds account_login and
            // phone_login with empty strings, token "t", and third_login with option onepass and
            // empty ids.
            accountObject.put("account", account);
            accountObject.put("password", password);
            jsonData.put("account_login", accountObject);
            //手机登录
            JSONObject phoneObject = new JSONObject();
            phoneObject.put("phone_number", phoneNumber);
            phoneObject.put("verify_code", verifyCode);
            jsonData.put("phone_login", phoneObject);
            //token
            jsonData.put("token", token);
            //一键登录
            JSONObject thirdObject = new JSONObject();
            thirdObject.put("option", "onepass");
            thirdObject.put("unique_id", uniqueId);
            thirdObject.put("access_token", accessToken);
            jsonData.put("third_login", thirdObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_USER_LOGIN, jsonData, callBack);
    }

    /**
     * @param context
     * @param phoneNumber
     * @param pos         账号操作位置
     * @param callBack
     */

    public static void getVerifyCode(Context context, String phoneNumber, int pos, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
            jsonData.put("phone_number", phoneNumber);
            jsonData.put("pos", pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_GET_VERIFY_CODE, jsonData, callBack);
    }

    public static void getAccount(Context context, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_GET_ACCOUNT, jsonData, callBack);
    }

    public static void registerByAccount(Context context, String account, String password, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            // Registration builds common with getPkgCommon(context) instead of getCommon(), the
            // only request here that does so.
            jsonData.put("common", getPkgCommon(context));
            jsonData.put("account", account);
            jsonData.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_REGISTER, jsonData, callBack);
    }

    public static void modifyPassWorld(Context context, String type, String phoneNumber, String verifyCode, String newPwd, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
            // type is sent as a string here, unlike the integer type in verifyUserLogin and
            // bindPhone.
            jsonData.put("type", type);
            jsonData.put("phone_number", phoneNumber);
            jsonData.put("verify_code", verifyCode);
            jsonData.put("new_pwd", newPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_FORGET_PWD, jsonData, callBack);
    }

    public static void userLoginOut(Context context, String token, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
            jsonData.put("token", token);
            // The logout type is sent as the string "2", not as a number.
            jsonData.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkhttpRequest.post(HostFuse.BASIC_URL_USER_LOGIN_OUT, jsonData, callBack);
    }

    public static void bindPhone(Context context, int type, String userId, String phoneNumber, String verifyCode, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        //公共参数
        try {
            jsonData.put("common", getCommon());
            //绑定类型
            jsonData.put("type", type);
            //用户id
            jsonData.put("user_id", userId);
            //手机号。
            jsonData.put("phone_number", phoneNumber);
            //短信验证码
            jsonData.put("verify_code", verifyCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_BIND_PHONE, jsonData, callBack);
    }

    public static void event(Context context, String eventName, String eventExtra, IRequestCallback callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("common", getCommon());
            jsonData.put("event_name", eventName);
            jsonData.put("event_extra", eventExtra);
            // user_id and bag_aid are read from the shared singletons at send time, so an event
            // fired before login carries whatever FuseBackLoginInfo holds then.
            jsonData.put("user_id", FuseBackLoginInfo.getInstance().userId);
            jsonData.put("bag_aid", PackageInfo.getInstance().aid);
            // The SDK version is fixed in CoreVersion and must be updated by hand on release.
            jsonData.put("sdk_version", CoreVersion.HL_VERSION_NAME);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkhttpRequest.post(HostFuse.BASIC_URL_EVENT, jsonData, callBack);
    }


    /**
     * @param context
     * @param orderId 订单号
     * @param payUrl  支付地址
     * @return
     */
    public static String getPayPageUrl(Context context, String orderId, String payUrl) {
        String payUrlStr = "" ;
        try {
            final JSONObject jobject = new JSONObject();
            // The current time in milliseconds serves only as a tag that ties this call's log
            // lines together; it is not sent.
            String logTag = "" + System.currentTimeMillis();
            jobject.put("common", getCommon());
            jobject.put("order_id", orderId);

            // AES-encrypt the params with a random key, RSA-encrypt the key
            String key = StrUtils.getRandomString(16);
            String p = AesUtils.encrypt(key, jobject.toString());
            // The 16-character key is drawn afresh on every call, so two URLs built for the same
            // order differ.
            String ts = RsaUtils.encryptByPublicKey(key);
            String logPrefix = "logTag " + logTag + " : ";

            Logger.logHandler("\n请求地址 : " + payUrl + "\n");
            Logger.logHandler("请求参数 : " + jobject.toString() + "\n");
            Logger.d("请求参数 : " + jobject.toString());

            // Both ciphertexts are escaped with the single-argument URLEncoder.encode, which uses
            // the platform default charset.
            String paramsStr = "p=" + URLEncoder.encode(p) + "&ts=" + URLEncoder.encode(ts);

            Logger.d(logPrefix + " pay url : " + payUrl);

            // payUrl is joined to the parameters with no separator, so it must already end in "?"
            // or "&"; a payUrl ending in "?" gives payUrl?p=<encoded>&ts=<encoded>.
            payUrlStr = payUrl + paramsStr;

            Logger.d(logPrefix + " url = " + payUrlStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any step throws, the exception is printed and the empty string is returned, so
        // callers must treat "" as a failure to build the URL.
        return payUrlStr ;
    }
}
