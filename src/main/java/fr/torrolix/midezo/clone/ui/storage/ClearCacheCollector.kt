/*
 * Passes each cache-clearing result from a flow to LocalDataActivity. A success shows the dialog
 * with the Boolean it carries; a failure is logged and shown as false; a null value is skipped
 * without any dialog.
 */
package fr.torrolix.midezo.clone.ui.storage

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class ClearCacheCollector(private val activity: LocalDataActivity): FlowCollector<Result<Boolean>?>{
    override suspend fun emit(value: Result<Boolean>?) {
        value
            ?.onSuccess {
                activity.showClearCacheDialog(it)
            }
            ?.onFailure {
                Logger.e("[LocalDataActivity] Failed to clear cache", it)
                activity.showClearCacheDialog(false)
            }
    }

}
