/*
 * Sends purchase receipts to the backend and then polls each receipt's status until it settles,
 * turning the outcome into store state, analytics events and handler callbacks. validate and
 * synchronize each launch a coroutine that fills the receipt and posts it. On success they hand a
 * Validator to checkReceipt; on failure they report a network error straight away. checkReceipt
 * polls at a fixed interval and passes each good response to verifyReceiptStatus, which either
 * lets polling go on or cancels it once a final status arrives. The Validator flags pick the
 * outputs: a synchronize run reports settled statuses and check errors through the synchronize
 * handlers, and only a validation marked last moves the store to a final state.
 */
package io.fenteno.billing

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYReceiptStatus
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.managers.PLYContentIdManager
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYProductsManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYApiErrorResponse
import io.fenteno.models.PLYError
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYPurchaseReceipt
import io.fenteno.models.PLYPurchaseResponse
import io.fenteno.models.PLYReceipt
import io.fenteno.models.PLYReceiptResponse
import io.fenteno.models.toExpiredSubscriptionData
import io.fenteno.models.toSubscriptionData
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.storage.userSubscriptions.PLYUserSubscriptionsStorage
import io.fenteno.views.currentDate
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * The manager is its own coroutine scope. Because of the SupervisorJob, a failing validation or
 * polling coroutine does not cancel its siblings launched from this manager.
 */
internal class ReceiptValidationManager(private val store: Store) : PLYCoroutineScope {
    override val job: CompletableJob = SupervisorJob()
    /**
     * Holds purchase tokens for which store.consume returned true, so that consume skips a token
     * on later TRANSMITTING or COMPLETED polls handled by this instance.
     */
    private val consumedTokens = mutableListOf<String>()


    /**
     * Used to validate a particular take of operation.
     * @param purchaseReceipt stores data about purchase
     * @param isRestoration true when a restore is needed
     */
    fun validate(purchaseReceipt: PLYPurchaseReceipt,
                 isRestoration: Boolean,
                 isSilent: Boolean = false,
                 isLastValidation: Boolean = true): Job {
        // The returned Job covers only posting the receipt. checkReceipt starts its polling as a
        // separate coroutine in this manager's scope, so joining this Job does not wait for the
        // final receipt status.
        return launch(Dispatchers.IO) {
            // The local copy shadows the parameter and is filled with the product of the current
            // purchase, which may be null when no purchase is in progress.
            val purchaseReceipt = PLYStoreManager.fillPurchaseReceipt(store.currentPurchase?.product, purchaseReceipt)

            // InAppPurchased is emitted only for new purchases and before the backend has verified
            // anything. Restorations skip it.
            if (!isRestoration) {
                PLYEventManager.newEvent(
                    PLYEvent.InAppPurchased(
                        store.currentPurchase?.plan?.vendorId,
                        store.currentPurchase?.offer?.vendorId
                    )
                )
            }

            val response = PLYStoreManager.verifyPurchase(purchaseReceipt, isRestoration)
            val responseReceipt = response.body()?.receipt
            // Polling needs both an HTTP success and a receipt in the body. A 2xx response with no
            // receipt also takes the error path, so the reported code can be a success code.
            if (response.raw().isSuccessful && responseReceipt != null) {
                checkReceipt(
                    Validator(
                        responseReceipt,
                        purchaseReceipt,
                        isRestoration,
                        isLast = isLastValidation,
                        isSilent = isSilent
                    )
                )
            } else {
                // Creation errors end the flow at once, with a failure event and a failed state.
                // No polling is started.
                onReceiptCreationError(response, isRestoration, isSilent)
            }
        }
    }


    /**
     * Used to synchronize a particular take of operation.
     * @param receipt stores data about purchase on Google Play
     * @param product stores information about the product
     * @param auto bool to know if this call is made by fenteno api
     */
    fun synchronize(
        receipt: PLYPurchaseReceipt,
        product: PLYProduct,
        auto: Boolean
    ): Job {
        // Unlike validate, no dispatcher is given here, so the coroutine runs in the scope's own
        // context.
        return launch() {
            val purchaseReceipt = PLYStoreManager.fillPurchaseReceipt(product, receipt)
            // The auto flag is passed through unchanged to the sync request.
            val response = PLYStoreManager.syncPurchase(purchaseReceipt, auto)
            val responseReceipt = response.body()?.receipt
            if (response.raw().isSuccessful && responseReceipt != null) {
                // isSynchronize routes settled statuses and check errors to the synchronize
                // handlers, and isLast is true so that a COMPLETED status is acted on in full.
                checkReceipt(
                    Validator(
                        responseReceipt = responseReceipt,
                        purchaseReceipt = receipt,
                        false,
                        isLast = true,
                        isSilent = true,
                        isSynchronize = true
                    )
                )
            } else {
                // A failed sync call only reaches synchronizeErrorHandler, if one is set. No event
                // is sent and the store state is left unchanged.
                val errorHandler = PLYStoreManager.synchronizeErrorHandler
                errorHandler?.invoke(
                    PLYError.Network(
                        response.raw().code,
                        PLYApiErrorResponse.parseError(response.getErrorMessage())?.format()
                    )
                )
            }
        }
    }

    /**
     * Class containing receipt information as well as local information of the last purchase
     */
    class Validator(
        val responseReceipt: PLYReceipt,
        val purchaseReceipt: PLYPurchaseReceipt,
        val isRestoration: Boolean = false,
        val isLast: Boolean = true,
        val isSilent: Boolean = false,
        val isSynchronize: Boolean = false
    )

    /**
     * This operation is executed periodically until the receipt is reviewed.
     * @param validator data that will be used to continue the process of a purchase
     */
    private suspend fun checkReceipt(validator: Validator) {
        /**
         * This launch uses the manager's scope, not the caller's coroutine. The suspend function
         * returns right away while polling goes on in the background.
         */
        launch {
            PLYEventManager.newEvent(
                PLYEvent.ReceiptCreated(
                    store.currentPurchase?.plan?.vendorId,
                    store.currentPurchase?.offer?.vendorId
                )
            )
            // The polling frequency is a number of seconds between polls, and the timeout value is
            // used as a count of polls. For example, frequency 5 and timeout 3 poll at about 5, 10
            // and 15 seconds, then time out.
            var retryDelay = PLYManager.storage.configuration.receiptStatusPollingFrequency
            var numberOfRetries = PLYManager.storage.configuration.receiptValidationTimeout
            // The loop also stops when verifyReceiptStatus cancels the coroutine after a final
            // status. isActive is checked before each wait.
            while (isActive && numberOfRetries > 0) {
                // The delay comes before the first check, so the backend gets one full interval to
                // process the new receipt.
                delay(TimeUnit.SECONDS.toMillis(retryDelay.toLong()))
                numberOfRetries--
                val response = PLYManager.checkReceipt(validator.responseReceipt.id)

                // State updates, events and handlers all run on the main thread.
                withContext(Dispatchers.Main) {
                    val receipt = response.body()?.receipt
                    // A failed response before the last poll is ignored and the next poll tries
                    // again. Only the last one is reported as an error.
                    if (response.raw().isSuccessful && receipt != null) {
                        verifyReceiptStatus(receipt, response.body()?.purchases, validator)
                    } else if (numberOfRetries == 0L) {
                        checkingReceiptError(response, validator)
                    }
                }
            }
            // This is reached only when every poll was used up without a cancel. That happens when
            // the last status was VERIFYING or TRANSMITTING, or when the responses kept failing.
            if (numberOfRetries == 0L) {
                withContext(Dispatchers.Main) {
                    PLYLogger.w("Receipt validation timeout")
                    val error = PLYError.ReceiptValidationTimeOut.also {
                        PLYEventManager.newEvent(
                                PLYEvent.ReceiptFailed(
                                        it,
                                        store.currentPurchase?.plan?.vendorId
                                )
                        )
                    }
                    // A restoration timeout keeps the silent flag so the UI can suppress it. Every
                    // other timeout becomes PurchaseFailed.
                    val purchaseFailed = if (validator.isRestoration) {
                        State.RestorationFailed(validator.isSilent).also {
                            it.error = error
                        }
                    } else {
                        State.PurchaseFailed.also { it.error = error }
                    }
                    store.updateState(purchaseFailed)
                }
                // Ends the polling coroutine, which has nothing left to do.
                cancel()
            }
        }
    }

    private suspend fun checkingReceiptError(
        response: Response<PLYReceiptResponse>?,
        validator: Validator
    ) {
        // Reading the error body can throw. Any Throwable is turned into a null message, so the
        // error still gets built and reported.
        val errorResponse = try {
            response?.errorBody()?.string()
        } catch (e: Throwable) {
            null
        }
        val code = response?.raw()?.code

        // parseError may give null, in which case the Network error carries only the HTTP code.
        val data = PLYApiErrorResponse.parseError(errorResponse)?.format()
        val error = PLYError.Network(
            code = code,
            message = data
        )

        PLYLogger.w("Check receipt error $error")

        // During a synchronize run, check errors go only to the synchronize handler. No event is
        // sent and the store state is not touched.
        if (validator.isSynchronize) {
            val errorHandler = PLYStoreManager.synchronizeErrorHandler
            errorHandler?.invoke(error)
        } else {
            if (validator.isRestoration) {
                PLYEventManager.newEvent(
                    PLYEvent.RestoreFailed(
                        error,
                        store.currentPurchase?.plan?.vendorId
                    )
                )
            } else {
                PLYEventManager.newEvent(
                    PLYEvent.InAppPurchaseFailed(
                        error = error,
                        planVendorId = store.currentPurchase?.plan?.vendorId,
                        offerVendorId = store.currentPurchase?.offer?.vendorId
                    )
                )
            }

            // Restorations and purchases map to different failed states. Only the restoration
            // state carries the silent flag.
            val purchaseFailed = if (validator.isRestoration) {
                State.RestorationFailed(validator.isSilent).also {
                    it.error = error
                }
            } else {
                State.PurchaseFailed.also { it.error = error }
            }
            store.updateState(purchaseFailed)
        }
    }

    /**
     * Sending the request to consume the purchase token
     */
    suspend fun consume(purchaseReceipt: PLYPurchaseReceipt): Boolean {
        // Skips consumption when the receipt does not ask for it, when this token was already
        // consumed, or when the running mode does not allow validating transactions.
        if (!purchaseReceipt.shouldConsume || consumedTokens.contains(purchaseReceipt.purchaseToken) || !Fenteno.runningMode.checkCanValidateTransaction())
            return false

        // The token is recorded only when the store reports success. A failed or throwing consume
        // leaves it free to be tried again on a later poll.
        store.consume(purchaseReceipt).also {
            if (it) {
                consumedTokens.add(purchaseReceipt.purchaseToken)
            }
        }
        return false
    }

    /**
     * Reads the blocking error body on the IO dispatcher. Works on a null Response and then
     * returns null.
     */
    private suspend fun Response<PLYReceiptResponse>?.getErrorMessage(): String? {
        return try {
            withContext(Dispatchers.IO) {
                val message = this@getErrorMessage?.errorBody()?.string()
                PLYLogger.d("Network Error $message")
                message
            }
        } catch (e: IOException) {
            PLYLogger.d("Error parsing error", e)
            null
        }
    }

    private suspend fun onReceiptCreationError(
        response: Response<PLYReceiptResponse>?,
        isRestoration: Boolean,
        isSilent: Boolean
    ) {
        // Logs the whole Response object before its error body is read.
        PLYLogger.d("Network Error $response")
        val errorResponse = response.getErrorMessage()
        val code = response?.raw()?.code

        val data = PLYApiErrorResponse.parseError(errorResponse)?.format()
        val error = PLYError.Network(
            code = code,
            message = data
        )

        PLYLogger.w("Send receipt error $error")

        // Restoration failures keep the silent flag. Purchase failures also send the plan and
        // offer vendor ids with the event.
        if (isRestoration) {
            PLYEventManager.newEvent(
                PLYEvent.RestoreFailed(
                    error,
                    store.currentPurchase?.plan?.vendorId
                )
            )
            store.updateState(State.RestorationFailed(isSilent).also { it.error = error })
        } else {
            PLYEventManager.newEvent(
                PLYEvent.InAppPurchaseFailed(
                    error = error,
                    planVendorId = store.currentPurchase?.plan?.vendorId,
                    offerVendorId = store.currentPurchase?.offer?.vendorId
                )
            )
            store.updateState(State.PurchaseFailed.also { it.error = error })
        }
    }


    /**
     * This operation is executed to analyze the result of the receipt.
     * @param receipt receipt to check
     * @param purchases data about purchases
     * @param validator data that will be used to continue the process of a purchase
     */
    private suspend fun verifyReceiptStatus(
        receipt: PLYReceipt,
        purchases: PLYPurchaseResponse?,
        validator: Validator
    ) {
        // Runs inside checkReceipt's main-thread block. Calling cancel() in any branch cancels the
        // polling coroutine, so checkReceipt stops polling.
        withContext(Dispatchers.Main) {
            when (receipt.validationStatus) {
                // PENDING is treated as final: polling stops even though the purchase may still
                // complete later.
                PLYReceiptStatus.PENDING -> {
                    if (validator.isSynchronize) {
                        PLYStoreManager.synchronizeErrorHandler?.invoke(null)
                        cancel()
                        return@withContext
                    }

                    // Moves the content id from the product key to the purchase token key, so that
                    // a later completion of this token can still be linked to it. Validations that
                    // are not last skip all of this step.
                    if (validator.isLast) {
                        validator.purchaseReceipt.contentId?.also {
                            PLYContentIdManager.removeForProduct(validator.purchaseReceipt.productId)
                            PLYContentIdManager.saveForPurchaseToken(
                                validator.purchaseReceipt.purchaseToken,
                                it
                            )
                        }

                        val error = PLYError.PurchasePending
                        PLYEventManager.newEvent(
                            PLYEvent.ReceiptFailed(
                                error,
                                store.currentPurchase?.plan?.vendorId
                            )
                        )
                        PLYLogger.w("Receipt verification failed ${error.message}")
                        // A pending status maps to PurchaseFailed even during a restoration.
                        store.updateState(State.PurchaseFailed.also { it.error = error })
                    }
                    cancel()
                }
                PLYReceiptStatus.FAILED -> {
                    if (validator.isSynchronize) {
                        PLYStoreManager.synchronizeErrorHandler?.invoke(null)
                        cancel()
                        return@withContext
                    }

                    if (validator.isLast) {
                        // The server's error message replaces the default message of
                        // ValidationFailed when one is present.
                        val error = PLYError.ValidationFailed()
                        error.message = receipt.errorMessage ?: error.message
                        PLYEventManager.newEvent(
                            PLYEvent.ReceiptFailed(
                                error,
                                store.currentPurchase?.plan?.vendorId
                            )
                        )
                        PLYLogger.w("Receipt verification failed ${error.message}")
                        store.updateState(State.PurchaseFailed.also { it.error = error })
                    }
                    cancel()
                }
                // TRANSMITTING only consumes the token and keeps polling. A consume failure is
                // reported whatever isLast is, and polling goes on.
                PLYReceiptStatus.TRANSMITTING -> {
                    try {
                        consume(validator.purchaseReceipt)
                    } catch (e: Throwable) {
                        store.updateState(
                            State.ConsumedError(
                                validator.purchaseReceipt.purchaseToken,
                                e.message
                            )
                        )
                    }
                }
                // A synchronize run only reports the current plan and stops. Nothing is consumed
                // and no stored purchase data is updated.
                PLYReceiptStatus.COMPLETED -> {
                    if (validator.isSynchronize) {
                        PLYStoreManager.synchronizeResultHandler?.invoke(store.currentPurchase?.plan)
                        cancel()
                        return@withContext
                    }

                    // Consumption must succeed before the purchase is treated as complete. If it
                    // throws, the flow stops with ConsumedError, and only the last validation sets
                    // that state.
                    try {
                        consume(validator.purchaseReceipt)
                    } catch (e: Throwable) {
                        if (validator.isLast) {
                            store.updateState(
                                State.ConsumedError(
                                    validator.purchaseReceipt.purchaseToken,
                                    e.message
                                )
                            )
                        }
                        cancel()
                        return@withContext
                    }
                    try {
                        // Publishes the plan to observers and to the purchase handler before the
                        // local bookkeeping below runs.
                        Fenteno.mutableDataPurchase.postValue(store.currentPurchase?.plan)
                        PLYStoreManager.purchaseResultHandler?.invoke(store.currentPurchase?.plan)
                        PLYManager.storage.hasPurchased = true

                        validator.purchaseReceipt.contentId?.also {
                            PLYContentIdManager.removeForProduct(validator.purchaseReceipt.productId)
                            PLYContentIdManager.saveForPurchaseToken(
                                validator.purchaseReceipt.purchaseToken,
                                it
                            )
                        }
                        // Once the receipt is validated, the token is no longer pending and the
                        // session storage is cleared.
                        PLYManager.storage.removePendingToken(validator.purchaseReceipt.purchaseToken)
                        PLYSessionManager.clearStorage()

                        // When the response carries no purchase data, the subscriptions are
                        // fetched again with the cache invalidated. Otherwise, the active and
                        // expired lists from the response are stored directly.
                        if (purchases == null || (purchases.subscriptions.isEmpty() && purchases.nonConsumables.isEmpty() && purchases.expiredSubscriptions.isEmpty())) {
                            launch {
                                Fenteno.userSubscriptions(invalidateCache = true)
                            }
                        } else {
                            val activeSubscriptions = purchases.toSubscriptionData()
                            val expiredSubscriptions = purchases.toExpiredSubscriptionData()
                            PLYUserSubscriptionsStorage.activeSubscriptions = activeSubscriptions
                            PLYUserSubscriptionsStorage.expiredSubscriptions = expiredSubscriptions
                        }

                        // Products are refreshed so that their owned state reflects the new
                        // purchase.
                        PLYProductsManager.refreshProducts()

                        PLYEventManager.newEvent(
                            PLYEvent.ReceiptValidated(
                                store.currentPurchase?.plan?.vendorId,
                                store.currentPurchase?.offer?.vendorId
                            )
                        )

                        // Marks the current presentation's screen as converted, but only when a
                        // presentation with an internal id is set.
                        PLYSessionManager.presentation?.let { presentation ->
                            presentation.internalId?.let { presentationVendorId ->
                                PLYUserDataStorage.updateConvertedScreenEntity(
                                    presentationVendorId,
                                    PLYSessionManager.presentation?.internalPlacementId,
                                    currentDate
                                )
                            }
                        }

                        // Only the last validation in a series sets a final state and clears the
                        // event content id. Earlier ones still do all the bookkeeping above.
                        if (validator.isLast) {
                            val state =
                                if (validator.isRestoration) State.RestorationComplete(
                                    store.currentPurchase?.plan,
                                    validator.isSilent
                                )
                                else State.PurchaseComplete(store.currentPurchase?.plan)

                            store.updateState(state)
                            PLYEvent.contentId = null
                        }
                    } catch (e: Throwable) {
                        // Any failure during the bookkeeping becomes ConsumedError for the last
                        // validation. For earlier validations it is dropped.
                        if (validator.isLast) {
                            store.updateState(
                                State.ConsumedError(
                                    validator.purchaseReceipt.purchaseToken,
                                    e.message
                                )
                            )
                        }
                    }
                    // Reached on success and on a caught failure alike, so a completed receipt is
                    // never polled again.
                    cancel()
                }
                // VERIFYING is still in progress. Nothing happens and the loop polls again after
                // the next delay.
                PLYReceiptStatus.VERIFYING -> Unit
                else -> {
                    // Any other status is treated as a missing receipt. The failure event is sent
                    // for every validation, but only the last one sets the failed state.
                    if (validator.isSynchronize) {
                        PLYStoreManager.synchronizeErrorHandler?.invoke(null)
                        cancel()
                        return@withContext
                    }

                    PLYEventManager.newEvent(
                        PLYEvent.InAppPurchaseFailed(
                            PLYError.AbsentReceipt,
                            store.currentPurchase?.plan?.vendorId,
                            store.currentPurchase?.offer?.vendorId
                        )
                    )
                    PLYLogger.w("No receipt found")
                    if (validator.isLast) {
                        store.updateState(State.PurchaseFailed.also { it.error = PLYError.AbsentReceipt })
                    }
                    cancel()
                }
            }
        }
    }
}
