package com.fentador.designCatalog

import e.b.a.a.b

/**
 * Stateless singleton that ignores every range callback.
 */
internal object EmptyRangeListener : b {
    /**
     * Both bounds may be null.
     */
    override fun a(min: Number?, max: Number?) {}
}
