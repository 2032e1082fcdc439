/*
 * Holds one shared background scheduler and one main-thread scheduler, both created once when this
 * object is first used.
 */
package com.ogury.cm.util.async

object Schedulers {

    private val backgroundScheduler = BackgroundScheduler()

    private val mainThreadScheduler = MainThreadScheduler()

    fun background(): IScheduler {
        return backgroundScheduler
    }

    fun mainThread(): IScheduler {
        return mainThreadScheduler
    }

}
