package tv.melsadex.sdk

import K.c_2

import Kd.u_2

import L0.I_2
import L0.U0_2
import L0.V0_2
import L0.Y0_2
import L0.Z0_2
import L0.k0_2

import O1.D_2

import ads.FullScreenClickListener

import databinding.ActivityFullScreenBinding

import fullscreen.FullScreenAdRegistry

import assets.VisibilityCountDownHandler

import android.os.Build
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.findViewTreeLifecycleOwner

import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.renderer.MediaView

/**
 * Activity that shows an ad in fullscreen.
 *
 * The activity takes the ad holder registered under the intent's ad id from the registry, binds the ad
 * to its views and provides a close button. It finishes right away when no holder is found.
 */
internal class MelsadexFullScreenActivity : c_2() {
    companion object {
        /** Intent extra holding the id of the ad to show. */
        const val INTENT_EXTRA_AD_ID = "intent_melsadex_ad_id"

        const val NONE = 0x00000000
    }

    private lateinit var binding: ActivityFullScreenBinding

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back runs the close button's handler before the default handling. When no holder was
        // found, no listener was set, so callOnClick does nothing.
        binding.closeButton.callOnClick()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fade transitions replace the default activity animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131624501, null, false)

        // Reports a required view that is missing from the inflated layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup fails fast with the resource name in the message instead of putting a null
        // into the binding.
        val adContainer = D_2.a(2131428055, view) as RelativeLayout? ?: missingView(2131428055)
        val closeButton = D_2.a(2131428967, view) as ImageView? ?: missingView(2131428967)
        val countDownText = D_2.a(2131428977, view) as TextView? ?: missingView(2131428977)
        val assetImageView = D_2.a(2131428979, view) as ImageView? ?: missingView(2131428979)
        val mediaView = D_2.a(2131428984, view) as MediaView? ?: missingView(2131428984)
        // The inflated root must be a RelativeLayout, or this cast throws.
        binding = ActivityFullScreenBinding(
            view as RelativeLayout,
            adContainer,
            closeButton,
            countDownText,
            assetImageView,
            mediaView,
        )
        setContentView(binding.rootView)

        // Set up Edge-to-Edge
        k0_2.a(window, false)
        val rootViewController = I_2(binding.rootView)
        val sdkInt = Build.VERSION.SDK_INT
        // One implementation per API range: 35 and up, 30 to 34, 26 to 29, and below 26. Checks
        // run from the highest level down, so each device takes the first match.
        val windowInsetsController: u_2 =
            if (sdkInt >= 35) {
                Z0_2(window, rootViewController)
            } else if (sdkInt >= 30) {
                Y0_2(window, rootViewController)
            } else if (sdkInt >= 26) {
                V0_2(window, rootViewController)
            } else {
                U0_2(window, rootViewController)
            }
        windowInsetsController.apply {
            f()
            l()
        }

        // Reads -1 when the extra is absent, so the lookup misses unless something is registered
        // under -1.
        val closureType = intent.getIntExtra(INTENT_EXTRA_AD_ID, -1)
        val fullScreenHolder = FullScreenAdRegistry.adsById[closureType]?.get()
        // The entry is removed right after it is read, so a holder is used once. A recreated
        // activity with the same intent finds nothing and finishes. A cleared reference is handled
        // like a missing entry.
        FullScreenAdRegistry.adsById.remove(closureType)

        if (fullScreenHolder != null) {
            fullScreenHolder.adInstance.registerContainerView(binding.mediaView, binding.adContainer)
            fullScreenHolder.adInstance.videoComponent.attachView(binding.mediaView)
            fullScreenHolder.adInstance.adCore.jsEngine.evaluate(
                AdCore.jsCommand("notifyFullscreenExpanded()"),
            )
            fullScreenHolder.adInstance.imageComponent?.attach(binding.assetImageView)
            // The countdown text and its handler are set up only when the ad has a text component.
            fullScreenHolder.adInstance.textComponent?.let { textComponent ->
                textComponent.attach(binding.countDownText)
                fullScreenHolder.adInstance.videoComponent.listeners.add(
                    VisibilityCountDownHandler(
                        binding.countDownText,
                        textComponent.visibilityCountDownMillis,
                    ),
                )
            }

            binding.closeButton.setOnClickListener(
                FullScreenClickListener(this, fullScreenHolder, fullScreenHolder.adInstance, 0),
            )

            // Register the lifecycle once the media view has been laid out
            binding.mediaView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Global layout fires on every pass, so removing the listener first keeps
                        // lifecycle registration to a single call.
                        binding.mediaView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // This is null when no lifecycle owner is found above the media view, and
                        // it is passed on as is.
                        val lifecycle = binding.mediaView.findViewTreeLifecycleOwner()?.lifecycle
                        fullScreenHolder.adInstance.registerLifecycle(lifecycle)
                    }
                },
            )
        } else {
            finish()
        }
    }
}
