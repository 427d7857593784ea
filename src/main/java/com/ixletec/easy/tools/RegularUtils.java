/*
 * Checks that a string is a 1 followed by exactly ten digits; null gives false.
 */
package com.ixletec.easy.tools;

public class RegularUtils {
    /** 11 digits starting with 1. */
    public static boolean isMobileSimple(String input) {
        return input != null && input.matches("^1\\d{10}$");
    }
}
