package cn.com.selberel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * @return the date of "yyyy-MM-dd", or null when it does not parse
	 */
	public static Date parseDate(String text) {
		try {
			// Each call builds its own format, so threads calling at once share none.
			return new SimpleDateFormat("yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Reads a purchase date as the UPS gives it: "yyyy-MM-dd" once the caller has reordered it,
	 * else "MMddyyyy". Null when neither parses.
	 */
	public static Date parseFormatMMddyyyy(String text) {
		Date date = parseDate(text);
		// The "MMddyyyy" form is tried only when "yyyy-MM-dd" fails.
		if (date == null) {
			try {
				date = new SimpleDateFormat("MMddyyyy").parse(text);
			} catch (ParseException e) {
			}
		}
		return date;
	}

	/** The date as "MMddyyyy", the form of the PBRPD command; "" for no date. */
	public static String getFormatMMddyyyy(Date date) {
		return date == null ? "" : new SimpleDateFormat("MMddyyyy").format(date);
	}

	public static String getFormatTimestamp(Date date) {
		// Unlike getFormatMMddyyyy, there is no null check here.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String getNowDate(String pattern) {
		// pattern is a SimpleDateFormat pattern; an invalid one throws IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
