/*
 * Reads package settings from the Hume channel string, fetched by reflection from an optional
 * class, and splits it on underscores into positional parts. Game id and site always come from
 * local parameters. The cid and form group id are also put into ParamMap when their parts exist.
 */
package cn.evtelix.gamesdk.fuse.pkg.impl;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.pkg.base.PackageInfoBase;
import cn.evtelix.network.model.ParamMap;

public class HumeInfo extends PackageInfoBase {

    /**
     * Stays empty when the reflective call fails, which makes isSuccess false.
     */
    String channel="";
    /**
     * Parts by position are form id, aid, form group id, then cid. For example "12_a3_7_45_m9"
     * gives form 12, aid a3, group 7, cid 45 and material m9.
     */
    String[] params;

    public HumeInfo(Context context) {
        super(context);
        try {
            Method getHumeChannel = Class.forName("cn.evtelix.toufang.HumeUtils").getMethod("getChannel", Context.class);
            channel = (String)getHumeChannel.invoke(null, context);
        } catch (Exception e) {
            Logger.e("initChannel not byteDance package");
        }
        Logger.i("initChannel channelInfo from hume");
        // Splitting an empty channel yields one empty part, so params[0] always exists.
        params =channel.split("_");
    }

    @Override
    public String getGameId() {
        return ParamsUtils.getGid(context);
    }

    @Override
    public String getGameSite() {
        return  ParamsUtils.getGameSite(context);
    }

    @Override
    public Integer getCid() {
        int cid;
        // Needs a fourth part; with fewer parts the locally configured cid is used.
        if (params.length > 3) {
            ParamMap.put("cid", params[3]);
            cid = Integer.parseInt(params[3]);
            Logger.i("initChannel channelId FORM HUME: " + cid);
        }else{
            cid = ParamsUtils.getCid(context);
            Logger.i("initChannel channelId FORM Local: " + cid);
        }
        return cid;
    }

    @Override
    public Integer getFormId() {
        String formId = params[0];
        // An empty first part gives -1.
        return  !TextUtils.isEmpty(formId) ?Integer.parseInt(formId) : -1;
    }

    @Override
    protected String getAid() {
        String aid = params.length > 1 ? params[1] : "";
        return TextUtils.isEmpty(aid) ? "" : aid;
    }

    @Override
    public Integer getFormGroupId() {

        int fromGid = -1;
        if (params.length > 2) {
            ParamMap.put("form_group_id", params[2]);
            try {
                // A non-numeric group part is caught and leaves -1.
                fromGid = Integer.parseInt(params[2]);
                Logger.i("initChannel formGroupId FORM HUME: " + fromGid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fromGid;
    }

    @Override
    public String getMaterialId() {
        String mid = "";
        // Takes the first part that starts with "m", or "" if there is none.
        for (String str : params) {
            if (str.startsWith("m")) {
                mid = str;
                break;
            }
        }
        return mid;
    }

    @Override
    protected boolean isSuccess() {
        return !TextUtils.isEmpty(channel);
    }
}
