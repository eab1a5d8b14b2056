/*
 * Runs on each SMS content change and reads only the newest inbox message, so a code in an older
 * message is never picked up.
 */
package cn.evtelix.core.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import cn.evtelix.core.impl.login.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信收件箱，读到6位验证码后以 LoginActivity.MSG_RECEIVED_CODE 发给 handler
 */
public class SmsObserver extends ContentObserver {
    private final Context context;
    private final Handler handler;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                // Matches exactly six digits with no digit on either side: "code 123456." gives
                // 123456, while "12345678" gives nothing.
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)").matcher(cursor.getString(0));
                if (matcher.find()) {
                    handler.obtainMessage(LoginActivity.MSG_RECEIVED_CODE, matcher.group()).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
