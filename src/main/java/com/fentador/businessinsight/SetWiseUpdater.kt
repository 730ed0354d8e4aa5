/*
 * Stores in key_set_wise whether the app database's getSetCount exceeds one.
 */
package com.fentador.businessinsight

import com.fentador.JobCardApplication
import com.fentador.utils.PrefsStore

internal object SetWiseUpdater : Runnable {
    override fun run() {
        val mDb = JobCardApplication.database
        PrefsStore.setBoolean("key_set_wise", mDb!!.getSetCount() > 1)
    }
}
