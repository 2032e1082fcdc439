/*
 * Shows an ad full screen. onCreate inflates the layout, checks each required child view, wraps
 * them in the binding and hides the system bars. It then looks up the holder stored in
 * FullScreenAdRegistry under the intent's id and removes that entry. The holder's ad instance is
 * wired to the media view, the container and any image or text components, and its script engine
 * is told the ad expanded. The close button gets a FullScreenClickListener that back presses also
 * trigger, and lifecycle registration waits for the media view's first layout.
 */
package tv.melsadex.sdk

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBindings
import android.view.View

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
internal class MelsadexFullScreenActivity : AppCompatActivity() {
    companion object {
        /** Intent extra holding the id of the ad to show. */
        const val INTENT_EXTRA_AD_ID = "intent_melsadex_ad_id"

        const val NONE = 0x00000000
    }

    /**
     * Assigned in onCreate before anything else reads it; onBackPressed depends on that.
     */
    private lateinit var binding: ActivityFullScreenBinding

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Runs the close button's click handling so a back press behaves like a tap on close
        // before the default back handling. When no holder was found, the button has no listener
        // and the call does nothing.
        binding.closeButton.callOnClick()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.onCreate(savedInstanceState)

        // Inflated without a parent; the cast at the binding step requires the root to be a
        // RelativeLayout.
        val view = layoutInflater.inflate(R.layout.melsadex_activity_full_screen, null, false)

        // Reports a required view that is missing from the inflated layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup returns the cast child or throws through missingView with the resource name;
        // a child of the wrong type fails the cast instead.
        val adContainer = ViewBindings.findChildViewById<View>(view, R.id.ad_container) as RelativeLayout? ?: missingView(R.id.ad_container)
        val closeButton = ViewBindings.findChildViewById<View>(view, R.id.melsadex_close_button) as ImageView? ?: missingView(R.id.melsadex_close_button)
        val countDownText = ViewBindings.findChildViewById<View>(view, R.id.melsadex_countdown_text) as TextView? ?: missingView(R.id.melsadex_countdown_text)
        val assetImageView = ViewBindings.findChildViewById<View>(view, R.id.melsadex_image_view) as ImageView? ?: missingView(R.id.melsadex_image_view)
        val mediaView = ViewBindings.findChildViewById<View>(view, R.id.melsadex_media_view) as MediaView? ?: missingView(R.id.melsadex_media_view)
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
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The insets controller picks its implementation by API level itself.
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.rootView)
        // Bars stay hidden and only reappear briefly after a swipe.
        windowInsetsController.apply {
            hide(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        // A missing extra yields -1, so the lookup finds a holder only if one was stored under
        // that key.
        val closureType = intent.getIntExtra(INTENT_EXTRA_AD_ID, -1)
        val fullScreenHolder = FullScreenAdRegistry.adsById[closureType]?.get()
        // The entry is removed even when no holder resolved, so each id is used once. If onCreate
        // runs again with the same intent, it finds nothing and finishes.
        FullScreenAdRegistry.adsById.remove(closureType)

        if (fullScreenHolder != null) {
            fullScreenHolder.adInstance.registerContainerView(binding.mediaView, binding.adContainer)
            fullScreenHolder.adInstance.videoComponent.attachView(binding.mediaView)
            fullScreenHolder.adInstance.adCore.jsEngine.evaluate(
                AdCore.createScript("notifyFullscreenExpanded()"),
            )
            // Image and text components are optional. The countdown handler is added to the video
            // component only when a text component exists, using that component's
            // visibilityCountDownMillis.
            fullScreenHolder.adInstance.imageComponent?.attach(binding.assetImageView)
            fullScreenHolder.adInstance.textComponent?.let { textComponent ->
                textComponent.attach(binding.countDownText)
                fullScreenHolder.adInstance.videoComponent.items.add(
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
                        // Removed on the first callback so the lifecycle is registered only once.
                        // The owner lookup may return null, and that null is passed on as is.
                        binding.mediaView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val lifecycle = binding.mediaView.findViewTreeLifecycleOwner()?.lifecycle
                        fullScreenHolder.adInstance.registerLifecycle(lifecycle)
                    }
                },
            )
        } else {
            // With no holder there is nothing to show, so the activity closes at once.
            finish()
        }
    }
}
