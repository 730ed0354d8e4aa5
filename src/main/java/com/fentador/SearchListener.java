package com.fentador;

/** A screen with the toolbar's search row: told when the row is closed. */
public interface SearchListener {

    void onSearchClosed();
}
