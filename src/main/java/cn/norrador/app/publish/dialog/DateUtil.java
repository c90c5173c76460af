package cn.norrador.app.publish.dialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic for the pickers.
 */
public class DateUtil {

    /**
     * date moved by amount units of the Calendar field (e.g. Calendar.MINUTE, Calendar.DATE).
     */
    public static Date addTime(Date date, int calendarField, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }
}
