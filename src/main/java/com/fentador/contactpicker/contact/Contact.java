/*
 * Holds one entry of the contact picker: its fixed id, display name, photo and thumbnail URIs,
 * title, growable email and phone lists, favorite and selected flags, and a color chosen at
 * construction by ContactColors.pickColor(). Equality and hashing use only contactId, while
 * natural ordering uses the display name, so two different contacts with the same name compare as
 * 0 yet are not equal.
 */
package com.fentador.contactpicker.contact;

import android.net.Uri;

import com.fentador.contactpicker.ContactColors;

import java.util.ArrayList;
import java.util.List;

public class Contact implements Comparable<Contact> {

    private final long contactId;
    private String displayName;
    private Uri photoUri;
    private Uri thumbnailUri;
    private String title;
    private List<String> emailAddresses = new ArrayList<>();
    private List<String> phoneNumbers = new ArrayList<>();
    private boolean favorite;
    /**
     * Replaced straight away by the constructor's pick, so this initial value only holds until the
     * constructor body runs.
     */
    private int color = -16776961;
    private boolean selected;

    public Contact(long contactId) {
        this.contactId = contactId;
        color = ContactColors.pickColor();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list, not a copy; ContactCursorReader appends to it directly, and
     * duplicates are not filtered.
     */
    public List<String> getEmailAddresses() {
        return emailAddresses;
    }

    public long getContactId() {
        return contactId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // An exact class match is required, so an instance of a subclass never equals a plain
        // Contact.
        if (o == null || Contact.class != o.getClass()) {
            return false;
        }

        Contact contact = (Contact) o;

        // Name, flags and lists are ignored, so a copy with a different selection state still
        // matches in sets and maps.
        return contactId == contact.contactId;

    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves; id 5 hashes to 5.
        return (int) (contactId ^ (contactId >>> 32));
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // The color is picked once in the constructor; later values are ignored.
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    @Override
    public int compareTo(Contact contact) {
        // Orders by display name. Contacts without a name sort after named ones and equal to each
        // other.
        if (displayName == null) {
            return contact.displayName == null ? 0 : 1;
        }
        if (contact.displayName == null) {
            return -1;
        }
        // String.compareTo is case-sensitive by UTF-16 code unit, so "Zed" sorts before "adam".
        return displayName.compareTo(contact.displayName);
    }
}
