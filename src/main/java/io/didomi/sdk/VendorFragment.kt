/*
 * A bottom sheet that lists vendors in a RecyclerView and forwards the adapter's callbacks to
 * VendorsViewModel, then pushes the recomputed rows back to the adapter. Clicking a vendor stores
 * it as selected in the model and opens VendorDetailFragment2. The model's consentState and
 * legIntState, observed for the view's lifetime, bring that sheet's changes back into this list.
 * The adapter reference exists only between onCreateView and onDestroyView, so every update goes
 * through a null-safe call. Injection runs in onAttach before any view is built, because model and
 * themeProvider are lateinit.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.view.mobile.DidomiToggle
import javax.inject.Inject

/** The mobile vendors list of the preferences: its choices join the sheet's unsaved ones (saved by the sheet). */
internal class VendorFragment : DidomiBottomSheetDialog(), MobileVendorAdapter.MobileVendorCallback {

    @Inject
    lateinit var model: VendorsViewModel
    @Inject
    lateinit var themeProvider: ThemeProvider
    private var adapter: MobileVendorAdapter? = null

    override fun getConfig() = themeProvider

    override fun onAttach(context: Context) {
        // When no component comes back, injection is skipped and the lateinit properties stay
        // unset, so reading them later throws.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter gets its own mutable list built from model.items. Inside apply,
            // "adapter" is the RecyclerView's property, so the also block stores the same instance
            // in the fragment's field.
            adapter = MobileVendorAdapter(model.items.toMutableList(), themeProvider, this@VendorFragment)
                .also { this@VendorFragment.adapter = it }
            addItemDecoration(ThemeAwareDividerDecoration(this, model.hasMultipleVendors, themeProvider))
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference means callbacks arriving after the view is gone leave the list
        // untouched.
        adapter = null
    }

    override fun onUserInfoClicked() = UserInfoFragment.show(parentFragmentManager)

    override fun onVendorBulkToggleChanged(state: DidomiToggle.State?) {
        // A null state means the bulk toggle gave no target. The next state is then derived from
        // the model's current allPartnersState via nextState(false).
        val newState = state ?: model.allPartnersState.nextState(false)
        model.updateVendorStatuses(newState)
        model.applyAllVendorsState(newState)
        // Both the per-vendor statuses and the all-vendors state are updated before the adapter
        // reloads every row from model.items.
        adapter?.updateItems(model.items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The detail sheet's toggles set these states; a change not made by a selection applies to the vendor.
        model.consentState.observe(viewLifecycleOwner) { state ->
            val vendor = model.selectedVendor.value
            // Skips emissions while the model reports a selection in progress, null states, and
            // vendors without consent purposes. A change that passes takes the same path as a
            // toggle in the list.
            if (!model.isSelectionInProgress && vendor != null && state != null && model.hasConsentPurposes(vendor)) {
                onVendorToggled(vendor, state)
            }
        }
        model.legIntState.observe(viewLifecycleOwner) { state ->
            val vendor = model.selectedVendor.value
            if (!model.isSelectionInProgress && vendor != null && state != null && model.hasLegIntPurposes(vendor)) {
                // Legitimate interest changes are applied directly. The vendor row and the bulk
                // row are then redrawn.
                model.applyLegIntState(vendor, state)
                adapter?.updateVendor(model.createVendorItem(vendor), model.bulkItem)
            }
        }
    }

    override fun onVendorClicked(vendor: InternalVendor) {
        // The selected vendor is set before its states are loaded, and both happen before the
        // detail sheet is shown.
        model.updateSelectedVendor(vendor)
        model.updateSelectedVendorStates(vendor)
        VendorDetailFragment2.show(parentFragmentManager)
    }

    override fun onVendorToggled(vendor: InternalVendor, state: DidomiToggle.State) {
        model.applyVendorState(vendor, state)
        // updateVendor receives the recomputed bulk item along with the vendor's row.
        adapter?.updateVendor(model.createVendorItem(vendor), model.bulkItem)
    }

    override fun getDetailedInfo(vendor: InternalVendor) = model.buildVendorItemDetails(vendor)

    companion object {
        private const val TAG = "VendorFragment"

        fun show(fragmentManager: FragmentManager) {
            // The tag check keeps a second sheet from opening when show is called while one is
            // already present.
            if (fragmentManager.findFragmentByTag(TAG) == null) VendorFragment().show(fragmentManager, TAG)
        }
    }
}
