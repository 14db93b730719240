/*
 * Calendar-based day helpers using the device's default time zone and locale.
 */
package com.qq.e.comm.plugin.util;

import java.util.Calendar;

public class TimeUtil {
    /**
     * Local midnight of today plus the given number of days, in ms.
     */
    public static long getDayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Adding after zeroing the time lets Calendar carry into month and year, so -1 on a
        // month's first day gives midnight of the previous month's last day.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /**
     * Today as yyyyMMdd, for example 20261216.
     */
    public static int getToday() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the + 1; each part gets its own digits, so later days
        // give larger numbers.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
