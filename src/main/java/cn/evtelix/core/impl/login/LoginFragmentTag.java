/*
 * Holds the tag strings LoginActivity uses both as FragmentManager tags and as entries of its
 * fragment stack; every switch branch and back-navigation check compares against these exact
 * values.
 */
package cn.evtelix.core.impl.login;

/**
 * login fragment tag
 */

public class LoginFragmentTag {
    public static final String ACCOUNT = "AccountFragment";
    public static final String REGISTER = "RegisterFragment";
    public static final String PHONE = "PhoneFragment";
    public static final String CODE = "CodeFragment";
    public static final String FORGET = "ForgetFragment";
    public static final String MODIFY = "ModifyFragment";
    public static final String CHOOSE = "ChooseFragment";
    public static final String BINDPHONE = "BindPhoneFragment";
}
