package com.fentador.contactpicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.fentador.R;
import com.fentador.contactpicker.contact.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Configures and launches MultiContactPickerActivity through its Builder.
 */
public class ContactPicker {

    /**
     * Convert a list of contact to a list of selected contact.
     */
    static ArrayList<SelectedContact> toSelectedContacts(List<Contact> contacts) {
        ArrayList<SelectedContact> selectedContacts = new ArrayList<>();
        for (Contact contact : contacts) {
            selectedContacts.add(new SelectedContact(contact));
        }
        return selectedContacts;
    }

    /**
     * The Builder for configuring and launching the picker.
     */
    public static class Builder implements Serializable {

        /**
         * Marked transient so the builder can travel as a Serializable intent extra. On the
         * receiving side both fields are null.
         */
        protected transient Activity activity;
        protected transient Fragment fragment;

        /**
         * A value of 0 means unset for these four colors, and the activity then keeps the view's
         * own color.
         */
        protected int bubbleColor;
        protected int bubbleTextColor;
        protected int handleColor;
        protected int trackColor;
        protected int themeRes = R.style.MultiContactPicker_Azure;
        /**
         * An Integer so that null can mean "use the theme default"; tintMenuIcon skips null.
         */
        protected Integer menuIconColor;
        protected boolean hideScrollbar;
        protected boolean trackVisible = true;

        /**
         * Construct a new Builder with an Activity
         *
         * @param activity The activity
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Sets the color for the bubble currently being shown while scrolling.
         *
         * @param color The color
         */
        public ContactPicker.Builder setBubbleColor(int color) {
            bubbleColor = color;
            return this;
        }

        /**
         * Sets the color of the text for the bubble currently being shown while scrolling.
         *
         * @param color The color
         */
        public ContactPicker.Builder setBubbleTextColor(int color) {
            bubbleTextColor = color;
            return this;
        }

        /**
         * Sets the color of the scroll up down handle.
         *
         * @param color The color
         */
        public ContactPicker.Builder setHandleColor(int color) {
            handleColor = color;
            return this;
        }

        /**
         * Sets the theme for this multi-contact picker.
         *
         * @param resId The styles resource ID
         */
        public ContactPicker.Builder setTheme(int resId) {
            themeRes = resId;
            return this;
        }

        /**
         * Sets the color of menu icons. Pass null to use theme default color values.
         *
         * @param color the color of the menu icon
         */
        public ContactPicker.Builder setMenuIconColor(Integer color) {
            menuIconColor = color;
            return this;
        }

        /**
         * Enables or disables the track that contains the handle and the scroll bar.
         */
        public ContactPicker.Builder setTrackVisible(boolean visible) {
            trackVisible = visible;
            return this;
        }

        /**
         * Hide the scrollbar.
         */
        public ContactPicker.Builder setHideScrollbar(boolean hide) {
            hideScrollbar = hide;
            return this;
        }

        /**
         * Begin the contact picker activity.
         *
         * @param requestCode Requested constant sent back to on activity result
         */
        public void start(int pickerType, int requestCode) {

            // Without an activity nothing is started.
            if (activity == null) {
                return;
            }

            Intent intent = new Intent(activity, MultiContactPickerActivity.class);
            // The activity reads these back under the same keys, "builder" and "extra_type".
            // Values 1 to 5 of pickerType choose the target table.
            intent.putExtra("builder", Builder.this);
            intent.putExtra("extra_type", pickerType);
            // When a fragment is set it starts the activity, so the result goes to the fragment's
            // onActivityResult.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
