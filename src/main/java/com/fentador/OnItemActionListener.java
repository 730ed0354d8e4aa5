package com.fentador;

/** Told when a size row asks to be deleted: the row and its sub-row. */
public interface OnItemActionListener {

    void onDeleteSizeClick(int position, int subPosition);
}
