package com.fentador;

/** Told when a search layout is put back to its first state (text cleared, results hidden). */
public interface SearchLayoutCallback {

    void onSearchLayoutReset();
}
