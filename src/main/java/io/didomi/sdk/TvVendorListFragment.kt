/*
 * Shows the TV vendor list as a non-cancelable dialog whose ConsentController and
 * PreferencesViewModel are injected in onAttach, so every later step checks that the model was set
 * first. onViewCreated builds the RecyclerView from model.listItems() and observes the consent and
 * legitimate-interest LiveData, applying each new state of the selected vendor back to the model
 * and resubmitting the items. The nested VendorListListener sends adapter events back to the
 * fragment: it opens the detail or user-information fragment in the secondary container, toggles
 * all vendors or scrolls to the focused row. isTransitioning is set when a child fragment is
 * pushed and cleared in onContentReady, and focus-driven scrolling is suppressed while it is set.
 * onDestroyView removes the adapter, the layout manager and the observers, and resets the stored
 * positions.
 */
package io.didomi.sdk

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.view.ctv.CenterLayoutManager
import io.didomi.sdk.view.mobile.DidomiToggle
import ui.BaseDialogFragment

internal class TvVendorListFragment : BaseDialogFragment(), ContentReadyCallback {

    lateinit var model: ConsentController
    lateinit var uiProvider: PreferencesViewModel
    private val listener = VendorListListener(this)
    private var binding: TvVendorsFragmentBinding? = null
    private var activityListener: ConfirmCallback? = null
    private var isTv = true
    private var isTransitioning = true

    private val dismissHelper = FragmentDismissHelper()

    /**
     * Notifies the hosting activity through onCancel after the dialog is dismissed.
     */
    override fun dismiss() {
        super.dismiss()

        activityListener?.onCancel()
    }

    override fun getTheme(): Int {
        return R.style.Didomi_Theme_TVDialog
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, but component may be null, leaving the lateinit
        // fields unset; this is why later code checks isInitialized.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)

        // The safe cast leaves activityListener null when the activity does not implement
        // ConfirmCallback, so onCancel and onConfirm are then silently skipped.
        activityListener = activity as? ConfirmCallback?
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Back presses and outside touches cannot close the dialog, so it closes only through
            // explicit dismissal.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0, 0, 0, 0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TvVendorsFragmentBinding.inflate(inflater, container, false)
        // The binding was assigned on the previous line, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()

        dismissHelper.cancel()

        val bindingValue = binding
        if (bindingValue != null) {
            val list = bindingValue.list
            if (list != null) {
                // Clearing the adapter and layout manager drops the list's references to the
                // listener and models before the binding is released.
                list.adapter = null
                list.layoutManager = null
            }
        }
        binding = null

        // Cleanup before giving up the reference
        if (this::model.isInitialized) {
            // Removes the observers registered in onViewCreated and sets both stored positions
            // back to 0.
            model.consentState.removeObservers(viewLifecycleOwner)
            model.legIntState.removeObservers(viewLifecycleOwner)
            model.scrollPosition = 0
            model.focusedPosition = 0
        }
    }

    override fun onDetach() {
        super.onDetach()

        activityListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without injection, the list stays empty and nothing is observed.
        if (this::model.isInitialized) {
            // This flag is read once in onContentReady to choose between the initial scroll and a
            // delayed refresh.
            isTv = view.context.isTouchExplorationActive()

            binding?.list?.let { list ->
                list.adapter = VendorListAdapter(listener, model.listItems())
                list.itemAnimator = null
                list.layoutManager = CenterLayoutManager(view.context, RecyclerView.VERTICAL, false)
                // The decoration is applied to positions whose adapter view type is 2, the same
                // predicate that onContentReady uses for the initial scroll.
                list.addItemDecoration(
                    ItemTypeDecoration(list) {
                        list.adapter?.getItemViewType(it) == 2
                    }
                )
                list.configureFocus()
                list.setHasFixedSize(true)
            }

            model.consentState.observe(viewLifecycleOwner) { consentToggleState ->
                if (!model.isSelectionInProgress) {
                    model.selectedVendor.value?.let { selectedVendor ->
                        if (model.hasConsentPurposes(selectedVendor) && consentToggleState != null) {
                            applyConsentChange(selectedVendor, consentToggleState)
                        }
                    }
                }
            }
            model.legIntState.observe(viewLifecycleOwner) { legIntToggleState ->
                if (!model.isSelectionInProgress) {
                    model.selectedVendor.value?.let { selectedVendor ->
                        if (model.hasLegIntPurposes(selectedVendor) && legIntToggleState != null) {
                            applyLegIntChange(selectedVendor, legIntToggleState)
                        }
                    }
                }
            }

            // Registers the helper against the PreferencesViewModel; the helper is cancelled in
            // onDestroyView.
            dismissHelper.registerForPreferencesState(this, uiProvider)
        }
    }

    fun showVendorDetail() {
        // Blocks onItemFocused from scrolling until onContentReady clears the flag after the
        // transition.
        isTransitioning = true
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.didomi_enter_from_right,
                R.anim.didomi_fade_out,
                R.anim.didomi_fade_in,
                R.anim.didomi_exit_to_right
            )
            // Added on the back stack, so a back press pops the detail and returns to this list.
            add(R.id.container_ctv_preferences_secondary, VendorDetailFragment())
            addToBackStack("TVVendorDetailFragment")
            commit()
        }
    }

    private fun showUserInformation() {
        isTransitioning = true
        parentFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.didomi_enter_from_right,
                R.anim.didomi_fade_out,
                R.anim.didomi_fade_in,
                R.anim.didomi_exit_to_right
            )
            add(R.id.container_ctv_preferences_secondary, TvUserInformationFragment.newInstance())
            addToBackStack("TVUserInformationFragment")
            commit()
        }
    }

    private fun refreshVendorList() {
        (binding?.list?.adapter as? VendorListAdapter)?.submitItems(model.listItems())
    }

    /**
     * Focuses the list on its first display, otherwise refreshes its items after a short delay
     */
    override fun onContentReady() {
        // On the first call with the flag set, the list scrolls to a type-2 item at once; on every
        // other call the items are resubmitted after 100 ms before transitions are re-enabled.
        binding?.list?.let { list ->
            if (isTv) {
                isTv = false
                list.scrollToItem { position ->
                    (list.adapter as? VendorListAdapter)?.getItemViewType(position) == 2
                }
                isTransitioning = false
            } else {
                list.postDelayed({
                    (list.adapter as? VendorListAdapter)?.submitItems(model.listItems())
                    isTransitioning = false
                }, 100)
            }
        }
    }

    internal class VendorListListener(private val fragment: TvVendorListFragment) : VendorListAdapterListener {

        override fun onUserInformationClicked() {
            fragment.showUserInformation()
        }

        override fun onAllVendorsToggled(isEnabled: Boolean) {
            fragment.model.applyAllVendorsChecked(isEnabled)
            (fragment.binding?.list?.adapter as? VendorListAdapter)?.submitItems(fragment.model.listItems())
            fragment.refreshVendorList()
        }

        override fun onVendorSelected(vendor: InternalVendor) {
            with(fragment.model) {
                updateSelectedVendor(vendor)
                updateSelectedVendorStates(vendor)
            }
            fragment.showVendorDetail()
        }

        override fun onConnectivityChanged() {
            // Recomputes the flag so the next onContentReady takes the initial-scroll branch only
            // when touch exploration is active.
            fragment.isTv = fragment.context?.isTouchExplorationActive() == true
            fragment.activityListener?.onConfirm()
        }

        override fun onItemFocused(position: Int) {
            // Scroll to the focused item unless it is within the first items at the top
            // or is the last item while the list is at the bottom
            if (!fragment.isTransitioning) {
                fragment.model.focusedPosition = position

                fragment.binding?.list?.let { list ->
                    list.adapter?.let { adapter ->
                        val lastItemPosition = adapter.itemCount - 1
                        // With 10 items (lastItemPosition 9): focusing position 3 while at the
                        // top, or position 9 while at the bottom, causes no scroll; focusing
                        // position 6 scrolls.
                        if (!(list.isAtTop && position <= 4) &&
                            !(list.isAtBottom && position == lastItemPosition)
                        ) {
                            // The smooth scroll is posted to the UI thread.
                            fragment.activity?.runOnUiThread {
                                list.smoothScrollToPosition(position)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun applyLegIntChange(vendor: InternalVendor, legIntState: DidomiToggle.State) {
        // Stores the new legitimate-interest state for the vendor, then rebuilds the list items
        // from the model.
        model.applyLegIntState(vendor, legIntState)
        (binding?.list?.adapter as? VendorListAdapter)?.submitItems(model.listItems())
        refreshVendorList()
    }

    private fun applyConsentChange(vendor: InternalVendor, consentStatus: DidomiToggle.State) {
        // Stores the new consent state for the vendor, then rebuilds the list items from the
        // model.
        model.applyVendorState(vendor, consentStatus)
        (binding?.list?.adapter as? VendorListAdapter)?.submitItems(model.listItems())
        refreshVendorList()
    }
}
