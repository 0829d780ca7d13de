/*
 * Reports whether the current month, by the device's default calendar, is December or January.
 */
package vallevik.findacat.utils;

import java.util.Calendar;

public class DateUtils {

    public static boolean isNewYearPeriod() {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        return currentMonth == Calendar.DECEMBER || currentMonth == Calendar.JANUARY;
    }
}
