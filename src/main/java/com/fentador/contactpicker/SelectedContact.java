/*
 * Parcelable snapshot of a Contact: name, favorite flag, photo and thumbnail URIs, email addresses
 * and phone numbers. The activity uses it to read each chosen contact's name and first phone
 * number during import. writeToParcel and the Parcel constructor have to keep the same field order
 * and types, or values would be read into the wrong fields.
 */
package com.fentador.contactpicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.fentador.contactpicker.contact.Contact;

import java.util.ArrayList;
import java.util.List;

public class SelectedContact implements Parcelable {
    public static final Creator<SelectedContact> CREATOR = new Creator<SelectedContact>() {
        @Override
        public SelectedContact createFromParcel(Parcel in) {
            return new SelectedContact(in);
        }

        @Override
        public SelectedContact[] newArray(int size) {
            return new SelectedContact[size];
        }
    };
    private String name;
    private boolean starred;
    private Uri photoUri;
    private Uri thumbnailUri;
    private List<String> emails = new ArrayList<>();
    private List<String> phoneNumbers = new ArrayList<>();

    /**
     * The emails and numbers are copied into this object's own lists, so later changes to the
     * Contact's lists do not show up here.
     */
    public SelectedContact(Contact contact) {
        name = contact.getDisplayName();
        starred = contact.isFavorite();
        photoUri = contact.getPhotoUri();
        thumbnailUri = contact.getThumbnailUri();

        emails.clear();
        emails.addAll(contact.getEmailAddresses());

        phoneNumbers.clear();
        phoneNumbers.addAll(contact.getPhoneNumbers());
    }

    public String getName() {
        return name;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // The boolean goes out as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (starred ? 1 : 0));
        dest.writeParcelable(photoUri, flags);
        dest.writeParcelable(thumbnailUri, flags);
        dest.writeStringList(emails);
        dest.writeStringList(phoneNumbers);
    }

    protected SelectedContact(Parcel in) {
        name = in.readString();
        starred = in.readByte() != 0;
        photoUri = in.readParcelable(Uri.class.getClassLoader());
        thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        // The lists read back are new ArrayLists that replace the empty lists set up at the field
        // declarations.
        emails = in.createStringArrayList();
        phoneNumbers = in.createStringArrayList();
    }
}
