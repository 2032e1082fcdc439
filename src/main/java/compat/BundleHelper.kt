/*
 * Reads the consent item stored under "data_processing" with the typed Parcelable reader; null
 * when absent.
 */
package compat

import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import io.didomi.sdk.ConsentItem

object BundleHelper {
    /**
     * Callers check the SDK level first, as the two-argument getParcelable exists only from API
     * 33.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun readDataProcessing(bundle: Bundle): Any? = bundle.getParcelable("data_processing", ConsentItem::class.java)
}
