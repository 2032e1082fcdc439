/*
 * A bottom sheet dialog that lists the vendors behind one purpose or purpose category. The static
 * show() puts a purpose and an info-type ordinal into the arguments. onAttach injects the model,
 * theme provider and preferences view model. onViewCreated hands the model a category argument if
 * one is present, or else the purpose and info type, then fills the header, subtitle, count texts
 * and vendor list from it. The binding lives only between onCreateView and onDestroyView, and the
 * dismiss helper closes the dialog when the preferences close.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.purpose.common.model.PurposeCategory
import io.didomi.sdk.view.mobile.HeaderView
import javax.inject.Inject
import kotlin.math.max

internal class PurposeVendorsFragment : DidomiBottomSheetDialog() {

    @Inject
    lateinit var model: ConsentStorageItem
    @Inject
    lateinit var themeProvider: ThemeProvider
    @Inject
    lateinit var uiProvider: PreferencesViewModel
    /**
     * Set in onCreateView and cleared in onDestroyView, so views are reached through ?. and
     * nothing holds them after the view is gone.
     */
    private var binding: PurposeVendorsBinding? = null
    /**
     * Registered at the end of onViewCreated and cancelled in onDestroyView, so its listener lasts
     * only as long as the view.
     */
    private val dismissHelper = FragmentDismissHelper()

    override fun getConfig() = themeProvider

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit fields are set before any later
        // lifecycle step reads them; when getComponentOrDismiss yields null, the ?. skips
        // injection.
        getComponentOrDismiss()?.inject(this@PurposeVendorsFragment)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PurposeVendorsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissHelper.cancel()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the category (possibly) coming from another fragment
        (if (Build.VERSION.SDK_INT >= 33) {
            // API 33 and later use the typed getParcelable, and older versions fall back to the
            // deprecated untyped call.
            arguments?.getParcelable(CATEGORY_KEY, PurposeCategory::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<PurposeCategory>(CATEGORY_KEY)
        })?.let { category ->
            model.setCategory(category)
        } ?: run {
            // No category so fallback to a purpose and an info type
            // Set the purpose coming from another fragment
            val purpose = (if (Build.VERSION.SDK_INT >= 33) {
                arguments?.getParcelable(PURPOSE_KEY, InternalPurpose::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getParcelable<InternalPurpose>(PURPOSE_KEY)
            }) ?: run {
                // With no category and no purpose, the dialog closes, and the return leaves
                // onViewCreated before any view is bound or the dismiss helper is registered.
                dismiss()
                return
            }

            val infoType = arguments?.let {
                // getInt returns 0 when the key is absent, which maps to the first entry. An index
                // equal to or above entries.size gives null and closes the dialog; with 3 entries,
                // a stored 3 is rejected.
                val i = it.getInt(INFO_TYPE_KEY)
                if (i < PurposeCategoryType.entries.size) {
                    PurposeCategoryType.entries[i]
                } else {
                    null
                }
            } ?: run {
                dismiss()
                return
            }

            // The model must receive its purpose or category before the binding block below, since
            // every text and list item is read from it.
            model.setPurpose(purpose, infoType)
        }

        binding?.let {
            it.closeButton.run {
                AccessibilityUtils.applyAccessibility(this, model.closeButtonAccessibility())
                ButtonIconStyler.applyTint(this, getConfig().iconTint)
                setOnClickListener { closeFromClick(it) }
            }
            it.headerView.run {
                // Logo
                bind(model.logoProvider(), viewLifecycleOwner, model.headerTitle())
            }
            it.subtitleText.run {
                TextStyler.applyTheme(this, getConfig().textTheme().subtitleStyle)
                text = model.subtitle()
                contentDescription = model.subtitleDescription()
            }
            it.nonIabCountText.run {
                TextStyler.applyTheme(this, getConfig().textTheme().descriptionStyle)
                text = model.nonIabCount()
                // A blank count hides the text entirely, so it takes no space in the layout.
                visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            it.iabCountText.run {
                TextStyler.applyTheme(this, getConfig().textTheme().descriptionStyle)
                text = model.iabCount()
                if (text.isNullOrBlank()) {
                    visibility = View.GONE
                } else {
                    // The IAB count gets a start margin only when the non-IAB count is also shown,
                    // which keeps the two texts apart when both are visible.
                    if (it.nonIabCountText.visibility == View.VISIBLE) {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            marginStart = resources.getDimensionPixelSize(R.dimen.didomi_notice_padding_horizontal)
                        }
                    }
                    visibility = View.VISIBLE
                }
            }
            it.vendorsList.run {
                adapter = PurposeListAdapter2(model.listItems(), getConfig())
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

                // Set list item margins for wide screens
                val screenWidth = resources.displayMetrics.widthPixels
                val margin =
                    resources.getDimensionPixelSize(R.dimen.didomi_notice_padding_horizontal)
                val maxWidth =
                    resources.getDimensionPixelSize(R.dimen.didomi_content_max_width)
                // On wide screens the list is centred by padding. With screenWidth 1200, maxWidth
                // 800 and margin 16, r is 400 and m is max(16, 200) = 200 on each side. Screens no
                // wider than maxWidth keep the layout's own padding.
                if (screenWidth > maxWidth) {
                    val r = screenWidth - maxWidth
                    val m = max(margin, r / 2)
                    val b = resources.getDimensionPixelSize(R.dimen.didomi_purpose_list_padding_bottom)
                    setPadding(m, 0, m, b)
                }
            }
        }

        // Dismiss if the preferences are closed
        dismissHelper.registerForPreferencesState(this, uiProvider)
    }

    private fun closeFromClick(v: View) {
        dismiss()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, purpose: InternalPurpose, infoType: PurposeCategoryType) {
            // The tag check keeps a second dialog from stacking on one already shown, and only a
            // warning is logged.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                val fragment = PurposeVendorsFragment()
                val bundle = Bundle().apply {
                    putParcelable(PURPOSE_KEY, purpose)
                    // The enum is stored as its ordinal and turned back into an entry when
                    // onViewCreated reads the arguments.
                    putInt(INFO_TYPE_KEY, infoType.ordinal)
                }

                fragment.arguments = bundle
                fragment.show(fragmentManager, TAG)
            } else {
                Log.w("Fragment with tag '$TAG' is already present")
            }
        }

        private const val TAG = "PurposeVendorsFragment"
        private const val CATEGORY_KEY = "category"
        private const val PURPOSE_KEY = "purpose"
        private const val INFO_TYPE_KEY = "info_type"
    }
}
