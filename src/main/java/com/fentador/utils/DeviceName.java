/*
 * Builds a readable device name from the manufacturer and model that Build reports, without
 * repeating the manufacturer when the model already starts with it.
 */
package com.fentador.utils;

import android.os.Build;
import android.text.TextUtils;

public class DeviceName {
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test ignores case: manufacturer "acme" with model "ACME x2" gives "ACME X2",
        // while model "x2" gives "Acme x2".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }


    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s))
            return s;

        char[] arr = s.toCharArray();
        boolean capitalizeNextChar = true;
        String phrase = "";

        // Only the first letter at the start or after whitespace is upper-cased, skipping leading
        // non-letters, so "1ab cd" becomes "1Ab Cd"; all other characters keep their case.
        for (char c : arr) {
            if (capitalizeNextChar && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNextChar = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNextChar = true;
            }

            phrase += c;
        }

        return phrase;
    }


}
