/*
 * Empty marker interface declaring no methods or constants for implementers.
 */
package com.fentador.jobslip.preview;

public interface PreviewMarker {
}
