/*
 * Runs Android runtime permission requests and reports each outcome through a PermissionCallBack.
 * requestPermissions reserves a request code and stores the callback under it in a shared
 * SparseArray. Below API 23 it then computes the results at once; otherwise it adds a headless
 * RequestFragment that asks the system. The fragment hands the answer back to onResult on the
 * singleton, which removes the callback, sorts every permission into agree, refusal or
 * alwaysRefusal, and ends with one isAllAgree or isNotAllAgree call.
 */
package cn.evtelix.gamesdk.base.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;

/**
 * 运行时权限：申请通过一个无界面 Fragment 发起并由它接收结果，所以宿主 Activity 无需转发 onRequestPermissionsResult
 */
public class PermissionManager {

    /**
     * Prefix of each RequestFragment's tag; the request code is appended, so request 1000 is
     * tagged evtelix_permission_1000.
     */
    static final String FRAGMENT_TAG = "evtelix_permission_";

    /**
     * RequestFragment reaches onResult through this instance, since the fragment is static and
     * holds no manager reference.
     */
    private static final PermissionManager INSTANCE = new PermissionManager();

    /**
     * Pending callbacks keyed by request code, guarded by locking the array itself; an entry lives
     * from requestPermissions until onResult removes it.
     */
    private final SparseArray<PermissionCallBack> callBacks = new SparseArray<>();
    /**
     * The first request gets 1000, the next 1001, and so on; the value only grows.
     */
    private int nextRequestCode = 1000;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        // Uses this process's own pid and uid, so it reports whether the app itself holds the
        // permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开本应用的系统设置页
     */
    public void goSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallBack callBack) {
        int requestCode;
        // Reserving the code and registering the callback happen in one locked step, so two
        // concurrent calls cannot share a code.
        synchronized (callBacks) {
            requestCode = nextRequestCode++;
            callBacks.put(requestCode, callBack);
        }
        // Below API 23 there is no dialog: each permission's current state is read directly, and
        // onResult runs before this method returns.
        if (Build.VERSION.SDK_INT < 23) { // 6.0以下安装时已授权
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = checkSelfPermission(activity, permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            onResult(activity, requestCode, permissions, results);
            return;
        }
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        args.putInt("requestCode", requestCode);
        RequestFragment fragment = new RequestFragment();
        fragment.setArguments(args);
        // The fragment sends the request from its onCreate; commitAllowingStateLoss lets the add
        // go ahead even after the activity state was saved.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG + requestCode).commitAllowingStateLoss();
    }

    private void onResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallBack callBack;
        // Fetching and removing under the lock delivers each callback at most once; an unknown or
        // already used code returns silently.
        synchronized (callBacks) {
            callBack = callBacks.get(requestCode);
            callBacks.remove(requestCode);
        }
        if (callBack == null) {
            return;
        }
        callBack.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // An entry missing from grantResults counts as not granted, which covers result arrays
            // that are shorter or empty.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callBack.agree(permissions[i]);
            } else if (Build.VERSION.SDK_INT >= 23 && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                denied.add(permissions[i]);
                Utils.setPermissionAlwaysRefuse(activity, permissions[i]);
                callBack.alwaysRefusal(permissions[i]);
            } else {
                denied.add(permissions[i]);
                callBack.refusal(permissions[i]);
            }
        }
        Logger.i("permissions " + Arrays.toString(permissions) + " denied " + denied);
        // Example: CAMERA granted and RECORD_AUDIO denied gives agree(CAMERA), one denial call,
        // then isNotAllAgree([RECORD_AUDIO]); an empty request still ends in isNotAllAgree with
        // the empty array.
        if (permissions.length > 0 && denied.isEmpty()) {
            callBack.isAllAgree(permissions);
        } else {
            callBack.isNotAllAgree(denied.isEmpty() ? permissions : denied.toArray(new String[0]));
        }
    }

    /**
     * 发起申请并接收结果，收到后移除自己
     */
    public static class RequestFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Sent only on first creation, so a fragment the framework recreates does not ask
            // again; the fragment's own requestPermissions routes the answer to its
            // onRequestPermissionsResult.
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray("permissions"), getArguments().getInt("requestCode"));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            // The host is read before the removal is queued; the fragment removes itself, then
            // passes the results to the singleton.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            INSTANCE.onResult(activity, requestCode, permissions, grantResults);
        }
    }
}
