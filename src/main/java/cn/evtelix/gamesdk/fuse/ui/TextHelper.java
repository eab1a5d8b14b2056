/*
 * Builds styled text from a string that marks its links with brackets, attaching WpClickSpan
 * instances so the listener learns by number which link was tapped.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 描述：文字工具
 */
public class TextHelper {

    /**
     * 把文字中每一对[]里的内容变成可点击的链接（去掉括号），编号按出现顺序从1开始
     */
    public static CharSequence getLinkSpan(int color, String text, WpClickSpan.OnSpanClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int id = 0;
        int index = 0;
        while (index < text.length()) {
            int start = text.indexOf('[', index);
            // With no '[' left, or a '[' that is never closed, end stays -1 and the rest is copied
            // as plain text.
            int end = start < 0 ? -1 : text.indexOf(']', start);
            if (end < 0) {
                builder.append(text.substring(index));
                break;
            }
            builder.append(text, index, start);
            int spanStart = builder.length();
            builder.append(text, start + 1, end);
            // Example: "Read [terms] and [privacy]" becomes "Read terms and privacy", with id 1 on
            // terms and id 2 on privacy; "[]" gives an empty span that still uses up an id.
            builder.setSpan(new WpClickSpan(++id, color, listener), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Scanning resumes after the ']'; a stray ']' before the next '[' stays as plain text.
            index = end + 1;
        }
        return builder;
    }
}
