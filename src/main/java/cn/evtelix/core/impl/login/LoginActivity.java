/*
 * Runs the login flow in a centered window whose content is one of several fragments: method
 * choice, account and password, phone, code, registration, forgotten password or phone binding.
 * The static start methods store isAutoLogin and switchType before launching, and onCreate reads
 * them once to build the first fragment. Later navigation goes through switchFragment by tag,
 * which creates each fragment on first use, hides the current one and shows or adds the target,
 * while a stack of tags drives the back button. Fragments submit logins through startLogin, which
 * checks the required map keys before calling EvtelixSdkImplCallback.verifyUserLogin; SMS codes
 * handed to smsHandler are pushed into whichever of the choose, forget and bind-phone fragments
 * exist.
 */
package cn.evtelix.core.impl.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.fragment.AccountFragment;
import cn.evtelix.core.impl.login.fragment.BindPhoneFragment;
import cn.evtelix.core.impl.login.fragment.ChooseFragment;
import cn.evtelix.core.impl.login.fragment.CodeFragment;
import cn.evtelix.core.impl.login.fragment.ForgetFragment;
import cn.evtelix.core.impl.login.fragment.PhoneFragment;
import cn.evtelix.core.impl.login.fragment.RegisterFragment;
import cn.evtelix.core.observer.SmsObserver;
import cn.evtelix.core.ui.BaseFragmentActivity;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.DensityUtils;
import cn.evtelix.support.ResUtils;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * app登录页
 */

public class LoginActivity extends BaseFragmentActivity {
    /**
     * Static, so it keeps the value from the last start call; initFragment passes it to
     * ChooseFragment only for TYPE_CHOOSE.
     */
    public static boolean isAutoLogin;
    /**
     * Selects the first fragment in initFragment; any value that matches no TYPE_ constant,
     * including the default 0, falls back to the choose fragment.
     */
    public static int switchType;
    public static final int TYPE_CHOOSE = 1000;
    public static final int TYPE_ACCOUNT = 1001;
    public static final int TYPE_FORGET = 1002;
    public static final int TYPE_BIND_PHONE = 1003;
    public static final int TYPE_UNBIND_PHONE = 1004;
    public static final int TYPE_PHONE = 2222;
    public static final int TYPE_CODE = 2224;

    private FragmentManager mFragmentManager;
    /**
     * Tags in visiting order with the last entry as the top; switchFragment appends a tag only
     * when it is absent, so each tag appears at most once.
     */
    private LinkedList<String> fragmentStack = new LinkedList<>();
    /**
     * Tag of the fragment currently shown, looked up on the next switch to find the fragment to
     * hide.
     */
    private String curTag;
    private String fromPage, toPage;
    /**
     * Set once an account and password login starts, after which mHandler drops its pending token
     * login.
     */
    private boolean isCancelLogin;
    /**
     * Phone number given to CodeFragment.reset whenever the one-argument switchFragment moves to
     * CODE.
     */
    private String codePhone;


    /**
     * Fragments are created on first use and kept, so switching back reuses the same instance; a
     * null field also tells smsHandler that the page was never opened.
     */
    private Fragment accountFragment;
    public String showFragment;
    private SmsObserver mObserver;

    private Fragment registerFragment;
    private Fragment forgetFragment;
    private Fragment chooseFragment;
    private Fragment bindPhoneFragment;
    private Fragment phoneFragment;
    private Fragment codeFragment;

    /**
     * On MSG_RECEIVED_CODE, msg.obj must be a String; the code is set on every existing fragment
     * of the three, and fragments that were never created are skipped.
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECEIVED_CODE:
                    String verificationCode = (String) msg.obj;
                    if (chooseFragment != null) {
                        ((ChooseFragment) chooseFragment).setCode(verificationCode);

                    }
                    if (forgetFragment != null) {
                        ((ForgetFragment) forgetFragment).setCode(verificationCode);
                    }
                    if (bindPhoneFragment != null) {
                        ((BindPhoneFragment) bindPhoneFragment).setCode(verificationCode);
                    }
                    break;
            }

        }
    };

    // token login unless the login was cancelled
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 2 uses the same number as the token case of startLogin, and the map
                // it builds carries the "token" key that case requires.
                case 2:
                    if (isCancelLogin) {
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("token", EvtelixSdkImpl.session.getToken());
                    startLogin(2, map);
                    break;
            }
        }
    };
    /**
     * Message code that smsHandler matches to deliver a received verification code.
     */
    public static final int MSG_RECEIVED_CODE = 2000;


    /**
     * Leaves switchType as it was, so the first fragment is the one chosen by the previous call
     * with a switchType.
     */
    public static void start(Context context, boolean isAutoLogin) {
        LoginActivity.isAutoLogin = isAutoLogin;
        start(context, LoginActivity.class);
    }

    public static void start(Context context, boolean isAutoLogin, int switchType) {
        LoginActivity.isAutoLogin = isAutoLogin;
        LoginActivity.switchType = switchType;
        Logger.i("open login page");
        start(context, LoginActivity.class);
    }

    public static void startForResult(Activity activity, boolean isAutoLogin, int switchType, int requestCode) {
        LoginActivity.isAutoLogin = isAutoLogin;
        LoginActivity.switchType = switchType;
        startForResult(activity, LoginActivity.class, requestCode);
    }


    /**
     * Type 0 needs "account" and "password", type 1 needs "phoneNumber" and "verifyCode", type 2
     * needs "token"; a map missing a key returns without verifying, a null map does nothing, and
     * any other type is ignored. For example, type 1 with only phoneNumber returns at the key
     * check.
     */
    public void startLogin(int type, HashMap<String, String> map) {

        switch (type) {
            case 0:
                // Set before the key check, so even an incomplete account map stops a later token
                // login.
                isCancelLogin = true;
                if (map != null) {
                    if (map.containsKey("account") && map.containsKey("password")) {
                        EvtelixSdkImplCallback.verifyUserLogin(this, 0, map);
                    } else {
                        return;
                    }
                }
                break;
            case 1:
                if (map != null) {
                    if (map.containsKey("phoneNumber") && map.containsKey("verifyCode")) {
                        EvtelixSdkImplCallback.verifyUserLogin(this, 1, map);
                    } else {
                        return;
                    }
                }
                break;
            case 2:
                if (map != null) {
                    if (!map.containsKey("token")) {
                        return;
                    }
                    EvtelixSdkImplCallback.verifyUserLogin(this, 2, map);
                }
                break;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must set the content view before initFragment adds a fragment to its container,
        // and mFragmentManager must be assigned before initFragment because switchFragment uses
        // it.
        super.onCreate(savedInstanceState);
        initView();
        mFragmentManager = getSupportFragmentManager();
        initFragment();


    }

    private void initView() {
        setContentView(ResUtils.getResId(this, "hl_core_login", "layout"));
        setFeatureDrawableAlpha(0, 0);
        recalculation(this);
    }

    /**
     * In portrait the width is the first element returned by DensityUtils.getHeigthAndWeigth; in
     * landscape it is 500dp converted to pixels, e.g. 1000px at a density of 2.0. The window is
     * centered either way.
     */
    private void recalculation(Context context) {

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            attrs.width = DensityUtils.getHeigthAndWeigth(context)[0] * 1;
        } else {
            attrs.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics());
        }
        attrs.gravity = Gravity.CENTER;
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the system bars again each time the window gains focus.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * TYPE_BIND_PHONE passes 0 and TYPE_UNBIND_PHONE passes 1 to BindPhoneFragment, and both use
     * the BINDPHONE tag; only TYPE_CHOOSE passes isAutoLogin, while the default branch uses the
     * no-argument ChooseFragment.
     */
    private void initFragment() {
        switch (switchType) {
            case TYPE_CHOOSE:
                chooseFragment = new ChooseFragment(isAutoLogin);
                switchFragment(chooseFragment, LoginFragmentTag.CHOOSE);
                break;
            case TYPE_ACCOUNT:
                accountFragment = new AccountFragment();
                switchFragment(accountFragment, LoginFragmentTag.ACCOUNT);
                break;
            case TYPE_PHONE:
                phoneFragment = new PhoneFragment();
                switchFragment(phoneFragment, LoginFragmentTag.PHONE);
                break;
            case TYPE_FORGET:
                forgetFragment = new ForgetFragment();
                switchFragment(forgetFragment, LoginFragmentTag.FORGET);
                break;
            case TYPE_BIND_PHONE:
                bindPhoneFragment = new BindPhoneFragment(0);
                switchFragment(bindPhoneFragment, LoginFragmentTag.BINDPHONE);
                break;
            case TYPE_UNBIND_PHONE:
                bindPhoneFragment = new BindPhoneFragment(1);
                switchFragment(bindPhoneFragment, LoginFragmentTag.BINDPHONE);
                break;
            case TYPE_CODE:
                codeFragment = new CodeFragment();
                switchFragment(codeFragment, LoginFragmentTag.CODE);
                break;
            default:
                chooseFragment = new ChooseFragment();
                switchFragment(chooseFragment, LoginFragmentTag.CHOOSE);
                break;
        }

    }


    /**
     * Creates the fragment for the tag if needed and delegates to the private switchFragment; a
     * tag with no case here, such as MODIFY, does nothing.
     */
    public void switchFragment(String toTag) {
        switch (toTag) {
            case LoginFragmentTag.ACCOUNT:
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                }
                switchFragment(accountFragment, toTag);
                break;
            case LoginFragmentTag.PHONE:
                if (phoneFragment == null) {
                    phoneFragment = new PhoneFragment();

                }
                switchFragment(phoneFragment, toTag);
                break;
            case LoginFragmentTag.REGISTER:
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();

                }
                switchFragment(registerFragment, toTag);
                ((RegisterFragment) registerFragment).autoRegister();
                break;
            case LoginFragmentTag.CODE:
                if (codeFragment == null) {
                    codeFragment = new CodeFragment();
                }
                ((CodeFragment) codeFragment).reset(getCodePhone());
                switchFragment(codeFragment, toTag);
                break;
            case LoginFragmentTag.FORGET:
                if (forgetFragment == null) {
                    forgetFragment = new ForgetFragment();
                }
                switchFragment(forgetFragment, toTag);
                break;
            case LoginFragmentTag.CHOOSE:
                if (chooseFragment == null) {
                    chooseFragment = new ChooseFragment();
                }
                switchFragment(chooseFragment, toTag);
                break;
            case LoginFragmentTag.BINDPHONE:
                if (bindPhoneFragment == null) {
                    bindPhoneFragment = new BindPhoneFragment();
                }
                switchFragment(bindPhoneFragment, toTag);
                break;
        }
    }

    /**
     * Unlike the one-argument version, it passes isAutoLogin when it first creates ChooseFragment,
     * does not call autoRegister for REGISTER and does not reset CodeFragment.
     */
    public void switchFragment(String toTag, boolean isAutoLogin) {
        switch (toTag) {
            case LoginFragmentTag.ACCOUNT:
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                }
                switchFragment(accountFragment, toTag);
                break;
            case LoginFragmentTag.PHONE:
                if (phoneFragment == null) {
                    phoneFragment = new PhoneFragment();

                }
                switchFragment(phoneFragment, toTag);
                break;
            case LoginFragmentTag.REGISTER:
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();

                }
                switchFragment(registerFragment, toTag);
                break;
            case LoginFragmentTag.CODE:
                if (codeFragment == null) {
                    codeFragment = new CodeFragment();
                }
                switchFragment(codeFragment, toTag);
                break;
            case LoginFragmentTag.FORGET:
                if (forgetFragment == null) {
                    forgetFragment = new ForgetFragment();
                }
                switchFragment(forgetFragment, toTag);
                break;
            case LoginFragmentTag.CHOOSE:
                if (chooseFragment == null) {
                    chooseFragment = new ChooseFragment(isAutoLogin);
                }
                switchFragment(chooseFragment, toTag);
                break;
            case LoginFragmentTag.BINDPHONE:
                if (bindPhoneFragment == null) {
                    bindPhoneFragment = new BindPhoneFragment();
                }
                switchFragment(bindPhoneFragment, toTag);
                break;
        }
    }

    private void switchFragment(Fragment fragment, String tag) {
        if (fragmentStack == null) return;
        // A tag already present removes only the top entry when it is not the top and the stack
        // holds more than one. For example, with [CHOOSE, PHONE, CODE], switching to CHOOSE leaves
        // [CHOOSE, PHONE] while CHOOSE is shown.
        if (fragmentStack.contains(tag)) {
            if (fragmentStack.size() > 1 && !fragmentStack.getLast().equals(tag)) {
                fragmentStack.removeLast();
            }
        } else {
            fragmentStack.add(tag);
        }

        FragmentTransaction mFt = mFragmentManager.beginTransaction();
        mFt.setCustomAnimations(
                ResUtils.getResId(this, "hl_core_fragment_push_anim", "anim"),
                ResUtils.getResId(this, "hl_core_fragment_popup_anim", "anim")
        );
        // The current fragment gets onPause called directly before it is hidden, and only when the
        // target tag differs, so switching to the shown tag changes nothing on screen.
        Fragment curFrag = mFragmentManager.findFragmentByTag(curTag);
        if (curFrag != null && !tag.equals(curTag)) {
            curFrag.onPause();
            mFt.hide(curFrag);
        }
        // An existing fragment under the tag is resumed and shown, and the passed fragment is then
        // not used; otherwise the passed fragment is added to the container under the tag so later
        // lookups find it.
        Fragment dstFrag = mFragmentManager.findFragmentByTag(tag);
        if (dstFrag == null) {
            mFt.add(ResUtils.getResId(this, "hl_core_login_container", "id"), fragment, tag);
        } else {
            dstFrag.onResume();
            mFt.show(dstFrag);
        }
        curTag = tag;
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, at the cost that this change may not be restored.
        mFt.commitAllowingStateLoss();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press outside the focused EditText the keyboard is hidden before normal dispatch;
        // other actions go to the window first and then onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        } else {
            if (getWindow().superDispatchTouchEvent(event)) {
                return true;
            }
            return onTouchEvent(event);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds; the comparisons are strict, so an edge counts as outside. With left 100 and width
     * 200, a touch at x 350 is not below 300, so the result is true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // 保留点击EditText的事件
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        Logger.i(fragmentStack == null ? 0 : fragmentStack.size());
        if (fragmentStack != null) {
            for (String tag : fragmentStack) {
                Logger.i(tag);
            }
        }
        if (fragmentStack != null && !fragmentStack.isEmpty() && fragmentStack.size() > 1) {
            // If the account list is open, back only closes it; otherwise the flow returns to the
            // phone page.
            if (fragmentStack.getLast().equals(LoginFragmentTag.ACCOUNT)) {
                if (((AccountFragment) accountFragment).hideAccountList()) return;
                switchFragment(LoginFragmentTag.PHONE);
            } else if (fragmentStack.getLast().equals(LoginFragmentTag.REGISTER)) {
                if (fragmentStack.size() > 2) {
                    switchFragment(fragmentStack.get(fragmentStack.size() - 2));
                } else {
                    switchFragment(LoginFragmentTag.PHONE);
                }

            } else {
                // After the pop the new top is already last, so switchFragment leaves the stack
                // unchanged and only shows that page.
                fragmentStack.removeLast();
                if (fragmentStack.size() > 0) {
                    switchFragment(fragmentStack.getLast());
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            // With a single entry, back is ignored on the phone page and closes the activity on
            // any other page.
            if (fragmentStack.getLast().equals(LoginFragmentTag.PHONE)) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the SMS observer only if one was registered on this instance.
        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
        }
    }


    /**
     * Must be called before switchFragment(CODE) for the code page to receive this number.
     */
    public void setCodePhone(String codePhone) {
        this.codePhone = codePhone;
    }

    public String getCodePhone() {
        return codePhone;
    }
}
