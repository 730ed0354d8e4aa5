package com.fentador.logging;

/** Another name some callers use for {@link Logger}: the same logs. */
public class AppLog extends Logger {
}
