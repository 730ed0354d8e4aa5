package com.fentador.contactpicker.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Reads the device's contacts that have a phone number, one Contact per contact id, with its
 * display name, numbers (through ContactCursorReader), starred flag and thumbnail. The work runs
 * when the Observable is subscribed to, on the subscriber's scheduler.
 */
public class ContactLoader {

    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.STARRED,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
    };

    private ContactLoader() {
    }

    public static Observable<Contact> load(final Context context) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        return Observable.create(new ObservableOnSubscribe<Contact>() {
            @Override
            public void subscribe(ObservableEmitter<Contact> emitter) {
                Map<Long, Contact> contacts = new LinkedHashMap<>();
                Cursor cursor = null;
                try {
                    cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
                    if (cursor != null) {
                        int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                        int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int starredColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED);
                        int thumbnailColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
                        while (cursor.moveToNext() && !emitter.isDisposed()) {
                            long id = cursor.getLong(idColumn);
                            Contact contact = contacts.get(id);
                            if (contact == null) {
                                contact = new Contact(id);
                                contacts.put(id, contact);
                                if (nameColumn >= 0) {
                                    ContactCursorReader.readDisplayName(cursor, contact, nameColumn);
                                }
                                if (starredColumn >= 0) {
                                    ContactCursorReader.readFavorite(cursor, contact, starredColumn);
                                }
                                if (thumbnailColumn >= 0) {
                                    ContactCursorReader.readThumbnailUri(cursor, contact, thumbnailColumn);
                                }
                            }
                            if (numberColumn >= 0) {
                                ContactCursorReader.readPhoneNumber(cursor, contact, numberColumn);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                    return;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                for (Contact contact : contacts.values()) {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    emitter.onNext(contact);
                }
                emitter.onComplete();
            }
        });
    }
}
