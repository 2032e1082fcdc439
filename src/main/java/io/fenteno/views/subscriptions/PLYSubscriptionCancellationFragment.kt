package io.fenteno.views.subscriptions

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.fenteno.models.PLYSubscriptionData

/**
 * The cancellation survey for the subscription passed as the "data" argument, shown over the
 * subscription detail. The subscription is handed to the view through PLYSubscriptionsController.
 */
internal class PLYSubscriptionCancellationFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val data = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("data", PLYSubscriptionData::class.java)
        } else {
            @Suppress("DEPRECATION") arguments?.getParcelable("data")
        }
        data?.let { PLYSubscriptionsController.data = it }
        return PLYSubscriptionCancellationView(inflater.context, productVendorId = data?.product?.vendorId)
    }
}
