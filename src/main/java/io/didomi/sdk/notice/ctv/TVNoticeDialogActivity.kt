package io.didomi.sdk.notice.ctv

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.commit
import io.didomi.sdk.FadingBackgroundFragment
import io.didomi.sdk.Log
import io.didomi.sdk.R
import io.didomi.sdk.TvNoticeBinding
import io.didomi.sdk.TvQrCodeFragment

/**
 * Activity container for the notice on Android TV.
 *
 * This activity hosts two fragments: the [TVConsentNoticeFragment] in the primary container
 * and the [TvQrCodeFragment] in the secondary container. The QR code is only added when the
 * notice reports an action, and it is put on the back stack so that going back removes it.
 */
internal class TVNoticeDialogActivity : FadingBackgroundFragment(), TVConsentNoticeFragment.NoticeActionListener {
    private lateinit var binding: TvNoticeBinding

    /**
     * Enabled from creation, so this callback always consumes back. With only the notice attached
     * nothing happens, so in this class the activity finishes only through onNoticeDismissed.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The notice itself is never popped by the back button
            if (supportFragmentManager.fragments.size == 1) return
            // Pops the QR transaction, which removes the QR fragment and triggers the back stack
            // listener to restore focus.
            supportFragmentManager.popBackStack()
        }
    }

    override fun onNoticeDismissed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TvNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        background = binding.viewCtvNoticeBackground

        onBackPressedDispatcher.addCallback(this, backPressCallback)

        // Listen for back stack changes to manage focus visibility: while the QR fragment is
        // shown the consent notice loses focus, otherwise focus goes back to the notice.
        supportFragmentManager.addOnBackStackChangedListener {
            // Runs after every push and pop, so the focus state follows whether the QR transaction is
            // still on the back stack.
            applyFocusState(supportFragmentManager.backStackEntryCount > 0)
        }

        showConsentPopup()
    }

    override fun onStart() {
        super.onStart()
        // Keeps the window transparent with no insets, so the fading background view draws the
        // dimming.
        window.setBackgroundDrawable(
            InsetDrawable(
                ColorDrawable(Color.TRANSPARENT),
                0, 0, 0, 0
            )
        )
        window.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Displays the consent notice fragment in the primary container
     */
    private fun showConsentPopup() {
        // After recreation the fragment manager restores the tagged notice, so replacing it again
        // would discard its state.
        if (supportFragmentManager.findFragmentByTag(CONSENT_POPUP_FRAGMENT_TAG) != null) return

        supportFragmentManager.commit {
            replace(
                R.id.container_ctv_notice_primary,
                TVConsentNoticeFragment(),
                CONSENT_POPUP_FRAGMENT_TAG
            )
        }
    }

    /**
     * Shows the QR fragment from the right and shows the background
     */
    private fun showQrCode() {
        // Repeated notice actions must not stack several QR fragments or back stack entries.
        if (supportFragmentManager.findFragmentByTag(QR_CODE_FRAGMENT_TAG) != null) return

        // Update UI for the secondary window of QR code shown
        applyFocusState(true)
        supportFragmentManager.commit {
            setCustomAnimations(
                /** enter= */
                R.anim.didomi_enter_from_right,
                /** exit= */
                R.anim.didomi_fade_out,
                /** popEnter= */
                R.anim.didomi_fade_in,
                /** popExit= */
                R.anim.didomi_exit_to_right
            )
            add(
                R.id.container_ctv_notice_secondary,
                TvQrCodeFragment(),
                QR_CODE_FRAGMENT_TAG
            )
            // Popping this entry plays popExit and is what the back callback relies on.
            addToBackStack(QR_CODE_FRAGMENT_TAG)
        }
    }

    override fun onNoticeAction() {
        showQrCode()
    }

    /**
     * While the QR code is shown, notice views cannot take focus and are hidden from
     * accessibility. Otherwise focus returns to the notice's default view.
     */
    private fun applyFocusState(hasPrivacyDialog: Boolean) {
        if (hasPrivacyDialog) {
            showBackground()
        } else {
            hideBackground()
        }
        binding.containerCtvNotice.apply {
            descendantFocusability = if (hasPrivacyDialog) {
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
            } else {
                ViewGroup.FOCUS_AFTER_DESCENDANTS
            }
            importantForAccessibility = if (hasPrivacyDialog) {
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            } else {
                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
        }
        if (!hasPrivacyDialog) {
            val dialogFragment = supportFragmentManager.findFragmentByTag(CONSENT_POPUP_FRAGMENT_TAG)
            val noticeFragment = dialogFragment as? TVConsentNoticeFragment
            if (noticeFragment != null) {
                noticeFragment.requestDefaultFocus()
            } else {
                Log.w("Cannot revert focus, notice fragment is null.")
            }
        }
    }

    companion object {
        private const val CONSENT_POPUP_FRAGMENT_TAG = "io.didomi.dialog.CONSENT_POPUP"
        private const val QR_CODE_FRAGMENT_TAG = "io.didomi.dialog.QR_CODE"
    }
}
