package cn.com.selberel.util;

import java.math.BigDecimal;

public class MathUtils {

	/**
	 * Rounds half up to the given number of decimal places, e.g. round(77.25f, 1) is 77.3.
	 */
	public static float round(float value, int digits) {
		// Rounds the float's printed decimal, not its exact binary value.
		return new BigDecimal(Float.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
