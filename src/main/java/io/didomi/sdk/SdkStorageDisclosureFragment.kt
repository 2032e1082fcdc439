/*
 * Shows the SDK storage disclosure as a bottom sheet. Dependencies are injected in onAttach, the
 * layout is inflated in onCreateView, and onViewCreated fills it from the model: the close button,
 * header, title, description and one view per disclosure item. onDestroyView stops the dismiss
 * helper, detaches the logo observers and drops the binding. The companion show() adds the dialog
 * only when no fragment with the same tag is already present.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager

internal class SdkStorageDisclosureFragment : DidomiBottomSheetDialog() {

    override fun getConfig() = themeProvider
    lateinit var themeProvider: ThemeProvider
    lateinit var model: SdkStorageDisclosureModel
    lateinit var uiProvider: PreferencesViewModel

    /**
     * Non-null only between onCreateView and onDestroyView; no view references are kept beyond
     * that.
     */
    private var binding: AppIabVendorsScreenBinding? = null
    private val viewHelper = FragmentDismissHelper()

    override fun onAttach(context: Context) {
        // Injection fills the lateinit fields and runs before super.onAttach, so they are set
        // before any later lifecycle step reads them.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the dialog attaches the returned root itself; the
        // binding is kept for onViewCreated.
        return AppIabVendorsScreenBinding.inflate(inflater, container, false).also { binding ->
            this.binding = binding
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView while viewLifecycleOwner is still readable, so the
        // observers registered in onViewCreated are removed with the same owner.
        viewHelper.cancel()
        model.logoProvider.removeObservers(viewLifecycleOwner)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            with(binding.buttonClose) {
                AccessibilityUtils.applyAccessibility(this, model.closeButtonAccessibilityLabel)
                ButtonIconStyler.applyTint(this, getConfig().iconTint)
                setOnClickListener { onCloseClick() }
            }

            binding.headerView.bind(model.logoProvider, viewLifecycleOwner, model.getTitle())

            with(binding.textTitle) {
                applyTheme(getConfig().textStyles.titleStyle)
                text = model.getTitle()
            }

            with(binding.textDescription) {
                applyTheme(getConfig().textStyles.descriptionStyle)
                text = model.getDescription()
            }

            with(binding.layoutItems) {
                val vendors = model.disclosureItems
                // Items are added in list order; each view gets its index and both halves of its
                // pair.
                for ((index, vendorInfo) in vendors.withIndex()) {
                    val view = SdkStorageDisclosureView(context).also { view ->
                        view.bind(index, vendorInfo.first, vendorInfo.second)
                    }
                    addView(view)
                }

                // Runs after every child is added, so the list accessibility setup covers all
                // items.
                AccessibilityUtils.setupListAccessibility(this)
            }
        }
        // Registered even if the binding is null.
        viewHelper.registerForPreferencesState(this, uiProvider)
    }

    private fun onCloseClick() {
        dismiss()
    }

    companion object {

        const val TAG = "SdkStorageDisclosureFragment"

        /**
         * Guards by tag, so a second call while the dialog exists only logs a warning and adds
         * nothing.
         */
        fun show(fragmentManager: FragmentManager) {
            val previousFragment = fragmentManager.findFragmentByTag(TAG)
            if (previousFragment == null) {
                SdkStorageDisclosureFragment().show(fragmentManager, TAG)
            } else {
                Log.w("Fragment with tag '$TAG' is already present")
            }
        }
    }
}
