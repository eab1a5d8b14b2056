/*
 * Logout result type: one constructor keeps BaseResp defaults, the other passes code, message and
 * data up.
 */
package org.cocos2dx.javascript.service.logout;

import org.cocos2dx.javascript.service.BaseResp;
import org.json.JSONObject;

public class LogoutResp extends BaseResp {
    public LogoutResp(){
    }

    public LogoutResp(int code,String msg,JSONObject data){
        super(code,msg,data);
    }

}
