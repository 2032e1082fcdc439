/*
 * Manages who the current app user is. It builds the registration payload describing the user and
 * the device, switches the stored vendor user id on login and logout, and moves purchases made
 * anonymously over to a newly identified user. resetUser normalizes the id, updates storage and
 * emits events, then either starts a transfer or reports false, and in a coroutine clears cached
 * subscription state before fetching it again. startUserTransfer asks the server to begin the
 * transfer and polls until it is confirmed or the poll budget is spent, reporting the result on
 * the main thread; close cancels that poll through jobMigration.
 */
package io.fenteno.managers

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.common.getDeviceType
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYUserDataRegistration
import io.fenteno.models.UserData
import io.fenteno.models.UserDevice
import io.fenteno.storage.userData.PLYUserDataStorage

import android.os.Build
import android.provider.Settings

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object PLYUserManager : PLYCoroutineScope {
    override val job: CompletableJob = Job()

    /**
     * Holds the running transfer poll so close can cancel it; close leaves the scope's own job
     * untouched.
     */
    private var jobMigration: Job? = null

    // Placeholder values sent by apps are treated as no user id at all
    private fun String?.properUserIdValue(): String? {
        // Matching is exact and case-sensitive, so "Unknown" and "unknown" are both listed but a
        // value such as "NULL" passes through unchanged.
        return if (listOf(
                "null",
                "none",
                "(null)",
                "\\x00",
                "",
                "undefined",
                "nil",
                "(nil)",
                "0",
                "-1",
                "dummy",
                "dummyUserID",
                "unknown",
                "Unknown"
            ).contains(this)
            || this.isNullOrBlank()
        ) {
            null
        } else {
            this
        }
    }

    fun close() {
        jobMigration?.cancel()
    }

    internal fun getUserData() : PLYUserDataRegistration {
        val vendorId = PLYManager.storage.vendorUserId
        val anonymousId = Fenteno.anonymousUserId
        val storedDeviceId = PLYManager.storage.deviceId

        val deviceParameters = UserDevice(
            id = storedDeviceId,
            model = "${Build.MODEL} (${Build.DEVICE})",
            osVersion = "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})",
            locale = Locale.getDefault().language,
            manufacturer = Build.MANUFACTURER,
            name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                Settings.Global.getString(PLYManager.context.contentResolver, Settings.Global.DEVICE_NAME)
                else Build.MODEL,
            type = PLYManager.context.getDeviceType()
        )

        // Keys are lowercased with Locale.ROOT so the result does not depend on the device
        // language; if two keys lowercase to the same string, toMap keeps the last one.
        val attributes = PLYIntegrationManager.getAttributes().map { it.key.name.lowercase(Locale.ROOT) to it.value }.toMap()

        val userDataParameters = UserData (
            vendorId = vendorId,
            anonymousId = anonymousId,
            device = deviceParameters,
            externalIntegrations = attributes
        )

        return PLYUserDataRegistration(userDataParameters)
    }

    fun resetUser(userId: String?, callback: ((Boolean) -> Unit)?, clearUserAttributes: Boolean = false) {
        val userIdValue = userId.properUserIdValue()

        // Setting the id that is already stored is a no-op. For example, passing "nil" while
        // logged out normalizes to null, which equals the stored null, so nothing changes and the
        // callback gets false.
        if (!PLYManager.isInitialized() || userIdValue == PLYManager.storage.vendorUserId) {
            callback?.invoke(false)
            return
        }

        val previousUserId = PLYManager.storage.vendorUserId
        PLYManager.storage.vendorUserId = userIdValue

        if (userIdValue != null) {
            PLYEventManager.newEvent(PLYEvent.UserLoggedIn(userIdValue)) ?: PLYEventManager.newEvent(PLYEvent.UserLoggedOut(previousUserId))
        } else {
            PLYEventManager.newEvent(PLYEvent.UserLoggedOut(previousUserId))
        }

        // A transfer only starts when moving from no stored id to a non-empty id on a device that
        // has purchased; every other path answers the callback with false here.
        if (
            previousUserId == null
            && !userId.isNullOrEmpty()
            && PLYManager.storage.hasPurchased
        ) {
            startUserTransfer(callback)
        } else {
            callback?.invoke(false)
        }

        // hasPurchased is cleared only after the check above has read it; clearing it earlier
        // would stop any transfer from ever starting.
        PLYManager.storage.hasPurchased = false

        // Runs after the synchronous part has returned, so the callback may already have fired
        // before the cached subscriptions are cleared and fetched again.
        launch {
            PLYManager.storage.lastCallSubscription = null
            PLYSessionManager.clearSubscriptionsStorage()
            Fenteno.clearBuiltInAttributes()

            PLYManager.fetchRemoteSubscriptions()

            if (clearUserAttributes) {
                PLYUserDataStorage.clearUserAttributes()
            }
        }
    }

    internal fun startUserTransfer(callback: ((Boolean) -> Unit)?) {
        PLYLogger.i("User changed from from anonymous to registered (id: ${PLYManager.storage.vendorUserId}). Transferring its transactions.")

        val pauseTime: Int = PLYManager.storage.configuration.receiptStatusPollingFrequency
        // Counts remaining polls, not seconds. For example, a timeout of 10 with a frequency of 2
        // allows up to 10 polls, each after a 2 s delay, which is about 20 s in total.
        val refreshRemaining = Ref.LongRef()
        refreshRemaining.element = PLYManager.storage.configuration.receiptValidationTimeout

        // Polls the server until the transfer is confirmed or the retries run out
        jobMigration = launch(Dispatchers.IO) {
            // networkCall returns a thrown I/O error as an error response, so the callback fires.
            val transfer = networkCall({ PLYManager.apiService.transfers() }, null)
            if (transfer.isSuccessful) {
                while (isActive && refreshRemaining.element > 0) {
                    delay(TimeUnit.SECONDS.toMillis(pauseTime.toLong()))

                    PLYLogger.i("Transfer status refreshed.")
                    val hasBeenMigrated = networkCall({ PLYManager.apiService.isUserTransferred() }, null)

                    if (hasBeenMigrated.isSuccessful) {
                        val body = hasBeenMigrated.body()
                        if (body != null && body.transferred == true) {
                            PLYLogger.i("Transfer successful.")
                            withContext(Dispatchers.Main) {
                                PLYEventManager.newEvent(PLYEvent.SubscriptionsTransferred())
                                callback?.invoke(true)
                            }
                            this@launch.cancel()
                            refreshRemaining.element = 0L
                            jobMigration = null
                        } else {
                            val errorMessage = hasBeenMigrated.errorBody()?.string()
                            PLYLogger.e("Couldn't find the transfer status in server response $errorMessage")
                        }
                    } else {
                        val errorMessage = hasBeenMigrated.errorBody()?.string()
                        PLYLogger.e("Couldn't find the transfer status in server response $errorMessage")
                    }

                    // Failed or unconfirmed polls use up the budget just as successful ones do.
                    refreshRemaining.element = refreshRemaining.element - 1L
                }

                // A poll cancelled through close leaves isActive false, so in that case the
                // callback is never invoked.
                if (this.isActive && refreshRemaining.element == 0L) {
                    PLYLogger.e("Transfer validation timed out. If this occurs too frequently, contact Fenteno (help@support.example).")
                    withContext(Dispatchers.Main) {
                        callback?.invoke(false)
                    }
                    this@launch.cancel()
                    jobMigration = null
                }
            } else {
                val errorMessage = transfer.errorBody()?.string() ?: ""
                PLYLogger.e("Couldn't start user purchases transfer $errorMessage")
                // This path reports false but leaves jobMigration pointing at the finished job.
                withContext(Dispatchers.Main) {
                    callback?.invoke(false)
                }
            }
        }
    }
}
