/*
 * Sorts items by ColorsMaster prNumber; compareValues puts null numbers first.
 */
package com.fentador.jobslip.create

import com.fentador.model.ColorsMaster

class PrNumberComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        return compareValues((o as ColorsMaster).prNumber, (o1 as ColorsMaster).prNumber)
    }
}
