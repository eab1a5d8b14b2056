/*
 * Stand-in for the vivo union SDK (com.vivo.unionsdk.open.VivoUnionSDK), vivo's sign-in, billing and
 * real-name service, which can't be had here (no registry serves it): only the members the project
 * calls. It plays the part of vivo's own pages from its input; answers are posted to the main looper.
 * - initSdk (a new run: no consent, nobody signed in), onPrivacyAgreed: login answers only after both
 *   (else the page is closed).
 * - login: signs in the account name given by signInAs(name) (one openId per name, a fresh authToken
 *   each time) through the account callback registered by then; with none, onVivoAccountLoginCancel.
 * - payV2: an order missing its app id, order number, amount or signature answers -3; otherwise the
 *   cashier answers 0 (paid) only after a test's own call payNextOrder(), else -1 (closed unpaid).
 * - getRealNameInfo / fillRealNameInfo: per account; a fill verifies the account (status 1) only
 *   after a test's own call fillRealNameNext(), else status 2; a verified account answers 0.
 * - exit: a plain dialog, 退出 confirms, 取消 cancels.
 * - signOut(): the player signs out on vivo's page; the account callback hears the logout.
 * Records for tests: privacyAgreed(), lastPayInfo(), roles().
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VivoUnionSDK {

    private static final Map<String, String> openIds = new HashMap<>();     // account name -> openId
    private static final Map<String, Boolean> verified = new HashMap<>();   // openId -> real name done
    private static final List<VivoRoleInfo> roles = new ArrayList<>();
    private static String appId;
    private static boolean privacyAgreed;
    private static VivoAccountCallback accountCallback;
    private static String nextAccount;
    private static String openId;
    private static boolean payNext;
    private static boolean fillNext;
    private static VivoPayInfo lastPayInfo;

    public static void initSdk(Context context, String appId, boolean debug) {
        VivoUnionSDK.appId = appId;
        privacyAgreed = false;
        openId = null;
    }

    public static void onPrivacyAgreed(Activity activity) {
        privacyAgreed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final String name = TextUtils.isEmpty(appId) || !privacyAgreed ? null : nextAccount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null) {
                    accountCallback.onVivoAccountLoginCancel();
                    return;
                }
                if (!openIds.containsKey(name)) {
                    openIds.put(name, UUID.randomUUID().toString().replace("-", ""));
                }
                openId = openIds.get(name);
                accountCallback.onVivoAccountLogin(name, openId, UUID.randomUUID().toString());
            }
        });
    }

    public static void payV2(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        lastPayInfo = info;
        final int code;
        if (TextUtils.isEmpty(info.appId) || TextUtils.isEmpty(info.cpOrderNo) || TextUtils.isEmpty(info.vivoSignature)
                || !info.orderAmount.matches("[0-9.]+") || Double.parseDouble(info.orderAmount) <= 0) {
            code = -3;
        } else {
            code = payNext ? 0 : -1;
        }
        payNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, new OrderResultInfo(info.cpOrderNo));
            }
        });
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        roles.add(roleInfo);
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final String account = openId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onGetRealNameInfoFailed();
                } else {
                    callback.onGetRealNameInfoSucc(Boolean.TRUE.equals(verified.get(account)), 0);
                }
            }
        });
    }

    public static void fillRealNameInfo(Activity activity, final FillRealNameCallback callback) {
        final int status = Boolean.TRUE.equals(verified.get(openId)) ? 0 : fillNext ? 1 : 2;
        if (status == 1) {
            verified.put(openId, true);
        }
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRealNameStatus(status);
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？").setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                }).show();
    }

    // ---- the player's part, for tests and the launcher

    /** The account the player signs in with on the next login page; null closes the page. */
    public static void signInAs(String accountName) {
        nextAccount = accountName;
    }

    /** The player signs out on vivo's own page. */
    public static void signOut() {
        accountCallback.onVivoAccountLogout(0);
    }

    /** The player pays at the next cashier. */
    public static void payNextOrder() {
        payNext = true;
    }

    /** The player fills in valid real-name data at the next real-name page. */
    public static void fillRealNameNext() {
        fillNext = true;
    }

    public static boolean privacyAgreed() {
        return privacyAgreed;
    }

    public static VivoPayInfo lastPayInfo() {
        return lastPayInfo;
    }

    public static List<VivoRoleInfo> roles() {
        return roles;
    }
}
