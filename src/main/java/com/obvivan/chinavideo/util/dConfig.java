package com.obvivan.chinavideo.util;

/**
 * Screen scale against the 720x1280 design size.
 */
public class dConfig {

	public static float scaleX = 1f;
	public static float scaleY = 1f;

	public static void initScale(int screenWidth, int screenHeight) {
		scaleX = screenWidth / 720f;
		scaleY = screenHeight / 1280f;
	}
}
