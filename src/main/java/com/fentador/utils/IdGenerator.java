/*
 * Hands out increasing int ids from one atomic counter shared across the process, starting at 1.
 */
package com.fentador.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }
}
