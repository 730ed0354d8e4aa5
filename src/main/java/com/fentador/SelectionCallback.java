package com.fentador;

/** Told which row of a drop-down list was picked. */
public interface SelectionCallback {

    void onItemSelected(int position);
}
