/*
 * Hosts a presentation, the subscriptions list or the cancellation survey in one activity, driven
 * by extras that newIntent packs from a Properties value. onCreate reads the extras back and picks
 * one route: a pending deeplink of the requested type, an already loaded presentation, a placement
 * id or a presentation id. openPresentation and openDeeplink then either show a view or fragment
 * or finish the activity, so each route ends with something displayed or the activity closing.
 * Deeplinks are taken from the shared PLYDeeplinkManager waiting list, one per launch.
 */
package io.fenteno.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import io.fenteno.R
import io.fenteno.ext.PLYDeepLink
import io.fenteno.ext.PLYDeeplinkManager
import io.fenteno.ext.PLYPresentation
import io.fenteno.ext.PLYPresentationDisplayMode
import io.fenteno.ext.PLYPresentationProperties
import io.fenteno.ext.PLYUIViewType
import io.fenteno.ext.Fenteno
import io.fenteno.views.presentation.PLYPresentationView
import io.fenteno.views.subscriptions.PLYSubscriptionCancellationView
import io.fenteno.views.subscriptions.PLYSubscriptionsFragment

internal class PLYActivity : AppCompatActivity() {

    companion object {
        /** Two lazies of another version of this activity (FragmentProvider, ScreenFunction0); which is not shown. */
        @JvmStatic external fun m(activity: PLYActivity): Any?
        @JvmStatic external fun n(activity: PLYActivity): Any?

        fun newIntent(context: Context, properties: Properties): Intent {
            // Every Properties field travels as an extra under the same key that onCreate reads,
            // so toBundle and onCreate must stay in step.
            val intent = Intent(context, PLYActivity::class.java)
            intent.putExtras(properties.toBundle())
            return intent
        }
    }

    private fun displayFragment(fragment: Fragment): Int {
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved; the returned commit id is what makes the Subscriptions branch of openDeeplink
        // non-null.
        return supportFragmentManager.beginTransaction()
            .add(R.id.plyFragment, fragment, "PLYFragment")
            .commitAllowingStateLoss()
    }

    /**
     * Only displayMode is required. When a presentation is given, placementId and presentationId
     * are ignored, because they are read only in the else branch.
     */
    private fun openPresentation(
        presentation: PLYPresentation? = null,
        placementId: String? = null,
        presentationId: String? = null,
        displayMode: PLYPresentationDisplayMode,
        backgroundColor: String? = null,
        progressColor: String? = null
    ) {
        // A presentation that is already loaded is built directly. Otherwise the view is requested
        // from Fenteno by placement or presentation id.
        val presentationView: PLYPresentationView? = if (presentation != null) {
            presentation.buildView(
                this,
                displayMode,
                PLYPresentationProperties(
                    onClose = { supportFinishAfterTransition() },
                    backgroundColor = backgroundColor,
                    progressColor = progressColor
                )
            )
        } else {
            Fenteno.presentationView(
                this,
                properties = PLYPresentationProperties(
                    placementId = placementId,
                    presentationId = presentationId,
                    onClose = { supportFinishAfterTransition() },
                    backgroundColor = backgroundColor,
                    progressColor = progressColor
                ),
                displayMode = displayMode
            )
        }

        // Close activity, no view displayed
        if (presentationView == null) {
            // The return keeps setContentView from being reached with a null view.
            supportFinishAfterTransition()
            return
        }

        setContentView(presentationView)
    }

    /**
     * Only the four view types listed below can match; any other type finds nothing and the
     * activity finishes.
     */
    private fun openDeeplink(type: PLYUIViewType, presentation: PLYPresentation?) {

        // Find deeplink in waiting list
        val deeplink = PLYDeeplinkManager.waitingList
            .find {
                // find returns the first matching deeplink in waiting-list order, so with two
                // pending deeplinks of one kind the older-queued one is served first.
                when (type) {
                    PLYUIViewType.PRESENTATION -> it is PLYDeepLink.Presentation
                    PLYUIViewType.EVENT_PRESENTATION -> it is PLYDeepLink.Event
                    PLYUIViewType.SUBSCRIPTION_LIST -> it is PLYDeepLink.Subscriptions
                    PLYUIViewType.CANCELLATION_PAGE -> it is PLYDeepLink.CancellationSurvey
                    else -> false
                }
            } ?: run {
            // This return leaves openDeeplink itself, not only the run block.
            supportFinishAfterTransition()
            return
        }

        // Remove deeplink from waiting list
        PLYDeeplinkManager.waitingList.remove(deeplink)

        // openPresentation and setContentView return Unit and displayFragment returns a commit id,
        // so result is null only for an Event without a loaded presentation or for UpdateBilling.
        // A presentation branch that already finished itself still yields Unit, so finish is not
        // called a second time.
        val result: Any? = when (deeplink) {
            is PLYDeepLink.Presentation -> {
                if (presentation != null) {
                    openPresentation(presentation = presentation, displayMode = deeplink.displayMode)
                } else {
                    // The id comes from the deeplink; the presentationId extra is not consulted on
                    // this path.
                    openPresentation(presentationId = deeplink.presentationId, displayMode = deeplink.displayMode)
                }
            }
            is PLYDeepLink.Event -> {
                if (presentation != null) {
                    openPresentation(presentation = presentation, displayMode = deeplink.displayMode)
                } else {
                    // An Event deeplink can only be shown with a presentation passed in the
                    // extras.
                    null
                }
            }
            is PLYDeepLink.CancellationSurvey -> {
                // Open cancellation survey with given product vendor id
                setContentView(PLYSubscriptionCancellationView(this, productVendorId = deeplink.productVendorId))
            }
            is PLYDeepLink.Subscriptions -> {
                // Open subscriptions page
                displayFragment(PLYSubscriptionsFragment())
            }
            is PLYDeepLink.UpdateBilling -> null
        }

        // Close activity when nothing was displayed for this deeplink
        if (result == null) {
            supportFinishAfterTransition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The base layout is set first; the presentation and cancellation branches later replace
        // it with their own view.
        setContentView(R.layout.ply_activity)

        // We fetch the params
        val type = intent.extras?.getSerializable("type") as PLYUIViewType?
        val presentationId = intent.extras?.getString("presentationId")
        val placementId = intent.extras?.getString("placementId")
        // A missing key falls back to DEFAULT, but a string that names no enum constant makes
        // valueOf throw IllegalArgumentException. toBundle writes displayMode.name, so values from
        // newIntent always parse.
        val displayMode = PLYPresentationDisplayMode.valueOf(intent.extras?.getString("displayMode") ?: "DEFAULT")
        val backgroundColor = intent.extras?.getString("backgroundColor")
        val progressColor = intent.extras?.getString("progressColor")

        // We get the presentation
        val presentation = intent.extras?.getParcelable("presentation") as PLYPresentation?

        when {
            // Branches are tried in order: a type wins even when a presentation or ids are also
            // present, and an empty placementId falls through to presentationId.
            type != null -> openDeeplink(type, presentation)
            presentation != null -> openPresentation(
                presentation = presentation,
                displayMode = displayMode,
                backgroundColor = backgroundColor,
                progressColor = progressColor
            )
            !placementId.isNullOrEmpty() -> openPresentation(
                placementId = placementId,
                displayMode = displayMode,
                backgroundColor = backgroundColor,
                progressColor = progressColor
            )
            !presentationId.isNullOrEmpty() -> openPresentation(
                presentationId = presentationId,
                displayMode = displayMode,
                backgroundColor = backgroundColor,
                progressColor = progressColor
            )
            else -> supportFinishAfterTransition()
        }
    }

    /**
     * Describes what PLYActivity should show; every field is optional, and displayMode defaults to
     * DEFAULT.
     */
    data class Properties(
        val type: PLYUIViewType? = null,
        val presentationId: String? = null,
        val placementId: String? = null,
        val displayMode: PLYPresentationDisplayMode = PLYPresentationDisplayMode.DEFAULT,
        val backgroundColor: String? = null,
        val progressColor: String? = null,
        val presentation: PLYPresentation? = null
    ) {
        /**
         * Null fields are stored as null entries, which onCreate reads back as null, the same as
         * an absent key.
         */
        fun toBundle(): Bundle {
            return bundleOf(
                "type" to type,
                "presentationId" to presentationId,
                "placementId" to placementId,
                "displayMode" to displayMode.name,
                "backgroundColor" to backgroundColor,
                "progressColor" to progressColor,
                "presentation" to presentation
            )
        }
    }
}
