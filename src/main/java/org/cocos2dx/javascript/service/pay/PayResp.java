/*
 * Payment result type with an empty constructor and one that hands code, message and data to
 * BaseResp.
 */
package org.cocos2dx.javascript.service.pay;

import org.cocos2dx.javascript.service.BaseResp;
import org.json.JSONObject;

public class PayResp extends BaseResp{

    public PayResp(){}

    public PayResp(int code,String msg,JSONObject data){
        super(code,msg,data);
    }

}
