/*
 * Declares an empty marker interface with no methods, implemented by RevealFrameLayout.
 */
package com.fentador.search.reveal;

public interface Revealable {
}
