/*
 * Formats and parses dates and durations with SimpleDateFormat and Calendar in the default time
 * zone. Most methods build a new formatter per call. The two ThreadLocal formats give each thread
 * its own instance for parseDateTime and getRelativeTime. getRelativeTime parses a "yyyy-MM-dd
 * HH:mm:ss" string and turns it into a minutes, hours, days or plain-date label relative to now.
 */
package com.mj.tv.appstore.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	// 格式：年-月-日--小时:分钟:秒
	private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal() {
		// Called from initialValue, so each thread builds its own formatter on its first get();
		// SimpleDateFormat keeps mutable state and must not be shared across threads.
		protected SimpleDateFormat createFormat() {
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return dateTimeFormat;
		}

	    @Override
		protected Object initialValue() {
			return createFormat();
		};
	};
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal() {
		protected SimpleDateFormat createFormat() {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format;
		}

	    @Override
		protected Object initialValue() {
			return createFormat();
		};
	};

	public static String getDatePlus1() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
		Date date = new Date();
		// Date normalizes an out-of-range day, so going past month end rolls into the next month;
		// the other getDatePlus variants differ only in offset, and getDatePlus5 also prints the
		// year.
		date.setDate(date.getDate() + 1);
		String dateString = formatter.format(date);
		return dateString;
	}

	public static String getDatePlus2() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
		Date date = new Date();
		date.setDate(date.getDate() + 2);
		String dateString = formatter.format(date);
		return dateString;
	}

	public static String getDatePlus3() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
		Date date = new Date();
		date.setDate(date.getDate() + 3);
		String dateString = formatter.format(date);
		return dateString;
	}
	public static String getDatePlus4() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
		Date date = new Date();
		date.setDate(date.getDate() + 4);
		String dateString = formatter.format(date);
		return dateString;
	}

	public static String getDatePlus5() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		date.setDate(date.getDate() + 5);
		String dateString = formatter.format(date);
		return dateString;
	}
	public static String getToday() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * Example: 3725000 ms is 3725 s, 62 min and 1 h, giving "01:02:05"; below one hour only
	 * "MM:SS" is shown, and hours never wrap, so 25 hours prints as 25.
	 */
	public static String formatDuration(int milliseconds) {
		int seconds = milliseconds / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;


		int realSeconds = seconds % 60;
		int realMinutes = minutes % 60;
		int realHours = hours;

		return realHours > 0 ? String.format("%02d:%02d:%02d", realHours, realMinutes, realSeconds) : String.format("%02d:%02d",  realMinutes, realSeconds);
	}

	/**
	 * 将时间戳转化为yyyy-MM-dd HH:mm:ss格式的时间
	 *
	 * @param milSecond
	 * @return
	 */
	public static String formatDateTime(long milSecond) {
		Date date = new Date(milSecond);

		// 设置日期格式

		java.util.GregorianCalendar calendar = new java.util.GregorianCalendar();

		calendar.setTime(date);

		java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		date = calendar.getTime();

		return simpleDateFormat.format(date);
	}


	/**
	 * 时间格式化
	 *
	 * @param date
	 *            时间字符串
	 * @return
	 */
	public static String getRelativeTime(String date) throws Exception{
		// 时间格式分为三种，都是从当前时间算起
		/**
		 * 如果当日内有发表，则以小时为单位，如“3小时前”，不足1小时以“分钟”为单位，如“3分钟前”；
		 * 如果大于1天小于等于10天，则以天为单位，如“4天前”；
		 * 如果大于10天，则以yyyy-MM-dd格式的具体日期表示。
		 */
		String result = "";

		// Text that does not match the pattern yields null here and the label "Unknown".
		Date dateTime = parseDateTime(date);
		if (dateTime == null) { // 数据格式不正确
			return "Unknown";
		}

		int hours;
		long minutes;
		Calendar currentTime = Calendar.getInstance();

		String nowDateStr = DATE_FORMAT.get().format(currentTime.getTime());
		String dateStr = DATE_FORMAT.get().format(dateTime);

		// Same-day is decided by comparing local yyyy-MM-dd strings; elapsed time is truncated to
		// whole hours, and under one hour it is shown in minutes, never fewer than 1.
		if (nowDateStr.equals(dateStr)) { // today

			hours = (int) ((currentTime.getTimeInMillis() - dateTime
					.getTime()) / (60 * 60 * 1000));

			if (hours == 0) {
				minutes = Math
						.max(
								(currentTime.getTimeInMillis() - dateTime
										.getTime())
										/ (60 * 1000), 1);

				result = minutes + "分钟前";
			} else {
				result = hours + "小时前";
			}

		} else { // not today
			// Dividing epoch milliseconds by a day counts UTC days, so two different local dates
			// can still give days == 0, which falls back to hours and minutes. Days 1 and 2 get
			// fixed words, 3 to 10 get a count and more than 10 get the date. A negative count,
			// from a later date, matches no branch and leaves the result empty.
			long dateTimeDays = dateTime.getTime() / (24 * 60 * 60 * 1000);
			long currentTimeDays = currentTime.getTimeInMillis()
					/ (24 * 60 * 60 * 1000);

			int days = (int) (currentTimeDays - dateTimeDays);

			if (days == 0) {
				hours = (int) ((currentTime.getTimeInMillis() - dateTime
						.getTime()) / (60 * 60 * 1000));

				if (hours == 0) {
					minutes = Math.max(
							(currentTime.getTimeInMillis() - dateTime
									.getTime())
									/ (60 * 1000), 1);

					result = minutes + "分钟前";
				} else {
					result = hours + "小时前";
				}

			} else if (days == 1) {
				result = "昨天";
			} else if (days == 2) {
				result = "前天";
			} else if (days > 2 && days <= 10) {
				result = days + "天前";
			} else if (days > 10) {
				result = DATE_FORMAT.get().format(dateTime);
			}
		}

		return result;

	}

	/**
	 * 解析格式为yyyy-MM-dd HH:mm:ss格式的时间
	 *
	 * @param date
	 * @return
	 */
	public static Date parseDateTime(String date) throws Exception {
		try {
			// Only ParseException becomes null; any other exception propagates to the caller.
			return DATE_TIME_FORMAT.get().parse(date);
		} catch (ParseException e) {
			return null;

		}
	}

	public static String formatNow(String formatString) {
		return new SimpleDateFormat(formatString).format(new Date(System.currentTimeMillis()));
	}

	public static String formatTime(long milSecond) {
		Date date = new Date(milSecond);

		// 设置日期格式

		java.util.GregorianCalendar calendar = new java.util.GregorianCalendar();

		calendar.setTime(date);

		// Formats the clock time of a timestamp in the default zone, not a duration.
		java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("HH:mm:ss");

		date = calendar.getTime();

		return simpleDateFormat.format(date);
	}

	public static String formatSeconds(long milSecond) {
		Date date = new Date(milSecond);

		// 设置日期格式

		java.util.GregorianCalendar calendar = new java.util.GregorianCalendar();

		calendar.setTime(date);

		// The "s" pattern prints only the unpadded seconds field of that instant, e.g. 65000 ms
		// gives "5".
		java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("s");

		date = calendar.getTime();

		return simpleDateFormat.format(date);
	}

	public static int daysBetween(Date smdate, Date bdate) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(smdate);

		Calendar cal2 = new GregorianCalendar();
		cal2.setTime(bdate);

		// Takes the day-of-year difference, then adds the length of each year from smdate's year
		// up to bdate's. Example: the last day of a 365-day year to the first day of the next
		// gives 1 − 365 = −364, plus 365 = 1. bdate's year must not be before smdate's, because
		// the loop only moves forward.
		int days = cal2.get(Calendar.DAY_OF_YEAR)
				- cal.get(Calendar.DAY_OF_YEAR);
		System.out.println("days=" + days);

		int y2 = cal2.get(Calendar.YEAR);
		if (cal.get(Calendar.YEAR) != y2) {
			cal = (Calendar) cal.clone();
			do {
				days += cal.getActualMaximum(Calendar.DAY_OF_YEAR);// 得到当年的实际天数
				cal.add(Calendar.YEAR, 1);
			} while (cal.get(Calendar.YEAR) != y2);
		}

		return days;
	}

	public static String formatDate(Date date, String formatString) {
		SimpleDateFormat format = new SimpleDateFormat(formatString);
		return format.format(date);
	}
	public static Date addDays(Date date, int num) {
		Calendar startDT = Calendar.getInstance();
		startDT.setTime(date);
		// Adding to DAY_OF_MONTH carries into months and years, and num may be negative.
		startDT.add(Calendar.DAY_OF_MONTH, num);
		return startDT.getTime();
	}
	public static String addDaysAndFormat(Date date, Integer num, String formatString) {
		SimpleDateFormat format = new SimpleDateFormat(formatString);
		Calendar startDT = Calendar.getInstance();
		startDT.setTime(date);
		startDT.add(Calendar.DAY_OF_MONTH, num);
		return format.format(startDT.getTime());
	}
	public static Date parseDate(String dateStr, String formatString) {
		SimpleDateFormat startFormat = new SimpleDateFormat(formatString);
		Date startDate = null;
		try {
			// Any parse failure, including a null string, gives null; an invalid pattern throws
			// from the constructor, outside the try.
			startDate = startFormat.parse(dateStr);
		} catch (Exception e) {
			return null;
		}
		return startDate;
	}
}
