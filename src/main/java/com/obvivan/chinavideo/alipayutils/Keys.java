/*
 * Holds fixed Alipay partner and seller identifiers and an RSA public key as static constants in a
 * final class with no behavior.
 */
package com.obvivan.chinavideo.alipayutils;

public final class Keys {
	// 支付宝合作者账号
	public static final String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 支付宝卖家账号
	public static final String DEFAULT_SELLER = "seller@example.com";

	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCog0K9IYFiTbTb0hr2Y0wCv5A7jZkbz/cRAtMNBR3ITe0eKF8RJbcv6L5ABCtYo2FLufzbS4Ak3EF8gcT+kpPh/35S6EXUvnklVIPKQfklSLQqZ1SAZ/zhPbjRjOYq81pfzUWy7iLYj8ndW/tdPSc9sRo0PNEGMDi5Louo6t5hlwIDAQAB";

}
