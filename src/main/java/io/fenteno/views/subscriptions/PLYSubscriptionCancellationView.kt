/*
 * A custom layout that shows a cancellation survey of seven reason views under a product icon and
 * sends each tapped reason into a cancellation flow. When built, it starts a coroutine in
 * fentenoScope. That coroutine reads the controller's current subscription data, or else the
 * product found by productVendorId. If neither is found, no click listeners are attached and taps
 * do nothing. A tap first publishes the reason event, then either warns that the subscription
 * belongs to another store or opens the store's cancellation page. The context must be an
 * Activity, because it is cast to one for both outcomes.
 */
package io.fenteno.views.subscriptions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil3.load
import io.fenteno.R
import io.fenteno.common.plyString
import io.fenteno.common.fentenoScope
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYSubscription
import kotlinx.coroutines.launch

/**
 * productVendorId is used only when PLYSubscriptionsController.data is null.
 */
class PLYSubscriptionCancellationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val productVendorId: String? = null
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These fields are assigned in init, but displayContent looks the same views up again into
     * locals that shadow them.
     */
    private lateinit var reason1: TextView
    private lateinit var reason2: TextView
    private lateinit var reason3: TextView
    private lateinit var reason4: TextView
    private lateinit var reason5: TextView
    private lateinit var reason6: TextView
    private lateinit var reason7: TextView

    init {
        // attachToRoot is true, so the layout's children become children of this view and
        // findViewById can reach them right after.
        LayoutInflater.from(context).inflate(R.layout.ply_fragment_subscription_cancellation, this, true)

        reason1 = findViewById(R.id.reason1)
        reason2 = findViewById(R.id.reason2)
        reason3 = findViewById(R.id.reason3)
        reason4 = findViewById(R.id.reason4)
        reason5 = findViewById(R.id.reason5)
        reason6 = findViewById(R.id.reason6)
        reason7 = findViewById(R.id.reason7)

        // Current subscription data wins; the product looked up by vendor id is only a fallback
        fentenoScope.launch {
            val data = PLYSubscriptionsController.data
            // This lookup runs before the data check, so it happens even when subscription data is
            // present and wins.
            val product = productVendorId?.let { pId -> Fenteno.product(pId) }
            if (data != null) {
                displayContent(data.product, data.plan, data.data)
            } else {
                product?.let {
                    displayContent(it, null, null)
                }
            }
        }
    }

    private fun cancelSubscription(product: PLYProduct, plan: PLYPlan?, subscription: PLYSubscription?, text: String, code: String) {

        // The event is sent before the store check, so it is recorded in both outcomes.
        // productVendorId comes from the plan and is null in the fallback path, where plan is
        // null.
        PLYEventManager.newEvent(PLYEvent.CancellationReasonPublished(
            reason = code,
            description = text,
            productVendorId = plan?.vendorId
        ))

        // A null subscription (the fallback path) or a null storeType goes to the else branch. The
        // dialog appears only when the subscription's store differs from the current one, and that
        // store type is put into the message.
        if (subscription?.storeType != null && subscription.storeType != PLYStoreManager.storeType) {
            val builder = AlertDialog.Builder(context as Activity)
            builder
                .setTitle(context.plyString(R.string.ply_modal_change_plan_different_store_title))
                .setMessage(String.format(context.plyString(R.string.ply_modal_change_plan_different_store_content), subscription.storeType))
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .create().show()
        } else {
            // plan may be null here when the view was filled from the fallback product.
            PLYStoreManager.openCancellationPage(context as Activity, plan)
        }
    }

    private fun displayContent(product: PLYProduct, plan: PLYPlan?, subscription: PLYSubscription?) {
        val image = findViewById<ImageView>(R.id.image)
        val urlImage = product.icon?.url
        // The icon URL may be null and is passed to load unchanged.
        image.load(urlImage, PLYManager.coilImageLoader)

        val reason1 = findViewById<TextView>(R.id.reason1)
        val reason2 = findViewById<TextView>(R.id.reason2)
        val reason3 = findViewById<TextView>(R.id.reason3)
        val reason4 = findViewById<TextView>(R.id.reason4)
        val reason5 = findViewById<TextView>(R.id.reason5)
        val reason6 = findViewById<TextView>(R.id.reason6)
        val reason7 = findViewById<TextView>(R.id.reason7)

        // Each reason sends its visible label as the description and a code whose suffix (1 to 7)
        // matches the view id.
        reason1.setOnClickListener {
            cancelSubscription(product, plan, subscription, reason1.text.toString(), "ply_cancel_survey_reason_1")
        }

        reason2.setOnClickListener {
            cancelSubscription(product, plan, subscription, reason2.text.toString(), "ply_cancel_survey_reason_2")
        }

        reason3.setOnClickListener {
            cancelSubscription(product, plan, subscription, reason3.text.toString(), "ply_cancel_survey_reason_3")
        }

        reason4.setOnClickListener {
            cancelSubscription(product, plan, subscription, reason4.text.toString(), "ply_cancel_survey_reason_4")
        }

        reason5.setOnClickListener {
            cancelSubscription(product, plan, subscription, reason5.text.toString(), "ply_cancel_survey_reason_5")
        }

        reason6.setOnClickListener {
            cancelSubscription(product, plan, subscription, reason6.text.toString(), "ply_cancel_survey_reason_6")
        }

        reason7.setOnClickListener {
            cancelSubscription(product, plan, subscription, reason7.text.toString(), "ply_cancel_survey_reason_7")
        }
    }
}
