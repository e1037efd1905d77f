/*
 * Shifts a date by whole calendar days in the default time zone, keeping its wall-clock time.
 */
package com.prilefen.commom.lang;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * @return date之后第days天的同一时刻
	 */
	public static Date getNextDate(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}
}
