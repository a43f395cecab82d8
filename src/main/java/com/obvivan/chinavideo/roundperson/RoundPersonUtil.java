/*
 * Groups string constants shared by this package: two key names and three type values.
 */
package com.obvivan.chinavideo.roundperson;

public class RoundPersonUtil
{
	public static String ROUND_TYPE_KEY = "ROUND_PERSON_TYPE";
	public static String ROUND_IS_SHOW = "IS_SHOW";
	public static String ONLY_ZHUBO = "zhubo";
	public static String ONLY_PLAYER = "player";
	public static String ALL_PERSON = "all";
}
