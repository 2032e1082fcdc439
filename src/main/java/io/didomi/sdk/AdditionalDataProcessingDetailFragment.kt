/*
 * Shows one ConsentItem's details in a bottom-sheet dialog. show() stores the item in the
 * arguments bundle, and onViewCreated reads it back and sets it as the injected
 * PurposeDetailViewModel's selectedItem. The views are then filled from the model's name,
 * descriptions, illustrations and logo, styled through ThemeProvider. The binding exists only
 * between onCreateView and onDestroyView. dismissHelper is registered at the end of onViewCreated
 * and cancelled when the view is destroyed.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import collectionutils.ListUtils
import compat.BundleHelper
import io.didomi.sdk.view.mobile.HeaderView

internal class AdditionalDataProcessingDetailFragment : DidomiBottomSheetDialog() {

    @Suppress("DEPRECATION")
    companion object {
        private const val TAG = "AdditionalDataProcessingDetailFragment"
        private const val KEY_DATA_PROCESSING = "data_processing"

        /**
         * Shows at most one instance per FragmentManager: if a fragment with TAG is already
         * present, a warning is logged and nothing new is added, so two quick calls give one
         * dialog.
         */
        fun show(fragmentManager: FragmentManager, dataProcessing: ConsentItem) {
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                AdditionalDataProcessingDetailFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putParcelable(KEY_DATA_PROCESSING, dataProcessing)
                        }
                    }
                    .show(fragmentManager, TAG)
            } else {
                Log.w("Fragment with tag '$TAG' is already present")
            }
        }
    }

    /**
     * Nullable because the view can be destroyed while the fragment lives on; every later access
     * goes through binding?. so it does nothing once onDestroyView has cleared it.
     */
    private var binding: DataProcessingDetailBinding? = null
    /**
     * These lateinit fields are set only by inject in onAttach; if getComponentOrDismiss returns
     * null they stay unset.
     */
    lateinit var themeProvider: ThemeProvider
    lateinit var uiProvider: UiProvider
    lateinit var model: PurposeDetailViewModel
    private val dismissHelper = FragmentDismissHelper()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so themeProvider, which getConfig hands to the
        // base dialog, is already set when the base class runs.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataProcessingDetailBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelled together with the view, pairing with the registration made in onViewCreated.
        dismissHelper.cancel()
        model.logoProvider.removeObservers(viewLifecycleOwner)
        binding = null
    }

    override fun getConfig(): ThemeProvider {
        return themeProvider
    }

    override fun onResume() {
        super.onResume()
        // Scrolls back to the top on every resume, so returning to the sheet never keeps an old
        // scroll offset.
        binding?.scrollDataProcessingDetail?.scrollTo(0, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On API 33 and later the item is read through BundleHelper, and below that through the
        // deprecated getParcelable with the same key.
        val dataProcessingItem = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.let { BundleHelper.readDataProcessing(it) as ConsentItem? }
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<ConsentItem>(KEY_DATA_PROCESSING)
        }
        // Without an item there is nothing to show: the dialog closes at once, and the return
        // keeps the view setup below from running without a selected item.
        if (dataProcessingItem == null) {
            Log.e("Data Processing not initialized, abort.")
            dismiss()
            return
        }

        // Set before the view setup that follows reads the model.
        model.selectedItem = dataProcessingItem

        binding?.apply {
            // Configure buttons
            buttonDataProcessingDetailClose.apply {
                applyAccessibility(model.buildNavigationButtons())
                applyTint(themeProvider.iconTint)
                setOnClickListener { dismiss() }
            }

            // Logo and purpose name/label
            headerDataProcessingDetail.bind(model.logoProvider, viewLifecycleOwner, model.purposeLabel)
            headerDataProcessingDetail.refresh()

            // Configure Name
            textDataProcessingDetailTitle.setTextViewStyle(themeProvider.textStyles.titleStyle)
            textDataProcessingDetailTitle.text = model.name

            // Configure Description
            textDataProcessingDetailDescription.setTextViewStyle(themeProvider.textStyles.descriptionStyle)
            textDataProcessingDetailDescription.text = model.description
            // An empty description hides its view, so no blank gap is left; the legal description
            // below follows the same rule.
            textDataProcessingDetailDescription.visibility =
                if (textDataProcessingDetailDescription.length() > 0) View.VISIBLE else View.GONE

            // Configure legal description
            textDataProcessingDetailDescriptionLegal.setTextViewStyle(themeProvider.textStyles.descriptionStyle)
            textDataProcessingDetailDescriptionLegal.text = model.descriptionLegal
            textDataProcessingDetailDescriptionLegal.visibility =
                if (textDataProcessingDetailDescriptionLegal.length() > 0) View.VISIBLE else View.GONE

            // Configure Illustrations
            model.illustrations.let { listIllustrations ->
                if (listIllustrations.isEmpty()) {
                    // With no illustrations the whole illustration card is hidden.
                    layoutDataProcessingDetailIllustrations.root.visibility = View.GONE
                } else {
                    layoutDataProcessingDetailIllustrations.apply {
                        textPurposeIllustrationsHeader.text = model.illustrationExplanation
                        textPurposeIllustrationsHeader.setTextViewStyle(themeProvider.textStyles.descriptionStyle)
                        textPurposeIllustration1.text = ListUtils.first(listIllustrations)
                        textPurposeIllustration1.setTextViewStyle(themeProvider.textStyles.descriptionStyle)
                        // At most two illustrations are shown. For a list of three, items 0 and 1
                        // appear. The divider appears only when there is a second text; with one
                        // item both are hidden.
                        if (listIllustrations.size > 1) {
                            textPurposeIllustration2.text = listIllustrations[1]
                            textPurposeIllustration2.setTextViewStyle(themeProvider.textStyles.descriptionStyle)
                            viewPurposeIllustrationsDivider.setBackgroundColor(themeProvider.dividerColor)
                        } else {
                            viewPurposeIllustrationsDivider.visibility = View.GONE
                            textPurposeIllustration2.visibility = View.GONE
                        }
                        root.background = themeProvider.cardBackground
                        root.visibility = View.VISIBLE
                    }
                }
            }

            // Divider
            DividerStyler.applyStyle(viewDataProcessingDetailBottomDivider, themeProvider)

            // The footer is set up without its save button or description text.
            footerDataProcessingDetail.setup(displaySaveButton = false, displayDescriptionText = false, displayLogo = false)

            // Hide the logo when the model asks for it
            footerDataProcessingDetail.logoImage?.visibility =
                if (!model.shouldHideLogo) View.VISIBLE else View.GONE
        }

        // Registered last, once the views are fully set up.
        dismissHelper.registerForPreferencesState(this, uiProvider)
    }
}
