/*
 * Parses the init response string into an InitBean. It reads a required "union" object, whose
 * optional switch entries are each parsed by their own bean class, and an optional "evtelix"
 * object holding the agreement URLs. It also reads an optional "device_package_info" object, whose
 * three values are additionally written into the shared ParamMap. Empty input or an unreadable
 * "union" gives null.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed init response: union switches, the raw evtelix object with its agreement links, and
 * device package info.
 */
public class InitBean {
	public InitUnion union;
	public JSONObject                   evtelix;
	public String                       pricacyUrl;
	public String                       serviceAgreementUrl;
	public JSONObject                   devicePackageInfo;

	public static InitBean toInitBean(String response) {
		if(TextUtils.isEmpty(response)) return null;
		InitBean initBean = null;
		try {
			JSONObject json = new JSONObject(response);
			// getJSONObject throws when "union" is missing, so the bean is never created and null
			// is returned.
			JSONObject unionJson = json.getJSONObject("union");
			initBean = new InitBean();

			InitUnion union = new InitUnion();
			// Each entry is read with getString, so each toBean receives JSON text rather than a
			// JSONObject.
			if (JsonUtils.hasJsonKey(unionJson,"init_notice")){
				union.init_notice = InitNotice.toBean(unionJson.getString("init_notice"));
			}
			if (JsonUtils.hasJsonKey(unionJson,"init_update")){
				union.init_update = InitUpdate.toBean(unionJson.getString("init_update"));
			}
			if (JsonUtils.hasJsonKey(unionJson,"init_h5")){
				union.init_h5 = InitH5.toBean(unionJson.getString("init_h5"));
			}
			if (JsonUtils.hasJsonKey(unionJson,"init_tf_sdk")){
				union.init_tf_sdk = InitTFSdk.toBean(unionJson.getString("init_tf_sdk"));
			}
			if(JsonUtils.hasJsonKey(unionJson,"real_name_switch")) {
				union.init_real_name_switch = InitRealNameSwitch.toBean(unionJson.getString("real_name_switch"));
			}
			initBean.union = union;

			// Without an "evtelix" object, both URL fields stay null.
			if (JsonUtils.hasJsonKey(json,"evtelix")){
				initBean.evtelix = json.getJSONObject("evtelix");
				Logger.i("========="+initBean.evtelix.toString());
				if (JsonUtils.hasJsonKey(initBean.evtelix,"service_agreement_url")){
					initBean.serviceAgreementUrl=initBean.evtelix.getString("service_agreement_url");
				}
				Logger.i("========="+initBean.serviceAgreementUrl);

				if (JsonUtils.hasJsonKey(initBean.evtelix,"privacy_notice_url")){
					initBean.pricacyUrl=initBean.evtelix.getString("privacy_notice_url");
				}
				Logger.i("========="+initBean.pricacyUrl);
			}

			// A missing object or key stops this block silently, but values already put stay in
			// ParamMap: for example, a missing "adv_id" still keeps click_code and material_id.
			try{
				JSONObject devicePackage=json.getJSONObject("device_package_info");
				initBean.devicePackageInfo=devicePackage;
				ParamMap.put("click_code",devicePackage.getString("click_code"));
				ParamMap.put("material_id",devicePackage.getString("material_id"));
				ParamMap.put("adv_id",devicePackage.getString("adv_id"));
			}catch(Exception e){
			}
		}catch(JSONException e) {
			// A JSONException after the bean is created, such as from the evtelix reads, still
			// returns the partly filled bean.
			e.printStackTrace();
		}
		return initBean;
	}

	/**
	 * The URLs and device package info are left out of this text.
	 */
	@Override
	public String toString() {
		return "InitBean{" +
				"union=" + union +
				", evtelix=" + evtelix +
				'}';
	}
}
