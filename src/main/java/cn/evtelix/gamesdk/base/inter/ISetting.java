/*
 * Channel settings: a notify URL setter, a resume-login flag and a hook for agreement acceptance.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/**
 * 描述：渠道设置项
 */
public interface ISetting {

    void setChannelNotifyUrl(String url);

    boolean isResumeLogin();

    void onUserAgreedAgreement(Activity activity);
}
