package com.fentador;

/** Another name some callers use for {@link com.fentador.logging.Logger}: the same logs. */
public class Logger extends com.fentador.logging.Logger {
}
