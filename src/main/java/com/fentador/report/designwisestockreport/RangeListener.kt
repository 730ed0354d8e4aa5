package com.fentador.report.designwisestockreport

import e.b.a.a.b

/**
 * Stateless singleton, so one shared instance can serve every registration.
 */
internal object RangeListener : b {
    override fun a(number: Number, number2: Number) {
        // Range changes need no handling.
    }
}
