package com.fentador;

/** Told which item of a screen's popup menu was picked, by the item's id. */
public interface MenuItemClickListener {

    void onPopupItemClick(int id);
}
