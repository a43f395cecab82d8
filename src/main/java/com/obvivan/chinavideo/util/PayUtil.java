package com.obvivan.chinavideo.util;

/**
 * Holder type of the card recharge screen's payment field; the card flow itself goes through
 * Utils and HttpUtils.
 */
public class PayUtil {
}
