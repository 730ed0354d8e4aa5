/*
 * Validates GSTIN strings in two stages: a regular-expression check of the 15-character layout,
 * then recomputing the final check character from the first 14 and comparing it with the given
 * one.
 */
package com.fentador.utils;

public class GstinValidator {
    /**
     * Checks whether the passed string matches the GSTIN pattern and carries a valid check digit.
     */
    public static boolean isValidGstin(String value) {
        if (matchesPattern(value, "[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}")) {
            try {
                // Reached only after the pattern passed, so the trimmed input has exactly 15
                // letters and digits.
                return checksumMatches(value);
            } catch (Exception ignore) {
                ignore.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private static boolean checksumMatches(String fullGstr) throws Exception {
        Boolean matches = false;
        // Drops the last character of the trimmed input so withCheckDigit rebuilds all 15; the
        // comparison below ignores letter case.
        String gstNo = fullGstr.trim().substring(0, fullGstr.trim().length() - 1);
        String fullGcin = GstinValidator.withCheckDigit(gstNo);

        if (fullGstr.trim().equalsIgnoreCase(fullGcin)) {
            matches = true;
        }

        return matches;
    }

    public static boolean matchesPattern(String verifyString, String pattern) {
        verifyString = verifyString.trim();
        boolean answer = false;
        answer = verifyString.matches(pattern);
        return answer;
    }

    public static String withCheckDigit(String gstr) {
        int modulus = 36;
        char[] chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        int sum = 0;
        int addend = 0;
        boolean even = false;
        int cpCount;
        String normalized = gstr.trim().toUpperCase();
        cpCount = modulus; // number of characters in the alphabet, i.e. 36
        char cp;
        int codePoint;
        // Walks from the rightmost character, doubling every second value starting with the
        // rightmost and adding quotient and remainder by 36; for "1A", 'A' gives 20, then '1'
        // gives 1, sum 21, remainder (36 - 21) % 36 = 15, so 'F' is appended.
        for (int i = normalized.length() - 1; i >= 0; i--) {
            cp = normalized.charAt(i);
            // positional value of the character in the alphabet, i.e. A = 10, B = 11, ...
            codePoint = -1;
            for (int i1 = 0; i1 < chars.length; i1++) {
                if (chars[i1] == cp) {
                    codePoint = i1;
                }
            }
            addend = even ? 1 * codePoint : 2 * codePoint;
            even = !even;
            sum += addend / cpCount + addend % cpCount;
        }
        // The outer % 36 maps a sum that is already a multiple of 36 to 0 rather than 36.
        int remainder = (modulus - (sum % modulus)) % modulus;
        // Appends to the input as given, not to the trimmed uppercase copy.
        return gstr + chars[remainder];
    }
}
