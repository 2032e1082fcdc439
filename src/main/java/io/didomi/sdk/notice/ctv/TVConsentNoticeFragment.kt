/*
 * Shows the consent notice as a non-cancelable TV dialog, with its text, logo and up to five
 * buttons built from the injected TvNoticeViewModel. Button clicks go to the model, and then,
 * depending on the button, to the NavigationManager, to the host activity's NoticeActionListener,
 * or nowhere else. Dependencies are injected in onAttach, and onViewCreated dismisses at once if
 * the model is missing. The binding exists only between onCreateView and onDestroyView, so every
 * view access goes through binding?. A coroutine tied to the view lifecycle watches touch
 * exploration and moves focus to the select hint, the root view or the agree button.
 */
package io.didomi.sdk.notice.ctv

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import io.didomi.sdk.Didomi
import io.didomi.sdk.FragmentDismissHelper
import io.didomi.sdk.Log
import io.didomi.sdk.LogoBinder
import io.didomi.sdk.NavigationManager
import io.didomi.sdk.R
import io.didomi.sdk.SubScreenType
import io.didomi.sdk.TvConsentNoticeBinding
import io.didomi.sdk.TvNoticeViewModel
import io.didomi.sdk.UiProvider
import io.didomi.sdk.applyAccessibility
import io.didomi.sdk.fromHtml2
import io.didomi.sdk.getAccessibilityManager
import io.didomi.sdk.observeTouchExplorationEnabled
import io.didomi.sdk.setAccessibilityDetails
import io.didomi.sdk.stripAnchorTags
import kotlinx.coroutines.launch

internal class TVConsentNoticeFragment : DialogFragment() {

    /**
     * Set only by injection in onAttach; it stays uninitialized when the SDK component is null,
     * which is why every use outside the view setup path is guarded by ::model.isInitialized.
     */
    lateinit var model: TvNoticeViewModel

    lateinit var uiProvider: UiProvider
    lateinit var navigationManager: NavigationManager

    /**
     * Nullable so that it can be released in onDestroyView; calls made after that through
     * binding?. do nothing.
     */
    private var binding: TvConsentNoticeBinding? = null
    private val dismissHelper = FragmentDismissHelper()

    /**
     * Each listener is created once per fragment instance and reused whenever the buttons are set
     * up again.
     */
    private val agreeClickListener = View.OnClickListener { onAgreeClick(it) }
    private val manageClickListener = View.OnClickListener { onManageClick(it) }
    private val rejectClickListener = View.OnClickListener { onRejectClick(it) }
    private val continueClickListener = View.OnClickListener { onContinueClick(it) }
    private val partnersClickListener = View.OnClickListener { onVendorsClick(it) }

    /**
     * The host activity is reached through a safe cast, so an activity that does not implement
     * this interface simply gets no callbacks.
     */
    interface NoticeActionListener {
        fun onNoticeAction()

        fun onNoticeDismissed()
    }

    /**
     * The model is told about the click before navigation starts, so the model's handling runs
     * before the Vendors screen opens.
     */
    private fun onVendorsClick(view: View) {
        model.onViewVendorsClicked()
        navigationManager.navigateTo(activity, SubScreenType.Vendors)
    }

    /**
     * Of all the buttons, only this path informs the host activity of a notice action.
     */
    private fun onContinueClick(view: View) {
        model.onContinueClicked()
        (activity as? NoticeActionListener)?.onNoticeAction()
    }

    private fun onManageClick(view: View) {
        model.onMoreInfoClicked()
        navigationManager.navigateTo(activity)
    }

    private fun onAgreeClick(view: View) {
        model.onAgreeClicked()
    }

    private fun onRejectClick(view: View) {
        model.onDisagreeClicked()
    }

    /**
     * The activity callback runs even when injection failed, for example when onViewCreated
     * dismisses early, but the model is only told when it was injected.
     */
    override fun dismiss() {
        super.dismiss()
        (activity as? NoticeActionListener)?.onNoticeDismissed()

        if (::model.isInitialized) {
            model.onDismissed()
        }
    }

    /**
     * @param context the context to use
     */
    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, so the lateinit fields are ready before any
        // later lifecycle callback reads them.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside touches cannot close the dialog; it closes only through
        // dismiss().
        return Dialog(requireContext(), R.style.Didomi_Theme_TVDialog).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.let {
                // A transparent drawable with zero insets replaces the theme's window background,
                // so only the inflated layout is visible.
                it.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0, 0, 0, 0))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TvConsentNoticeBinding.inflate(inflater, parent, false)

        // binding was assigned just above, so the cast does not see null here.
        return binding?.root as View
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the dismiss helper registered in onViewCreated before the binding is dropped.
        dismissHelper.cancel()
        if (::model.isInitialized) {
            // Logo observers were bound to viewLifecycleOwner in onViewCreated, so they are
            // removed while that owner still exists.
            model.getLogoProvider().removeObservers(viewLifecycleOwner)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without injection none of the setup below can run, so the dialog closes itself instead
        // of showing an empty notice.
        if (!::model.isInitialized) {
            Log.w("Didomi SDK is not correctly initialized, notice cannot be displayed")
            dismiss()
            return
        }
        // The select hint is set up before the agree button, because when the hint is hidden that
        // step makes the agree button focusable and focused by default.
        setupNoticeText()
        setupVendorsButton()
        setupAgreeButton()
        setupManageButton()
        setupRejectButton()

        model.noticeAndPartnersProperties.let {
            setNoticeText(it.noticeText)
            setupPartnersButton(it.partnersButtonText.orEmpty())
        }
        binding?.let {
            // The secondary container is hidden only when neither the disagree button nor the
            // partners button is shown.
            it.containerCtvNoticeSecondaryButtons.isVisible =
                model.shouldShowDisagreeButton() || model.shouldShowPartnersButton()
            LogoBinder.bind(it.imageCtvNoticeLogo, viewLifecycleOwner, model.getLogoProvider())
        }

        // Registers this fragment with the UiProvider through the helper; onDestroyView cancels
        // the registration.
        dismissHelper.registerForNoticeState(this, uiProvider)

        val accessibilityManager = requireContext().getAccessibilityManager()
        // Follow touch exploration changes while the view is at least started
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again when it returns,
            // so each new start collects the current touch exploration state once more.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    accessibilityManager.observeTouchExplorationEnabled()
                        .collect(::handleTouchExplorationStateChange)
                }
            }
        }
    }

    /**
     * Returns null when the view is gone or the layout has no disagree button.
     */
    fun requestDefaultFocus() = binding?.buttonCtvNoticeDisagree?.requestFocus()

    private fun setupVendorsButton() {
        binding?.let {
            // The refuse button gets the reject listener, so a click calls
            // model.onDisagreeClicked.
            val button = it.buttonCtvNoticeRefuse
            if (button != null) {
                if (model.shouldShowRefuseButton()) {
                    button.applyAccessibility(model.getRefuseButton(false))
                    button.setOnClickListener(rejectClickListener)
                    button.text = model.getRefuseText(false)
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.GONE
                }
            }
        }
    }

    private fun setupManageButton() {
        binding?.let {
            // The continue button gets the manage listener, which opens the main navigation
            // target, and shows the model's spannable notice text.
            val button = it.buttonCtvNoticeContinue
            if (button != null) {
                if (model.shouldShowContinueButton()) {
                    button.applyAccessibility(model.getPurposeConfigButton())
                    button.setOnClickListener(manageClickListener)
                    button.text = model.getNoticeTextSpannable()
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.GONE
                }
            }
        }
    }

    private fun setupRejectButton() {
        binding?.let {
            // The disagree button gets the continue listener, which reports a notice action to the
            // activity, and shows the privacy policy text.
            val button = it.buttonCtvNoticeDisagree
            if (button != null) {
                if (model.shouldShowDisagreeButton()) {
                    button.applyAccessibility(model.getDisagreeButton())
                    button.setOnClickListener(continueClickListener)
                    button.text = model.privacyPolicyText
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.GONE
                }
            }
        }
    }

    private fun setupNoticeText() {
        binding?.let {
            val textView = it.textCtvNoticeSelect
            if (textView != null) {
                // The hint is shown as a focus target only; it cannot be clicked or long-clicked.
                if (model.shouldShowSelectText()) {
                    textView.apply {
                        isVisible = true
                        isClickable = false
                        isLongClickable = false

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            isFocusedByDefault = true
                        }

                        // Once the hint loses focus it is taken out of focus and accessibility
                        onFocusChangeListener = View.OnFocusChangeListener { focusedView, hasFocus ->
                            if (!hasFocus) {
                                // Disabling the view and removing focusability keeps D-pad focus
                                // from returning to the hint; handleTouchExplorationStateChange
                                // turns both back on.
                                focusedView.isEnabled = false
                                focusedView.isFocusable = false
                                focusedView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                            }
                        }
                        text = model.selectText
                    }
                } else {
                    // With no hint, the agree button becomes the default focus target on API 26
                    // and above.
                    textView.isVisible = false
                    binding?.buttonCtvNoticeAgree?.apply {
                        isFocusable = true
                        isFocusableInTouchMode = true
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            isFocusedByDefault = true
                        }
                    }
                }
            }
        }
    }

    private fun setupAgreeButton() {
        binding?.let {
            val button = it.buttonCtvNoticeAgree
            if (button != null) {
                if (model.shouldShowAgreeButton()) {
                    button.applyAccessibility(model.getAcceptButton())
                    button.setOnClickListener(agreeClickListener)
                    button.text = model.getAcceptText()
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.GONE
                }
            }
        }
    }

    /**
     * An empty label, from a null partnersButtonText, is still applied when the button is shown.
     */
    private fun setupPartnersButton(partnersLabel: String) {
        binding?.let {
            val button = it.buttonCtvNoticePartners
            if (button != null) {
                if (model.shouldShowPartnersButton()) {
                    button.setAccessibilityDetails(
                        label = partnersLabel,
                        description = model.getManagePartnersText()
                    )
                    button.setOnClickListener(partnersClickListener)
                    button.text = partnersLabel
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.GONE
                }
            }
        }
    }

    private fun setNoticeText(noticeText: String) {
        // HTML is rendered first, then trimmed, then anchor tags are stripped from the plain
        // string.
        val noticeString = noticeText.fromHtml2().trim().toString().stripAnchorTags()
        binding?.textCtvNoticeContent?.apply {
            // The content height is capped at the screen height minus 300 dp; for example 1080 px
            // at density 2.0 gives 1080 − 600 = 480 px.
            maxHeight =
                resources.displayMetrics.heightPixels - (300 * resources.displayMetrics.density).toInt()
            text = noticeString

            // Text auto-sizes uniformly from 3 to 14 in steps of 1, where unit 2 is
            // TypedValue.COMPLEX_UNIT_SP.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 3, 14, 1, 2)
        }

        // When the select hint gets accessibility focus, it announces the notice text instead of
        // its own label.
        binding?.textCtvNoticeSelect?.contentDescription = noticeString
    }

    private fun handleTouchExplorationStateChange(isExplorationEnabled: Boolean) {
        binding?.apply {
            // A shown hint is re-enabled every time, undoing its focus listener, and gets
            // accessibility focus or input focus after the current layout pass.
            if (model.shouldShowSelectText()) {
                textCtvNoticeSelect.isEnabled = true
                textCtvNoticeSelect.isFocusable = true
                textCtvNoticeSelect.isVisible = true
                textCtvNoticeSelect.post {
                    if (isExplorationEnabled) {
                        textCtvNoticeSelect.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                    } else {
                        textCtvNoticeSelect.requestFocus()
                    }
                }
                return
            }

            // With touch exploration on and no hint, focus goes to the root view instead of a
            // single button.
            if (isExplorationEnabled) {
                textCtvNoticeSelect.isVisible = false
                with(root) { post { requestFocus() } }
                return
            }

            // With exploration off and no hint, the agree button takes focus after being posted.
            textCtvNoticeSelect.isVisible = false
            with(buttonCtvNoticeAgree) { post { requestFocus() } }
        }
    }

    companion object
}
