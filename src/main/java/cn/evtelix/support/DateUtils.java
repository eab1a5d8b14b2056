/*
 * Formats a Date to the second in the default time zone, using a new formatter on each call.
 */
package cn.evtelix.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String dateToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
