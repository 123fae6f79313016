package com.mobile.bizo.tattoolibrary;

import java.util.Calendar;
import java.util.Comparator;

final class CalendarDayComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return CalendarDayComparator.compareDays((Calendar)o1, (Calendar)o2);
    }

    private CalendarDayComparator() {
    }

    CalendarDayComparator(byte ignored) {
        this();
    }

    /**
     * @return negative number if first day is earlier
     *          positive number if second day is earlier
     *          0 - if both days are the same
     */
    public static int compareDays(Calendar c1, Calendar c2) {
        if(c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR))
            return c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
        else if(c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH))
            return c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
        return c1.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH);
    }
}
