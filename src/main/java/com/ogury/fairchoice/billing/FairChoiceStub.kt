/*
 * Stands in as a BillingLibrary that never bills. Billing reports itself disabled and no product
 * active, and queries answer their listeners at once, with status "ok" and empty product details.
 * Activating a product throws. The only state is the product listener, which is kept so later
 * queryProductDetails calls reach it.
 */
package com.ogury.fairchoice.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.ogury.core.OguryError

internal class FairChoiceStub : BillingLibrary {
    /**
     * Set by setQueryProductDetailsListener and read by queryProductDetails; while null, queries
     * notify no one.
     */
    private var productQueryListener: ProductQueryListener? = null

    override fun startDataSourceConnections(context: Context) {
        BillingFactory.createSharedPreferences(context)
    }

    override fun endDataSourceConnections() {
        Log.d("FairChoice", "endDataSourceConnections")
    }

    override fun launchBillingFlow(activity: Activity) {}


    override fun isProductActivated(): Boolean {
        return false
    }

    override fun queryPurchase(listener: PurchaseQueryListener) {
        listener.onPurchaseUpdated()
    }

    /**
     * Throws OguryError with code 1005 on every call, so callers must be ready for the exception.
     */
    override fun activateProduct(product: Product) {
        throw OguryError(
            1005,
            "This SDK implementation does not support FairChoice, but your asset has FairChoice enabled"
        )
    }

    override fun isBillingDisabled(): Boolean {
        return true
    }

    override fun tokenExistsForActiveProduct(): Boolean {
        return false
    }

    override fun setQueryProductDetailsListener(listener: ProductQueryListener?) {
        this.productQueryListener = listener
        // Notifies the new listener at once, so it gets a result even if queryProductDetails is
        // never called.
        listener?.onProductDetailsFetched("ok", "")
    }

    override fun queryProductDetails() {
        this.productQueryListener?.onProductDetailsFetched("ok", "")
    }

    override fun setBillingFinishedListener(billingFinishedListener: BillingFinishedListener?) {

    }
}
