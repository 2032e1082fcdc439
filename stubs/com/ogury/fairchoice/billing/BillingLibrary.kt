// Stand-in for Ogury FairChoice's billing API (com.ogury.fairchoice.billing), which no registry
// serves: the library contract that FairChoiceStub implements, its listeners and product, and the
// factory that opens the FairChoice preferences.
package com.ogury.fairchoice.billing

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

internal interface BillingLibrary {
    fun startDataSourceConnections(context: Context)
    fun endDataSourceConnections()
    fun launchBillingFlow(activity: Activity)
    fun isProductActivated(): Boolean
    fun queryPurchase(listener: PurchaseQueryListener)
    fun activateProduct(product: Product)
    fun isBillingDisabled(): Boolean
    fun tokenExistsForActiveProduct(): Boolean
    fun setQueryProductDetailsListener(listener: ProductQueryListener?)
    fun queryProductDetails()
    fun setBillingFinishedListener(billingFinishedListener: BillingFinishedListener?)
}

internal interface PurchaseQueryListener {
    fun onPurchaseUpdated()
}

internal interface BillingFinishedListener

internal class Product

internal object BillingFactory {
    fun createSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("fairchoice", Context.MODE_PRIVATE)
}
