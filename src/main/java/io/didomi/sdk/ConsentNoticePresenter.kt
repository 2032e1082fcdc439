/*
 * Builds the consent notice screen from a view binding and wires its controls to NoticeViewModel.
 * Construction inflates one header stub and one footer stub, picked by the theme's dark flag, and
 * captures their bindings through inflate listeners. It then fills the title, description, agree,
 * learn-more and refuse controls, so those bindings must exist before any setup method runs.
 * Clicks go to the view model, and the purposes and vendors actions also navigate through
 * NavigationManager. In the dark theme, a scroll listener removes button elevation once the
 * content is fully visible and then unregisters itself.
 */
package io.didomi.sdk

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

internal class ConsentNoticePresenter(
    private val activity: FragmentActivity?,
    private val binding: DidomiFragmentConsentNoticeBinding,
    private val model: NoticeViewModel,
    private val themeProvider: ThemeProvider,
    private val navigationManager: NavigationManager,
    lifecycleOwner: LifecycleOwner
) {
    /**
     * Assigned only by bindHeaderBinding when the header stub inflates in init; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var headerBinding: NoticeHeaderBinding
    lateinit var footerBinding: NoticeFooterBinding

    // Declared before init so that it exists when registered on the content view
    private val scrollListener: ViewTreeObserver.OnScrollChangedListener =
        ViewTreeObserver.OnScrollChangedListener {
            // Kept as one stored instance so removeScrollListener can unregister exactly the
            // listener that was added.
            onContentScrollChanged()
        }

    /**
     * ViewStub calls its inflate listener before inflate() returns, so headerBinding is set by the
     * time the next line of init runs; the stub argument is not used.
     */
    private fun bindHeaderBinding(stub: ViewStub, inflated: View) {
        headerBinding = NoticeHeaderBinding.bind(inflated)
    }

    private fun bindFooterBinding(stub: ViewStub, inflated: View) {
        footerBinding = NoticeFooterBinding.bind(inflated)
    }

    init {
        val headerStub = when {
            themeProvider.theme.isDarkTheme -> binding.viewStubNoticeHeaderDark
            else -> binding.viewStubNoticeHeader
        }
        // The listener must be set before inflate(), or the inflated header would never be bound.
        headerStub.setOnInflateListener(this::bindHeaderBinding)
        headerStub.inflate()
        val footerStub = when {
            themeProvider.theme.isDarkTheme -> {
                // Registered only in the dark theme. The observer belongs to the whole view tree,
                // so a scroll anywhere in it triggers onContentScrollChanged.
                binding.textNoticeContent.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                binding.viewStubNoticeFooterDark
            }
            else -> binding.viewStubNoticeFooter
        }
        footerStub.setOnInflateListener(this::bindFooterBinding)
        footerStub.inflate()

        LogoBinder.bind(binding.imageNoticeLogo, lifecycleOwner, model.getLogoProvider())

        // Setup order matters: setupTitle may hide the title before setupButtonVisibility runs
        // applyLogoTopMargin, which checks what is visible. setupButtonVisibility also runs last
        // because it can re-show header controls that other steps hide.
        setupTitle()
        setupDescription()
        setupPrimaryButton()
        setupLearnMoreButton()
        setupButtonVisibility()

        // For a legacy notice with resources enabled, the footer flow wraps its buttons at two per
        // row.
        if (model.isLegacyNotice && model.isResourceEnabled) {
            footerBinding.flowNoticeFooter.setMaxElementsWrap(2)
        }

        // Outside a bottom sheet the root gets a top margin. In a dark bottom sheet, the elevation
        // check also runs once after 200 ms, because content that fits without scrolling would
        // never fire a scroll event.
        if (!themeProvider.isBottomSheet) {
            ViewUtils.setMargins(binding.root, 0, R.dimen.didomi_bottom_sheet_top_margin, 0, 0)
        } else if (themeProvider.theme.isDarkTheme) {
            val delay = 200L
            binding.root.postDelayed({ scrollListener.onScrollChanged() }, delay)
        }
    }

    /**
     * Removes top spacing from only the first visible item, checked in the order logo, title,
     * content. The logo loses its padding; the title or content loses its ConstraintLayout top
     * margin. It runs after a header control is shown.
     */
    private fun applyLogoTopMargin() {
        if (binding.imageNoticeLogo.visibility == View.VISIBLE) {
            binding.imageNoticeLogo.setPadding(0, 0, 0, 0)
        } else if (binding.textNoticeTitle.visibility == View.VISIBLE) {
            (binding.textNoticeTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = 0
            }
        } else if (binding.textNoticeContent.visibility == View.VISIBLE) {
            (binding.textNoticeContent.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = 0
            }
        }
    }

    private fun setupPrimaryButton() {
        val button = footerBinding.buttonNoticeFooterAgree
        when {
            // When the model reports an organization user, the agree button is hidden and never
            // styled or given a listener.
            model.hasOrganizationUser() -> button.visibility = View.GONE
            else -> {
                // Agree button
                AccessibilityUtils.applyAccessibility(button, model.getAcceptButton())
                TextStyler.applyTheme(button, themeProvider.theme.buttonStyle)
                if (themeProvider.theme.isDarkTheme) {
                    ViewUtils.applyMargin(button)
                }
                button.setOnClickListener { onAgreeClick(it) }
                button.text = model.getAcceptText()
            }
        }
    }

    /**
     * With an organization user, the description shows the dismiss text and gets no vendor link or
     * custom movement method. Otherwise it shows the notice text, and the vendors button is set up
     * from the partners properties.
     */
    private fun setupDescription() {
        when {
            model.hasOrganizationUser() -> {
                binding.textNoticeContent.let { textView ->
                    TextStyler.applyTextStyle(textView, TextStyleType.NOTICE_DESCRIPTION, themeProvider)
                    model.dismissText.toSpannedAuto().applyListIndents(themeProvider.theme.indent).let { spannable ->
                        // apply external link icons if needed
                        textView.text = spannable.applyExternalLinkIcons(textView, textView.linkTextColors)
                    }
                }
            }
            else -> {
                val noticeAndPartners: NoticeViewModel.NoticeAndPartnersProperties = model.noticeAndPartnersProperties

                // When the partners link is inside the text, a link tap opens the vendors screen
                // only if the model recognizes the URL; for any other URL the handler returns
                // false.
                val movementMethod =
                    if (noticeAndPartners.partnersLinkInText) {
                        UrlMovementMethod { url: String ->
                            if (model.containsPartnersLink(url)) {
                                openVendors()
                                true
                            } else {
                                false
                            }
                        }
                    } else null

                setupVendorLink(noticeAndPartners.partnersButtonText)

                binding.textNoticeContent.let { textView ->

                    TextStyler.applyTextStyle(textView, TextStyleType.NOTICE_DESCRIPTION, themeProvider)

                    // Falls back to LinkMovementMethod so ordinary links in the text stay
                    // clickable.
                    textView.movementMethod = movementMethod
                        ?: LinkMovementMethod.getInstance()

                    noticeAndPartners.noticeText.toSpannedAuto().applyListIndents(themeProvider.theme.indent).let { spannable ->
                        // apply external link icons if needed
                        textView.text = spannable.applyExternalLinkIcons(textView, textView.linkTextColors)
                    }
                }
            }
        }
    }

    private fun onContentScrollChanged() {
        val scrollNotice = binding.scrollNotice
        val content = binding.textNoticeContent

        // Once the whole content view is visible inside the scroll view, elevation is removed from
        // all three footer buttons and both header buttons. The listener then unregisters, so this
        // runs at most once per registration.
        if (scrollNotice.isChildFullyVisible(content)) {
            footerBinding.let {
                ViewUtils.removeElevation(it.buttonNoticeFooterAgree)
                ViewUtils.removeElevation(it.buttonNoticeFooterDisagree)
                ViewUtils.removeElevation(it.buttonNoticeFooterLearnMore)
            }
            headerBinding.let {
                ViewUtils.removeElevation(it.buttonNoticeHeaderDisagreeCross)
                ViewUtils.removeElevation(it.buttonNoticeHeaderDisagreeLink)
            }

            removeScrollListener()
        }
    }

    private fun setupButtonVisibility() {
        when {
            // With an organization user, the footer disagree button uses the PRIMARY style and
            // both header refuse controls stay hidden.
            model.hasOrganizationUser() -> setupSecondaryButtonWith(AppConfiguration.FontSpec.ButtonStyle.PRIMARY)
            else -> {
                // For any style other than NONE, setupSecondaryButtonWith first hides the header
                // cross and link. The checks below can then show either of them again, so the
                // footer button and a header control can appear together.
                if (model.refuseButtonType === AppConfiguration.FontSpec.ButtonStyle.NONE) {
                    hideDisagreeButton()
                } else {
                    setupSecondaryButtonWith(model.refuseButtonType)
                }

                if (model.shouldShowDisagreeButton()) {
                    setupHeaderCloseButton()
                    applyLogoTopMargin()
                } else {
                    binding.let {
                        headerBinding.buttonNoticeHeaderDisagreeCross.visibility = View.GONE
                    }
                }

                if (model.shouldShowDisagreeLink()) {
                    setupSecondaryButton()
                    applyLogoTopMargin()
                } else {
                    headerBinding.buttonNoticeHeaderDisagreeLink.visibility = View.GONE
                }
            }
        }
    }

    private fun setupTitle() {
        model.noticeDescription.let { text ->
            binding.textNoticeTitle.let { noticeTitle ->
                if (text.isBlank()) {
                    noticeTitle.visibility = View.GONE
                } else {
                    TextStyler.applyTextStyle(noticeTitle, TextStyleType.NOTICE_TITLE, themeProvider)
                    noticeTitle.text = text
                }
            }
        }
    }

    private fun hideDisagreeButton() {
        footerBinding.buttonNoticeFooterDisagree.visibility = View.GONE
    }

    /**
     * Shows the disagree link in the header
     */
    private fun setupSecondaryButton() {
        val refuseAllButton = headerBinding.buttonNoticeHeaderDisagreeLink

        // The true argument to getRefuseButton and getRefuseText is passed only here, for the
        // header link; the footer disagree button passes false.
        AccessibilityUtils.applyAccessibility(refuseAllButton, model.getRefuseButton(true))

        TextStyler.applyTheme(refuseAllButton, themeProvider.theme.agreeStyle)
        if (themeProvider.theme.isDarkTheme) {
            ViewUtils.applyMargin(refuseAllButton)
        }

        refuseAllButton.setOnClickListener { onDisagreeLinkClick(it) }

        refuseAllButton.text = model.getRefuseText(true)
        refuseAllButton.visibility = View.VISIBLE
    }

    private fun setupLearnMoreButton() {
        val learnMoreButton = footerBinding.buttonNoticeFooterLearnMore

        when {
            // With an organization user, the learn-more button is hidden and no purposes
            // navigation is wired.
            model.hasOrganizationUser() -> learnMoreButton.visibility = View.GONE
            else -> {
                // More Information
                AccessibilityUtils.applyAccessibility(learnMoreButton, model.getPurposeConfigButton())
                if (themeProvider.theme.isDarkTheme) {
                    ViewUtils.applyMargin(learnMoreButton)
                }
                TextStyler.applyTheme(learnMoreButton, themeProvider.theme.learnMoreStyle)

                learnMoreButton.setOnClickListener { onOpenPurposesClick(it) }
                // The label is a spannable from the model rather than a plain translated string.
                learnMoreButton.text = model.getNoticeTextSpannable()
                learnMoreButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Always hides both header refuse controls before showing the footer disagree button; callers
     * that want a header control must show it afterwards.
     */
    private fun setupSecondaryButtonWith(buttonStyle: AppConfiguration.FontSpec.ButtonStyle) {
        // Disable the different top buttons
        headerBinding.buttonNoticeHeaderDisagreeCross.visibility = View.GONE

        headerBinding.buttonNoticeHeaderDisagreeLink.visibility = View.GONE

        val disagreeButton = footerBinding.buttonNoticeFooterDisagree

        AccessibilityUtils.applyAccessibility(disagreeButton, model.getRefuseButton(false))

        // Disagree button
        TextStyler.applyTheme(disagreeButton, themeProvider.theme.getButtonStyle(buttonStyle))
        if (themeProvider.theme.isDarkTheme) {
            ViewUtils.applyMargin(disagreeButton)
        }

        disagreeButton.setOnClickListener {
            onDisagreeButtonClick(it)
        }

        // Disagree button label
        disagreeButton.text = model.getRefuseText(false)

        disagreeButton.visibility = View.VISIBLE
    }

    /**
     * Shows the vendors link button if a label is provided
     */
    private fun setupVendorLink(vendorsLinkText: String?) {
        // A null or blank label hides the vendors button, so the vendors screen is then reachable
        // only through an in-text partners link, if one exists.
        if (!vendorsLinkText.isNullOrBlank()) {
            val vendorsButton: AppCompatButton = binding.buttonNoticeVendorLink

            vendorsButton.let {
                AccessibilityUtils.applyAccessibility(it, vendorsLinkText, model.getManagePartnersText())

                TextStyler.applyTheme(it, themeProvider.theme.linkStyle)

                val text = SpannableString(vendorsLinkText)
                // The underline covers the whole label, from index 0 to its length.
                text.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                vendorsButton.text = text
            }

            vendorsButton.visibility = View.VISIBLE

            // Add click action
            vendorsButton.setOnClickListener { onVendorsLinkClick(it) }
        } else {
            binding.buttonNoticeVendorLink.visibility = View.GONE
        }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // The header cross, the footer disagree button and the header disagree link all report the
        // same onDisagreeClicked event.
        this.model.onDisagreeClicked()
    }

    private fun onDisagreeButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        this.model.onDisagreeClicked()
    }

    private fun openPurposes() {
        // The model is told about the click before navigation starts; navigateTo gets no
        // sub-screen type, unlike openVendors.
        this.model.onMoreInfoClicked()
        navigationManager.navigateTo(activity)
    }

    private fun onOpenPurposesClick(@Suppress("UNUSED_PARAMETER") view: View) {
        this.openPurposes()
    }

    private fun onVendorsLinkClick(@Suppress("UNUSED_PARAMETER") view: View) {
        this.openVendors()
    }

    private fun onAgreeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        this.model.onAgreeClicked()
    }

    private fun onDisagreeLinkClick(@Suppress("UNUSED_PARAMETER") view: View) {
        this.model.onDisagreeClicked()
    }

    private fun openVendors() {
        // Reached both from the vendors button and from the partners link inside the description
        // text.
        model.onViewVendorsClicked()
        navigationManager.navigateTo(activity, SubScreenType.Vendors)
    }

    private fun setupHeaderCloseButton() {
        headerBinding.buttonNoticeHeaderDisagreeCross.let {
            AccessibilityUtils.applyAccessibility(it, model.getCloseButton())

            if (themeProvider.theme.isDarkTheme) {
                ViewUtils.applyMargin(it)
            }
            ButtonIconStyler.applyTint(it, themeProvider.iconTint)
            it.setOnClickListener {
                onCloseClick(it)
            }
            it.visibility = View.VISIBLE
        }
    }

    fun removeScrollListener() {
        binding.textNoticeContent.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }
}
