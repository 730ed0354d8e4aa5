/*
 * Callback receiving the position of the page that became selected.
 */
package com.fentador;

public interface OnPageChangeListener {
    void onPageSelected(int position);
}
