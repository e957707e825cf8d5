/*
 * Holds SimpleDateFormat patterns and two helpers that format a millisecond timestamp or a Date in
 * the default time zone and locale; formatDate gives an empty string for null.
 */
package com.dalretec.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String COMPACT_DATE_FORMAT = "yyyyMMdd";
	public static String MONTH_FORMAT = "yyyy-MM";
	public static String YEAR_FORMAT = "yyyy";
	public static String HOUR_FORMAT = "yyyy-MM-dd HH";
	/**
	 * Appended to a DATE_FORMAT string to give the first or last second of that day in
	 * DATETIME_FORMAT shape.
	 */
	public static String MIDNIGHT_START_SUFFIX = " 00:00:00";
	public static String DAY_END_SUFFIX = " 23:59:59";
	public static String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static String COMPACT_MINUTE_FORMAT = "yyyyMMddHHmm";
	public static String TIME_FORMAT = "HH:mm";
	
	/**
	 * millis counts from the Unix epoch; an invalid pattern throws IllegalArgumentException.
	 */
	public static String formatMillis(long millis, String format) {
		Date date = new Date(millis);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	public static String formatDate(Date date, String format) {
		return date != null ? new SimpleDateFormat(format).format(date) : "";
	}
}
