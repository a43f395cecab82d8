package com.obvivan.chinavideo.util;

import java.math.BigDecimal;

/**
 * Bean amounts arrive as text; these compare them as decimals.
 */
public class ConsumpUtil {

	/** An empty or unreadable amount counts as 0. */
	public static BigDecimal parseBigDecimal(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	/** Whether the balance covers the price. */
	public static boolean compare(String balance, String price) {
		return parseBigDecimal(balance).compareTo(parseBigDecimal(price)) >= 0;
	}
}
