/*
 * Decides whether the device's security patch level is on or after a fixed cutoff by parsing both
 * dates as yyyy-MM-dd and comparing them as calendars.
 */
package com.pspdfkit.internal.utilities;

import android.os.Build;

import com.pspdfkit.utils.PdfLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SecurityUtils {

    private static final String LOG_TAG = "PSPDF.SecurityUtils";

    /**
     * When false, device is susceptible to the stagefright vulnerability.
     */
    public static boolean isDeviceStagefrightPatched() {
        return isFirstDateComingAfterSecondDate(Build.VERSION.SECURITY_PATCH, "2016-02-01");
    }

    public static boolean isFirstDateComingAfterSecondDate(String firstDateString, String secondDateString) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        GregorianCalendar calendar1 = new GregorianCalendar();
        try {
            // When parsing fails, the calendar keeps the current time it was created with, so an
            // unreadable date is compared as if it were now.
            calendar1.setTime(formatter.parse(firstDateString));
        } catch (ParseException e) {
            PdfLog.e(LOG_TAG, e, "Unable to parse date: " + firstDateString);
        }

        Calendar calendar2 = new GregorianCalendar();
        try {
            calendar2.setTime(formatter.parse(secondDateString));
        } catch (ParseException e) {
            PdfLog.e(LOG_TAG, e, "Unable to parse date: " + secondDateString);
        }

        // Equal dates also count, so 2016-02-01 against 2016-02-01 returns true.
        return calendar1.after(calendar2) || calendar1.equals(calendar2);
    }
}
