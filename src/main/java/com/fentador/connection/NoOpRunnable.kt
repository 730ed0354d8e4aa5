package com.fentador.connection

/**
 * A shared Runnable whose run method does nothing.
 */
internal object NoOpRunnable : Runnable {
    override fun run() {}
}
