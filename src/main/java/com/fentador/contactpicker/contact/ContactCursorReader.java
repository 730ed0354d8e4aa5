/*
 * Static helpers that copy one column of a cursor's current row into a Contact; the caller
 * positions the cursor and supplies the column index. Null or empty strings leave the contact's
 * field untouched, so it stays null. Phone numbers are appended to the contact's list rather than
 * replacing it, so one contact can collect several.
 */
package com.fentador.contactpicker.contact;

import android.database.Cursor;
import android.net.Uri;

import com.fentador.utils.AppUtils;

public class ContactCursorReader {

    static void readDisplayName(Cursor cursor, Contact contact, int columnIndex) {

        String displayName = cursor.getString(columnIndex);

        // With no name set, the contact sorts after all named ones in Contact.compareTo.
        if (displayName == null || displayName.isEmpty()) {
            return;
        }

        contact.setDisplayName(displayName);
    }

    static void readColor(Cursor cursor, Contact contact, int columnIndex) {
        contact.setColor(cursor.getInt(columnIndex));
    }

    /**
     * Strings longer than 10 characters, counted before cleanup, are cleaned of spaces, signs, a
     * leading 0 and the country code; shorter ones are stored as they are. Empty values leave the
     * contact unchanged.
     */
    public static void readPhoneNumber(Cursor cursor, Contact contact, int columnIndex) {

        String phoneNumber = cursor.getString(columnIndex);

        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return;
        }

        // Example: "(012) 345-678901" has 16 characters; removing whitespace and every
        // non-alphanumeric character gives "012345678901", and dropping the leading 0 gives
        // "12345678901". Letters survive the filter.
        if (phoneNumber.length() > 10) {
            phoneNumber = phoneNumber.replaceAll("\\s+", "");
            phoneNumber = phoneNumber.replaceAll("[^a-zA-Z0-9]", "");
            if (phoneNumber.contains("+")) {
                phoneNumber = phoneNumber.replace("+", "");
            }
            if (phoneNumber.startsWith("0")) {
                phoneNumber = phoneNumber.substring(1, phoneNumber.length());
            }
            // Strip the country code prefix from long numbers
            if (phoneNumber.startsWith(AppUtils.getCountryCodeDigits()) && phoneNumber.length() > 10) {
                // Drops exactly the first two characters, and only when the number is still longer
                // than 10 after the earlier steps.
                phoneNumber = phoneNumber.substring(2, phoneNumber.length());
            }

        }
        contact.getPhoneNumbers().add(phoneNumber);


    }

    static void readFavorite(Cursor cursor, Contact contact, int columnIndex) {
        // Any non-zero value counts as a favorite, not just 1.
        contact.setFavorite(cursor.getInt(columnIndex) != 0);
    }

    static void readThumbnailUri(Cursor cursor, Contact contact, int columnIndex) {

        String thumbnailUri = cursor.getString(columnIndex);

        if (thumbnailUri == null || thumbnailUri.isEmpty()) {
            return;
        }

        // The thumbnail is only parsed into a Uri when the column holds text.
        contact.setThumbnailUri(Uri.parse(thumbnailUri));
    }

}
