/*
 * A single static helper that reformats date text from one pattern to another.
 */
package com.lanlavel.customer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date text conversions.
 */
public class DateTimeUtils {

    /**
     * Rewrites a date from one pattern to another, e.g. "2019-03-05 14:30" with "yyyy-MM-dd HH:mm"
     * and "hh:mm a, dd-MMM-yyyy" gives "02:30 PM, 05-Mar-2019". Text that doesn't match the input
     * pattern is returned unchanged.
     */
    public static String parseDateTime(String value, String inputPattern, String outputPattern) {
        try {
            // Both formatters are made on each call and use the default locale, so month and AM/PM
            // names follow the device language. parse accepts text that starts with a matching
            // date and ignores the rest.
            return new SimpleDateFormat(outputPattern).format(new SimpleDateFormat(inputPattern).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }
}
