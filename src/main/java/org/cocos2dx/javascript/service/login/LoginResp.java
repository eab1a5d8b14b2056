/*
 * Login result type that passes a result code, message and JSON payload straight to BaseResp.
 */
package org.cocos2dx.javascript.service.login;

import org.cocos2dx.javascript.service.BaseResp;
import org.json.JSONObject;

public class LoginResp extends BaseResp {


    public LoginResp(int resultCode, String msg, JSONObject data) {
        super(resultCode, msg, data);
    }


}
