/*
 * A full-screen TV dialog that lists purposes and purpose categories in a RecyclerView, fed by the
 * injected TvPurposesViewModel through PurposeListAdapter3. Clicks, toggles and back presses reach
 * adapterCallback, which updates the model or adds a detail fragment over this one in the
 * secondary container. The model's selection LiveData states push single items back into the
 * adapter. isNavigating is set before every transition and is cleared only in onContentReady, so
 * focus events are ignored until the content reports ready. animationPending decides whether
 * onContentReady scrolls the list or refreshes categories after a delay.
 */
package io.didomi.sdk

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.purpose.common.model.PurposeCategory
import io.didomi.sdk.view.ctv.CenterLayoutManager
import ui.BaseDialogFragment
import javax.inject.Inject

internal class TvPurposesFragment : BaseDialogFragment(), ContentReadyCallback {

    /**
     * This is set in onCreateView and nulled in onDestroyView, so every access goes through a
     * null-safe call.
     */
    private var binding: TvPurposesBinding? = null

    /**
     * This is injected in onAttach only when the Didomi component exists; otherwise it stays
     * uninitialized, which is why lifecycle methods check isInitialized.
     */
    @Inject
    lateinit var model: TvPurposesViewModel

    @Inject
    lateinit var uiProvider: UiProvider

    /**
     * This is the hosting activity when it implements PreferencesMenuListener, else null; it is
     * cleared in onDetach.
     */
    private var listener: PreferencesMenuListener? = null

    // A flag for the ongoing RecyclerView scrolling
    private var animationPending: Boolean = true

    // A flag for the ongoing sub fragment transition
    private var isNavigating: Boolean = true

    /**
     * This is registered in onViewCreated and cancelled in onDestroyView.
     */
    private val viewHelper = FragmentDismissHelper()

    /**
     * The adapter reports user actions here; each one either changes model state and refreshes
     * rows, or sets isNavigating and opens another fragment.
     */
    private val adapterCallback = object : PurposeListAdapter3.Callback {
        override fun onPurposeItemClicked(purposeListItem: BulkItemModels) {
            when (purposeListItem) {
                is BulkItemModels.Category -> {
                    showPurposeCategoryFragment(purposeListItem.category)
                }
                is BulkItemModels.Purpose -> {
                    showPurposeDetailFragment(purposeListItem.purpose)
                }
                else -> {
                    // Items that are neither a category nor a purpose have no action and are only
                    // logged.
                    Log.e("No click callback for purposeListItem: $purposeListItem")
                }
            }
        }

        override fun onItemFocused(position: Int) {
            // While a transition is in progress (isNavigating true), focus changes are neither
            // stored in the model nor scrolled to.
            if (!isNavigating) {
                model.setFocusedPosition(position)

                binding?.list?.apply {
                    val adapter = adapter

                    adapter ?: return

                    // size is the last index, so with 10 items it is 9. When isAtTop holds,
                    // positions 0 to 4 do not scroll; when isAtBottom holds, position 9 does not
                    // scroll.
                    val size = adapter.itemCount - 1

                    // Only scroll when the item is away from the top and bottom edges of the list
                    if ((!isAtTop || position > 4) && (!isAtBottom || position != size)) {
                        // The smooth scroll is posted to the UI thread; if the fragment has no
                        // activity, no scroll happens.
                        activity?.runOnUiThread {
                            smoothScrollToPosition(position)
                        }
                    }
                }
            }
        }

        override fun onLeftKeyPressed() {
            // With touch exploration off, the next onContentReady takes the delayed
            // category-refresh branch instead of scrolling.
            animationPending = context?.isTouchExplorationActive() == true

            listener?.focusPurposesMenu()
        }

        override fun onBulkToggled(isChecked: Boolean) {
            // The model applies the toggle first, so the bulk and purpose items read next already
            // reflect it.
            model.applyBulkToggle(isChecked)

            binding?.list?.apply {
                (adapter as? PurposeListAdapter3)?.apply {
                    updateBulk(model.getBulkToggleItem())

                    updatePurposeItems(model.getPurposeItems())

                    // This runs after updateBulk, so the bulk row ends up holding
                    // getBulkSelectionItem rather than getBulkToggleItem.
                    refreshAdapterSelectionState()
                }
            }
        }

        override fun onDataProcessingToggled(index: Int, dataProcessing: ConsentItem) {
            // The index is stored before navigating; onDestroyView resets it to -1.
            model.setSelectedDataProcessingIndex(index)
            showDataProcessingDetail(dataProcessing)
        }

        override fun onBackPressed() {
            // A back press from the list opens the storage disclosure screen; it does not close
            // the dialog.
            showStorageDisclosureFragment()
        }
    }

    override fun dismiss() {
        // Besides closing this dialog, dismissing also asks the host to close the whole
        // preferences screen.
        super.dismiss()
        listener?.closePreferences()
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach; if the component is null, model and uiProvider
        // stay uninitialized.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
        listener = activity as? PreferencesMenuListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The cancel is forwarded to the model only when injection succeeded.
        if (::model.isInitialized) {
            model.onCancel()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog cannot be cancelled by back or by an outside touch, so closing goes through
        // dismiss or the menu listener.
        val preview = Dialog(requireContext(), R.style.Didomi_Theme_TVDialog)

        preview.setCancelable(false)

        preview.setCanceledOnTouchOutside(false)

        // Transparent background for the dialog window
        preview.window?.setBackgroundDrawable(
            InsetDrawable(
                ColorDrawable(Color.TRANSPARENT),
                0, 0, 0, 0
            )
        )

        return preview
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept so that later callbacks can reach the list until onDestroyView.
        return TvPurposesBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelling the helper here pairs with the registration made in onViewCreated.
        viewHelper.cancel()

        binding?.list?.apply {
            // Clearing the adapter and layout manager drops the list's references before the
            // binding is released.
            adapter = null
            layoutManager = null
        }
        binding = null

        // Without injection, no observers were added and no model state exists to reset.
        if (!::model.isInitialized) {
            return
        }

        // Observers are removed explicitly for the view owner before the view goes away.
        model.getSelectedCategoryState().removeObservers(viewLifecycleOwner)
        model.getSelectedPurposeState().removeObservers(viewLifecycleOwner)
        model.getSelectedPurposeSecondaryState().removeObservers(viewLifecycleOwner)

        // Resetting the selection to -1 and the focus to 0 means a recreated view starts with no
        // selection and focus on the first row.
        model.setSelectedDataProcessingIndex(-1)
        model.setFocusedPosition(0)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a model, the list is left without an adapter and no observers are added.
        if (!::model.isInitialized) {
            return
        }

        // This is true only under touch exploration, so the first onContentReady then scrolls the
        // list.
        animationPending = view.context.isTouchExplorationActive()

        binding?.list?.apply {
            adapter = PurposeListAdapter3(adapterCallback, model.getTvListItems())

            // With no item animator, in-place row updates are redrawn without change animations.
            itemAnimator = null

            layoutManager = CenterLayoutManager(context, RecyclerView.VERTICAL, false)

            // A line under the title rows
            addItemDecoration(
                ItemTypeDecoration(this) { position: Int ->
                    (adapter as PurposeListAdapter3).getItemViewType(position) == 2
                }
            )

            configureFocus()

            // Content have fixed size
            setHasFixedSize(true)
        }

        // The model is refreshed before the observers are attached, so they see current state.
        model.refreshState()

        model.getSelectedCategoryState().observe(viewLifecycleOwner) {
            // Each observer reads selectedCategory or selectedPurpose rather than the emitted
            // value, and a null selection is skipped.
            val category = model.selectedCategory.value ?: return@observe

            refreshCategoryItem(category)
        }

        model.getSelectedPurposeState().observe(viewLifecycleOwner) {
            val purpose = model.selectedPurpose.value ?: return@observe

            refreshPurposeItemState(purpose)
        }

        model.getSelectedPurposeSecondaryState().observe(viewLifecycleOwner) {
            val purpose = model.selectedPurpose.value ?: return@observe

            // The secondary state refreshes the row only when the model reports that this purpose
            // needs it.
            if (model.shouldRefreshPurpose(purpose)) {
                refreshPurposeItem(purpose)
            }
        }

        viewHelper.registerForPreferencesState(this, uiProvider)
    }

    private fun showStorageDisclosureFragment() {
        // This is set before the transaction so that focus events during the animation are ignored
        // until onContentReady.
        isNavigating = true

        // The fragment is added on top of this one and placed on the back stack, so popping the
        // stack returns to this list.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.didomi_enter_from_right,
                R.anim.didomi_fade_out,
                R.anim.didomi_fade_in,
                R.anim.didomi_exit_to_right
            )
            .add(
                R.id.container_ctv_preferences_secondary,
                TvSdkStorageDisclosureFragment.newInstance()
            )
            .addToBackStack("TVSdkStorageDisclosureFragment")
            .commit()
    }

    private fun showPurposeDetailFragment(purpose: InternalPurpose) {
        isNavigating = true

        // Only the purpose-detail path refreshes model state before navigating.
        model.refreshState()

        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.didomi_enter_from_right,
                R.anim.didomi_fade_out,
                R.anim.didomi_fade_in,
                R.anim.didomi_exit_to_right
            )
            .add(
                R.id.container_ctv_preferences_secondary,
                PurposeDetailFragment2.newInstance(purpose)
            )
            .addToBackStack("TVPurposeDetailFragment")
            .commit()
    }

    private fun showPurposeCategoryFragment(category: PurposeCategory) {
        // The category list opens with its secondary focus on position 0.
        model.setSecondaryFocusedPosition(0)

        isNavigating = true

        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.didomi_enter_from_right,
                R.anim.didomi_fade_out,
                R.anim.didomi_fade_in,
                R.anim.didomi_exit_to_right
            )
            .add(
                R.id.container_ctv_preferences_secondary,
                TvPurposeListFragment.newInstance(category)
            )
            .addToBackStack("TVPurposeCategoryFragment")
            .commit()
    }

    private fun showDataProcessingDetail(dataProcessing: ConsentItem) {
        isNavigating = true

        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.didomi_enter_from_right,
                R.anim.didomi_fade_out,
                R.anim.didomi_fade_in,
                R.anim.didomi_exit_to_right
            )
            .add(
                R.id.container_ctv_preferences_secondary,
                TvAdditionalDataProcessingDetailFragment.newInstance(dataProcessing)
            )
            .addToBackStack("io.didomi.dialog.ADDITIONAL_DATA_PROCESSING_DETAIL")
            .commit()
    }

    /**
     * When animationPending is true, this scrolls once and re-enables focus at once. Otherwise it
     * waits 100 ms, replaces the category rows with fresh model items, and only then clears
     * isNavigating.
     */
    override fun onContentReady() {
        binding?.list?.apply {
            if (animationPending) {
                animationPending = false

                // The predicate matches view type 2, the same type the item decoration draws its
                // line under.
                scrollToItem {
                    (adapter as? PurposeListAdapter3)?.getItemViewType(it) == 2
                }

                isNavigating = false
            } else {
                // Until this delayed block runs, onItemFocused still ignores focus, because
                // isNavigating stays true.
                postDelayed(
                    {
                        (adapter as? PurposeListAdapter3)?.updateCategories(model.getCategoryItems())

                        isNavigating = false
                    },
                    100L
                )
            }
        }
    }

    companion object

    /**
     * The row for this purpose is replaced with the model's current item, then the bulk row is
     * updated.
     */
    private fun refreshPurposeItem(purpose: InternalPurpose) {
        (binding?.list?.adapter as? PurposeListAdapter3)?.updatePurpose(model.getPurposeItem(purpose))
        refreshAdapterSelectionState()
    }

    /**
     * The category row is replaced with the model's current item, then the bulk row is refreshed.
     */
    private fun refreshCategoryItem(category: PurposeCategory) {
        (binding?.list?.adapter as? PurposeListAdapter3)?.updateCategory(model.getCategoryItem(category))
        refreshAdapterSelectionState()
    }

    /**
     * This rebuilds the purpose row the same way as refreshPurposeItem, but it is reached from the
     * primary selected-purpose state.
     */
    private fun refreshPurposeItemState(purpose: InternalPurpose) {
        (binding?.list?.adapter as? PurposeListAdapter3)?.updatePurpose(model.getPurposeItem(purpose))
        refreshAdapterSelectionState()
    }

    /**
     * Every single-row refresh ends here, so the bulk row always reflects getBulkSelectionItem
     * after an update.
     */
    private fun refreshAdapterSelectionState() {
        (binding?.list?.adapter as? PurposeListAdapter3)?.updateBulk(model.getBulkSelectionItem())
    }
}
