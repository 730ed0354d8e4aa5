/*
 * Identifies a search-list entry by its title alone, compared without regard to case; the icon
 * takes no part in equality or hashing.
 */
package com.fentador.search;

import android.graphics.drawable.Drawable;

/** One entry of the search box's list: its text and an optional icon. */
public class SearchResult {

    public String title;
    public Drawable icon;

    public SearchResult(String title) {
        this(title, null);
    }

    public SearchResult(String title, Drawable icon) {
        // A null title becomes "" so the other methods can call into it right after construction.
        this.title = title == null ? "" : title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SearchResult && ((SearchResult) other).title.equalsIgnoreCase(title);
    }

    @Override
    public int hashCode() {
        // Lower-casing gives "Red" and "RED" the same hash.
        return title.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return title;
    }
}
