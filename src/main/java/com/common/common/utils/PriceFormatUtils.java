/*
 * Turns prices and numbers into text and parses loosely typed values, falling back to fixed values
 * on null or bad input.
 */
package com.common.common.utils;

public class PriceFormatUtils {
    /**
     * Whole number, no ".0" and no exponent: 0.0025 * 1e6 gives "2500", 737 gives "737".
     * Prices here are micros (or ids), so a fraction is rounded to the nearest whole unit.
     */
    public static String formatPrice(double value) {
        // Math.round(double) returns a long, so halves round up (2.5 gives 3, -2.5 gives -2) and
        // NaN gives 0.
        return String.valueOf(Math.round(value));
    }

    public static String format(double value) {
        return formatPrice(value);
    }

    public static String formatNumber(double value) {
        return formatPrice(value);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String toStringOrDefault(Object value, String def) {
        return value == null ? def : value.toString();
    }

    /** Null or unparseable gives 0. */
    public static double toDouble(Object value) {
        // A null value never reaches toString, so null gives 0 rather than an exception.
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Unparseable gives def. */
    public static Long parseLong(String s, long def) {
        try {
            // Catching RuntimeException covers a null s, whose trim throws NullPointerException,
            // as well as NumberFormatException; both give def.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
