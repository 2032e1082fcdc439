/*
 * Maps standard purposes to the IO dispatcher and special purposes to the main-thread dispatcher.
 */
package io.didomi.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object ConsentPurposeProvider {
    val standardPurposes: CoroutineDispatcher
        get() = Dispatchers.IO

    val specialPurposes: CoroutineDispatcher
        get() = Dispatchers.Main
}
