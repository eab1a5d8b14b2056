/*
 * Computes completed years of age from the birth date inside an ID number, against the device's
 * current date. The number given to the method wins, and the constructor's number is the fallback.
 */
package cn.evtelix.gamesdk.base.utils;

import java.util.Calendar;

/**
 * 从身份证号取出生日期算周岁（18位第7-14位，15位第7-12位为yyMMdd，年份补19）
 */
public class IDCardInfoExtractor {

    private final String idCard;

    public IDCardInfoExtractor(String idCard) {
        this.idCard = idCard;
    }

    /**
     * @return 到今天的周岁；号码为空时按构造时的号码计算，格式不对时为 -1
     */
    public int getAgeByPsptNo(String psptNo) {
        // Only a null argument falls back to the stored number. An empty string is used as is and
        // yields -1.
        String no = psptNo != null ? psptNo : idCard;
        String birth;
        if (no != null && no.length() == 18) {
            birth = no.substring(6, 14);
        } else if (no != null && no.length() == 15) {
            // A 15-digit number holds a six-digit yyMMdd date, so the year is prefixed with 19 to
            // get the same eight-digit layout as the 18-digit case.
            birth = "19" + no.substring(6, 12);
        } else {
            return -1;
        }
        // Requiring eight digits means the parseInt calls below cannot throw on this text.
        if (!birth.matches("\\d{8}")) {
            return -1;
        }
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        Calendar now = Calendar.getInstance();
        // Starts from the plain year difference, then takes one off if this year's birthday has
        // not come yet. Example: birth month 6 day 15 and today month 6 day 14 gives the
        // difference minus one; on day 15 it stays as is.
        int age = now.get(Calendar.YEAR) - year;
        // Calendar.MONTH counts from 0, so one is added to compare with the 1-based month from the
        // number.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
