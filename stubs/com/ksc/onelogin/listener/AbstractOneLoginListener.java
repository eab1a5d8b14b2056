/*
 * Stand-in for the one-click carrier login SDK's result listener (com.ksc.onelogin), which no
 * package registry serves here: only the members the project calls.
 */
package com.ksc.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    public abstract void onResult(JSONObject result);
}
