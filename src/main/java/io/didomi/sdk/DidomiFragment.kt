/*
 * A bottom sheet listing one purpose category: its header, bulk toggle and purposes, taken from
 * the category that PurposesViewModel has selected. The view is a bare RecyclerView fed by
 * PurposeListAdapter, with this fragment as the adapter's callback. A click selects a purpose in
 * the model and opens its detail sheet. A purpose toggle or a bulk toggle changes state in the
 * model first, then updates the adapter from the model's new state. The adapter and dismissHelper
 * live only as long as the view.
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
import io.didomi.sdk.view.mobile.DidomiToggle
import javax.inject.Inject

/**
 * The purpose category screen: the category's name and description, its bulk toggle and its
 * purposes, over the preferences (the category the model has selected).
 */
internal class DidomiFragment : DidomiBottomSheetDialog(), PurposeListAdapter.PurposeListCallback {

    @Inject
    lateinit var themeProvider: ThemeProvider

    @Inject
    lateinit var model: PurposesViewModel

    private var adapter: PurposeListAdapter? = null
    private val dismissHelper = FragmentDismissHelper()

    override fun getConfig() = themeProvider

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit fields are set for every later
        // callback. If getComponentOrDismiss returns null, nothing is injected.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    /**
     * The whole view is a RecyclerView with a vertical LinearLayoutManager. onViewCreated casts it
     * back to set the adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no selected category there is nothing to list, so the sheet dismisses itself and
        // returns before any adapter is made.
        val category = model.selectedCategory.value ?: return dismiss()
        // The adapter gets a mutable copy of the category screen items, built once per view.
        adapter = PurposeListAdapter(model.getCategoryScreenItems(category).toMutableList(), themeProvider, this)
        (view as RecyclerView).adapter = adapter
        // The helper is tied to this fragment and the model's uiProvider. onDestroyView cancels
        // it, so each new view registers again.
        dismissHelper.registerForPreferencesState(this, model.uiProvider)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the helper and dropping the adapter keep neither beyond the view's life, and
        // onItemToggle's safe call then skips updates.
        dismissHelper.cancel()
        adapter = null
    }

    override fun onItemClick(type: Identified.ItemType, id: String) {
        // An unknown id does nothing. A found purpose is selected in the model before its detail
        // sheet is shown.
        model.getPurpose(id)?.let {
            model.selectPurpose(it)
            PurposeDetailFragment.show(parentFragmentManager, it)
        }
    }

    override fun onItemToggle(type: Identified.ItemType, id: String, state: DidomiToggle.State) {
        val purpose = model.getPurpose(id) ?: return
        model.onPurposeStateChanged(purpose, state)
        // After one purpose changes, the category state is worked out again, so the adapter gets
        // both the purpose's state and the category toggle. If categoryToggleState has no value,
        // the toggled state is used for the category toggle as well.
        model.selectedCategory.value?.let { model.refreshCategoryState(it) }
        adapter?.updatePurposeState(id, model.getPurposeState(purpose), model.categoryToggleState.value ?: state)
    }

    override fun onBulkActionToggle(state: DidomiToggle.State?) {
        val category = model.selectedCategory.value ?: return
        // A null state changes nothing. Otherwise the whole category takes the state, and the
        // adapter is given the category's items again.
        model.onCategoryStateChanged(category, state ?: return)
        adapter?.updateItems(model.getCategoryItems(category, true))
    }

    /**
     * This screen has no data processing rows, footer or bulk action button to act on, so these
     * callbacks do nothing.
     */
    override fun onDataProcessingChange(dataProcessing: ConsentItem) = Unit

    override fun onFooterClick() = Unit

    override fun onBulkActionClick() = Unit

    companion object {
        private const val TAG = "DidomiFragment"

        fun show(fragmentManager: FragmentManager) {
            // The tag lookup stops a second sheet from opening while one is already in the
            // manager, for example after a double tap.
            if (fragmentManager.findFragmentByTag(TAG) == null) DidomiFragment().show(fragmentManager, TAG)
        }
    }
}
