/*
 * formatDouble rounds through PriceFormatUtils, giving whole-number text with no exponent.
 */
package com.common.common.utils;

public class NumberUtil {
    public static String formatDouble(double value) {
        return PriceFormatUtils.formatPrice(value);
    }
}
