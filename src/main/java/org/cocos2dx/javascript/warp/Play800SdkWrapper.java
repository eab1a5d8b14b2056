/*
 * Connects the game to EvtelixPlaySdk as an SDKClass. init starts the SDK with one callback object
 * that routes its init, relogin, exit, login and pay results back to the game. login, logout and
 * pay store the caller's listener in a field and start the SDK flow; the matching callback answers
 * through that field later, and the login and relogin callbacks clear it. login waits on the
 * static init flag, so init must have been started first. Pay and role data become SDK entities
 * signed with an MD5 over their fields plus a configured key, and lifecycle calls are forwarded to
 * the SDK after the base class handles them.
 */
package org.cocos2dx.javascript.warp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.support.encryption.Md5Utils;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.service.ILoginRespListener;
import org.cocos2dx.javascript.service.ILogoutRespListenner;
import org.cocos2dx.javascript.service.IPayRespListener;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.javascript.service.login.LoginReq;
import org.cocos2dx.javascript.service.login.LoginResp;
import org.cocos2dx.javascript.service.pay.PayReq;
import org.cocos2dx.javascript.service.pay.PayResp;
import org.cocos2dx.javascript.service.roleInfo.RoleInfo;
import org.json.JSONObject;

public class Play800SdkWrapper extends SDKClass {

    private static final String Tag = "Play800SdkWrapper";



    /**
     * Listener of the login in progress; set on the main thread just before the SDK login and
     * cleared by loginOnFinish.
     */
    private ILoginRespListener myLoginRespListener = null;

    /**
     * Set by logout; reLoginByFloatWindow answers it when present, else treats the relogin as
     * coming from the float window, and clears it in both cases.
     */
    private ILogoutRespListenner myLogoutRespListenner = null;

    /**
     * Set by pay and not cleared here, so each payOnFinish reports to the latest pay caller.
     */
    private IPayRespListener myPayRespListener = null;

    /**
     * Static, so the init state is shared across instances; volatile, as login reads it on another thread.
     */
    private static volatile boolean isInit=false;


    /**
     * Copies role, server and product fields from the request, fixes VIP level "0" and rate 10,
     * and signs. The sign text joins, in this order, amount, extra info, notify URL, order id,
     * product description, id and name, "10", role id, level and name, "0", server id and name,
     * user id and key, so the literals in the setters and the sign must stay equal.
     */
    private GameChargeInfo getGameChargeInfo(PayReq payReq) {
        GameChargeInfo gameChargeInfo = new GameChargeInfo();
        String productId = payReq.getProductId();
        String productName = payReq.getProductName();
        String productDesc = payReq.getProductDesc();
        // The price must be a decimal integer string: "6" gives 6, while "6.00" throws
        // NumberFormatException.
        int price = Integer.parseInt(payReq.getnPrice());
        String orderId = payReq.getOrderId();
        String extraInfo=payReq.getExtraInfo();

        String roleId=payReq.getRoleId();
        String roleLevel=payReq.getRoleLevel();
        String roleName=payReq.getRoleName();
        String serverId=payReq.getServerId();
        String serverName=payReq.getServerName();


        gameChargeInfo.setRoleId(roleId);
        gameChargeInfo.setRoleName(roleName);
        gameChargeInfo.setRoleLevel(roleLevel);
        gameChargeInfo.setRoleVipLevel("0");
        gameChargeInfo.setServerId(serverId);
        gameChargeInfo.setServerName(serverName);

        gameChargeInfo.setCpOrderId(orderId);
        gameChargeInfo.setProductId(productId);
        gameChargeInfo.setProductName(productName);
        gameChargeInfo.setProductDesc(productDesc);
        gameChargeInfo.setAmount(price);
        gameChargeInfo.setRate(10);
        gameChargeInfo.setCpCallbackInfo(extraInfo);
        // This URL is both set on the entity and folded into the sign, so both use one value.
        String cpNotifyUrl = "http://sdk.example/hihoulang/202/sdkpaycallback";
        gameChargeInfo.setCpNotifyUrl(cpNotifyUrl);
        gameChargeInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());
        String pkey = SDKWrapper.getInstance().getEvtelixValue("evtelix_key");
        // Because extraInfo is a String, price + extraInfo is text, e.g. 6 and "x" give "6x"; a
        // null field appears as "null".
        String md5Str =
                price + extraInfo +cpNotifyUrl
                        + orderId + productDesc
                        + productId + productName
                        + "10"+ roleId + roleLevel
                        + roleName+ "0" + serverId + serverName
                        + EvtelixPlaySdk.getInstance().getCurrentUserId() + pkey;
        String mySign = Md5Utils.encodeByMD5(md5Str);
        gameChargeInfo.setCpSign(mySign);


        return gameChargeInfo;
    }




    /**
     * Maps the game's RoleInfo to the SDK role entity and signs it from the entity's own getters,
     * ordered alphabetically by field name and followed by the configured key.
     */
    private GameRoleInfo getGameRoleInfo(RoleInfo info) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        gameRoleInfo.setUserId(EvtelixPlaySdk.getInstance().getCurrentUserId());

        //角色ID
        gameRoleInfo.setRoleId(info.getRoleId());

        //角色名称
        gameRoleInfo.setRoleName(info.getRoleName());


        //角色最新等级
        gameRoleInfo.setRoleLevel(info.getRoleLevel());

        //区服ID
        gameRoleInfo.setServerId(info.getServerId());
        //区服名称

        gameRoleInfo.setServerName(info.getServerName());
        //vip等级
        gameRoleInfo.setVipLevel(info.getVipLevel());


        //金额
        gameRoleInfo.setBalance(info.getBalance());

        //战斗力
        gameRoleInfo.setRolePower(info.getFightValue());


        //MD5 加密串
        String rKey = SDKWrapper.getInstance().getEvtelixValue("evtelix_key");
        // The leading "" makes the whole chain string concatenation even if getBalance returns a
        // number.
        String md5Str = gameRoleInfo.getBalance() + "" + gameRoleInfo.getRoleId()
                + gameRoleInfo.getRoleLevel() + gameRoleInfo.getRoleName() + gameRoleInfo.getRolePower()
                + gameRoleInfo.getServerId() + gameRoleInfo.getServerName() + gameRoleInfo.getUserId()
                + gameRoleInfo.getVipLevel() + rKey;
        String mySign = Md5Utils.encodeByMD5(md5Str);
        gameRoleInfo.setSign(mySign);


        return gameRoleInfo;
    }

    /**
     * Starts the SDK on the current activity with float position 4 and registers the one callback
     * object that handles every later SDK result.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        DxLog.d(Tag, "play800 init");

        GameInitInfo info = new GameInitInfo();
        info.setFloatPosition(4);
        EvtelixPlaySdk.getInstance().init(getCurrentActivity(), info, new IGameSdkCallback() {
            @Override
            public void initOnFinish(int code, String msg) {

                DxLog.d(Tag, "play800 init code" + code + " " + msg);

                // Code 0 is success; the static flag is set before onInitCallback, so a login
                // polling it can proceed.
                if (code == 0) {
                    DxLog.d(Tag, "play800 init ok");

                    isInit=true;
                    Play800SdkWrapper.this.onInitCallback(true);
                } else {
                    DxLog.d(Tag, "play800 init error");

                    isInit=false;
                    Play800SdkWrapper.this.onInitCallback(false);
                }
            }

            // Handles a relogin started by logout or from the float window. On code 0 the shared
            // isLogout flag is set and logout's listener is answered, or, without one,
            // GameSdkBridge is told of the float-window logout; any other code is only logged.
            @Override
            public void reLoginByFloatWindow(int code, String data) {
                if (code == 0) {
                    SDKClass.isLogout = true;
                    if(myLogoutRespListenner!=null){
                        onLogoutSuccessAnd( myLogoutRespListenner);
                        DxLog.d(Tag,"logout onLogoutSuccess");
                    }else
                    {
                        GameSdkBridge.logoutByFloat();
                    }
                } else {
                    DxLog.d(Tag,"logout onLogoutFailure");
                }

                myLogoutRespListenner=null;

            }



            @Override
            public void exitOnFinish(int code, String message) {
                // Code 0 confirms exit: the activity is finished and the process ends with status
                // 0.
                if(code == 0){
                    Play800SdkWrapper.this.getCurrentActivity().finish();
                    System.exit(0);
                }
            }

            // On code 0 setUserInfo builds the game's login payload from the SDK data; otherwise
            // code 1 with a failure message goes to the listener. The listener is then cleared, so
            // a later callback finds none.
            @Override
            public void loginOnFinish(int code, String data) {
                DxLog.d(Tag, "登录" + code);
                if (code == 0) {
                    //登录成功，然后做相应的处理
                    SDKClass.isLogout = false;
                    setUserInfo(data, myLoginRespListener);
                } else {

                    LoginResp loginResp=new LoginResp(1,"登录失败",null);

                    onUserLoginCallback(loginResp, myLoginRespListener);
                    //登录失败
                    DxLog.d(Tag, "登录失败");
                }
                myLoginRespListener = null;
            }

            @Override
            public void payOnFinish(int code, String data){
                // The SDK's code and data string pass through unchanged as PayResp code and
                // message, with no data object.
                if (myPayRespListener != null) {
                    myPayRespListener.onResp(new PayResp(code, data, null));
                }
            }

        });





    }


    /**
     * Needs JSON with user_id and cp_sign. An inner JSON of site, channel, uid, sessionid and
     * userName is Base64-encoded into "data", beside id, name, app fields and a channel made of
     * channel number then aid, e.g. "12" and "345" give "12345". If anything throws, only an error
     * is logged and no login result is sent.
     */
    private void setUserInfo(String data, ILoginRespListener loginRespListener) {
        DxLog.d(Tag, "登录成功");

        JSONObject playjson = null;
        try {
            playjson = new JSONObject(data);
            String userId = playjson.getString("user_id");
            String sessionId = playjson.getString("cp_sign");

            String site = SDKWrapper.getInstance().getChannelValue("dx_site");
            String channel = SDKWrapper.getInstance().getChannelValue("dx_channel");

            //第一步：新建一个json对象
            JSONObject tempData = new JSONObject();
            //第二步：设置json对象中的成员变量
            tempData.put("site", site);
            tempData.put("channel", channel);
            tempData.put("uid", "" + EvtelixPlaySdk.getInstance().getCurrentUserId());
            tempData.put("sessionid", sessionId);
            tempData.put("userName", userId);

            JSONObject resultJsonObject = new JSONObject();
            // getBytes uses the platform default charset, UTF-8 on Android; NO_WRAP keeps the
            // Base64 text on one line.
            String encodedData = Base64.encodeToString(tempData.toString().getBytes(), Base64.NO_WRAP);
            resultJsonObject.put("data", encodedData);

            resultJsonObject.put("id", EvtelixPlaySdk.getInstance().getCurrentUserId());
            resultJsonObject.put("name", userId);
            resultJsonObject.put("gameId", "fuck");
            resultJsonObject.put("appId", "dybtt_data");
            resultJsonObject.put("imei", "");
            resultJsonObject.put("channel", SDKWrapper.getInstance().getChannelValue("dx_channelNum")+
                    SDKWrapper.getInstance().getEvtelixValue("evtelix_aid"));

            DxLog.d(Tag, "loginSuccess");

            LoginResp loginResp=new LoginResp(0,"登录成功",resultJsonObject);

            onUserLoginCallback(loginResp, loginRespListener);
        } catch (Exception e) {
            DxLog.e("", "值未收到");
            return;
        }



    }




    /**
     * Type "0" calls roleCreate, "1" roleLogin and "2" roleUpgrade, each followed by
     * submitRoleInfo; "5" or any other type sends nothing, though the entity is still built and
     * signed.
     */
    @Override
    public void commitRoleInfo(RoleInfo info) {
        super.commitRoleInfo(info);


        DxLog.d(Tag, "ROLEINFO" + info.getEventType());

        GameRoleInfo gameRoleInfo = getGameRoleInfo(info);

        if ("0".equals(info.getEventType())) {
            EvtelixPlaySdk.getInstance().roleCreate(getCurrentActivity(), gameRoleInfo);
            EvtelixPlaySdk.getInstance().submitRoleInfo(getCurrentActivity(), gameRoleInfo);
        } else if ("1".equals(info.getEventType())) {
            EvtelixPlaySdk.getInstance().roleLogin(getCurrentActivity(), gameRoleInfo);
            EvtelixPlaySdk.getInstance().submitRoleInfo(getCurrentActivity(), gameRoleInfo);
        } else if ("2".equals(info.getEventType())) {
            EvtelixPlaySdk.getInstance().roleUpgrade(getCurrentActivity(), gameRoleInfo);
            EvtelixPlaySdk.getInstance().submitRoleInfo(getCurrentActivity(), gameRoleInfo);
        } else if ("5".equals(info.getEventType())) {

        }
    }

    /**
     * If init has not finished, polls the flag up to 12 times with 1500 ms sleeps, blocking the
     * caller for at most 18 s (12 × 1.5 s). Once init is seen, the SDK login starts on the main
     * thread; otherwise code 4 with an init-failure message is returned at once.
     */
    @Override
    public void login(LoginReq loginReq, ILoginRespListener loginRespListener) {
        super.login(loginReq, loginRespListener);

        DxLog.d(Tag, "play800sdk onLogin");


        if(isInit==false){
            int retryCount=12;
            int delayms=1500;

            DxLog.d(Tag, "检查初始化状态");

            for(int i=0;i<retryCount;i++){
                if(isInit)break;
                DxLog.d(Tag, "休眠两秒,第"+(i+1));
                try {
                    Thread.sleep(delayms);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if(isInit){
            RunMainUI(new Runnable() {
                @Override
                public void run() {
                    myLoginRespListener = loginRespListener;
                    EvtelixPlaySdk.getInstance().login(getCurrentActivity());
                }
            });
        }else{
            LoginResp loginResp=new LoginResp(4,"初始化失败",null);
            onUserLoginCallback(loginResp, loginRespListener);
        }
    }

    /**
     * The result arrives through reLoginByFloatWindow, not from this call.
     */
    @Override
    public void logout(ILogoutRespListenner logoutRespListener) {
        DxLog.d(Tag,"logout 000");
        myLogoutRespListenner = logoutRespListener;
        EvtelixPlaySdk.getInstance().reLogin(this.getCurrentActivity());
    }


    /**
     * With an SDK exit view, that view is shown and exitOnFinish decides whether to quit;
     * otherwise the activity finishes directly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DxLog.d(Tag, "onBackPressed");
        if (EvtelixPlaySdk.getInstance().hasExitView(getCurrentActivity())) {
            EvtelixPlaySdk.getInstance().showExitView(getCurrentActivity());
        } else {
            getCurrentActivity().finish();
        }
    }

    /**
     * The pay listener is kept for payOnFinish, which hands it the pay page's result.
     */
    @Override
    public void pay(PayReq payReq, IPayRespListener payRespListener) {

        DxLog.d(Tag, payReq.toString());

        RunMainUI(new Runnable() {
            @Override
            public void run() {
                myPayRespListener = payRespListener;
                EvtelixPlaySdk.getInstance().pay(getCurrentActivity(), getGameChargeInfo(payReq));
            }
        });
    }

    /**
     * Each lifecycle hook below runs the base handler first, then forwards to the SDK with the
     * current activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EvtelixPlaySdk.getInstance().onConfigurationChanged(getCurrentActivity(), newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EvtelixPlaySdk.getInstance().onDestroy(getCurrentActivity());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EvtelixPlaySdk.getInstance().onNewIntent(getCurrentActivity(), intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        EvtelixPlaySdk.getInstance().onPause(getCurrentActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EvtelixPlaySdk.getInstance().onRequestPermissionsResult(getCurrentActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        EvtelixPlaySdk.getInstance().onReStart(getCurrentActivity());
    }

    /**
     * State save and restore go only to the base class; nothing is forwarded to the SDK.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        EvtelixPlaySdk.getInstance().onResume(getCurrentActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EvtelixPlaySdk.getInstance().onStart(getCurrentActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EvtelixPlaySdk.getInstance().onStop(getCurrentActivity());
    }
}
