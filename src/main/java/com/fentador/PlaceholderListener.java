/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.fentador;

public interface PlaceholderListener {
}
