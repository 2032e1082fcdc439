/*
 * Common contract for schedulers that run work given either as a Runnable or as a Kotlin lambda.
 */
package com.ogury.cm.util.async

interface IScheduler {

    fun execute(runnable: Runnable)

    fun execute(action: () -> Unit)
}
