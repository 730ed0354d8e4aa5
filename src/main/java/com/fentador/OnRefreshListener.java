/*
 * Single-method callback with no arguments, for reporting a refresh.
 */
package com.fentador;

public interface OnRefreshListener {
    void onRefresh();
}
