package com.fentador.utils;

/** Another name some callers use for {@link AppUtils}: the same members. */
public class Utility extends AppUtils {
}
