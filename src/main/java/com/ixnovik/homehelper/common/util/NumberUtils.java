/*
 * Input checks for phone numbers and passwords, plus fixed-decimal number text. Null input fails
 * the checks instead of throwing.
 */
package com.ixnovik.homehelper.common.util;

import java.util.Locale;
import java.util.regex.Pattern;

public class NumberUtils {

    /**
     * Mainland mobile numbers: 11 digits starting with 13..19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Login passwords: 6 to 16 letters or digits.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isPassWordFit(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Locale.US keeps a dot as the separator, e.g. 3.14159 gives "3.14".
     */
    public static String formatDouble2(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * No decimals, rounding half up: 2.6 gives "3".
     */
    public static String formatDouble0(double d) {
        return String.format(Locale.US, "%.0f", d);
    }

    /**
     * One decimal, e.g. 4.56f gives "4.6".
     */
    public static String formatFloat1(float f) {
        return String.format(Locale.US, "%.1f", f);
    }
}
