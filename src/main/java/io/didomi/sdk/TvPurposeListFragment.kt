/*
 * Shows the purposes of one PurposeCategory as a TV list and keeps the list in step with
 * TvPurposesViewModel. The category travels in the fragment arguments and is re-read on each
 * access. onViewCreated prepares the model, observes its toggle LiveData and installs the adapter.
 * Adapter callbacks write state back to the model and then push refreshed items into the adapter.
 * Model and adapter work only if injection in onAttach set the model; otherwise the view stays
 * empty.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.purpose.common.model.PurposeCategory
import io.didomi.sdk.view.ctv.CenterLayoutManager
import io.didomi.sdk.view.mobile.DidomiToggle
import javax.inject.Inject

internal class TvPurposeListFragment : Fragment(), ContentReadyCallback {

    @Inject
    internal lateinit var viewModelFactory: UiProvider

    @Inject
    lateinit var model: TvPurposesViewModel

    private var binding: TvPurposeListBinding? = null

    /**
     * Set once in onCreate to whether touch exploration is active. onContentReady reads it and
     * clears it after its first use.
     */
    private var isTvDevice: Boolean? = null

    /**
     * The !! throws if the fragment was created without a "category" argument. Use newInstance so
     * the argument is always present.
     */
    private val category: PurposeCategory
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable("category", PurposeCategory::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelable<PurposeCategory>("category")!!
        }

    override fun onAttach(context: Context) {
        // Injection must happen before super.onAttach. If component is null, model stays
        // uninitialized, which is why the later methods check isInitialized.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTvDevice == null) {
            isTvDevice = context?.isTouchExplorationActive() == true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TvPurposeListBinding.inflate(inflater, parent, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching adapter and layout manager before dropping the binding means the RecyclerView
        // holds no references into this fragment's callbacks.
        binding?.recyclerView?.apply {
            adapter = null
            layoutManager = null
        }
        binding = null
        if (::model.isInitialized) {
            model.run {
                bindCategory(category)
                // viewLifecycleOwner is still valid inside onDestroyView, so the observers added
                // in onViewCreated can be removed here.
                consentToggleLiveData.removeObservers(viewLifecycleOwner)
                legIntStateLiveData.removeObservers(viewLifecycleOwner)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::model.isInitialized) {
            return
        }
        model.run {
            prepare()
            setCategory(category)
            bindCategory(category)
            // A consent change can alter the category's summary, so both the purpose row and the
            // categories are refreshed.
            consentToggleLiveData.observe(viewLifecycleOwner) { _: DidomiToggle.State? ->
                this@run.purposeLiveData.value?.run {
                    updatePurposeAndCategory(this)
                }
            }
            // A legitimate-interest change refreshes only the purpose row, and only when the model
            // reports legitimate interest as available for that purpose.
            legIntStateLiveData.observe(viewLifecycleOwner) { _: DidomiToggle.State? ->
                this@run.purposeLiveData.value?.run {
                    if (model.isLegIntAvailable(this)) {
                        updatePurpose(this)
                    }
                }
            }
        }
        binding?.recyclerView?.apply {
            // The adapter is filled from model.getInitialItems, so prepare and setCategory above
            // must run first.
            adapter = PurposeListAdapter3(purposeListCallbacks, model.getInitialItems())
            setItemAnimator(null)
            layoutManager = CenterLayoutManager(context, RecyclerView.VERTICAL, false)
            // Decorates only items whose view type is 2, the same type onContentReady scrolls to.
            addItemDecoration(
                ItemTypeDecoration(this) {
                    (adapter as PurposeListAdapter3).getItemViewType(it) == 2
                }
            )
            configureFocus()
            setHasFixedSize(true)
        }
    }

    override fun onContentReady() {
        binding?.recyclerView?.apply {
            // On the first call with the flag set, it scrolls to the first type-2 item and clears
            // the flag. Every later call takes the else branch.
            if (isTvDevice == true) {
                isTvDevice = false
                scrollToItem {
                    (adapter as? PurposeListAdapter3)?.getItemViewType(it) == 2
                }
            } else {
                // The bulk row is updated after a 100 ms delay on the view's handler, not
                // synchronously.
                postDelayed({
                    (adapter as? PurposeListAdapter3)
                        ?.updateBulk(model.getBulkItem())
                }, 100L)
            }
        }
    }

    private fun refreshCategories() {
        (binding?.recyclerView?.adapter as? PurposeListAdapter3)?.updateCategories(model.getCategories())
    }

    private fun updatePurpose(purpose: InternalPurpose) {
        (binding?.recyclerView?.adapter as? PurposeListAdapter3)?.updatePurpose(model.getPurposeListItem(purpose))
    }

    private fun updatePurposeAndCategory(purpose: InternalPurpose) {
        (binding?.recyclerView?.adapter as? PurposeListAdapter3)?.updatePurpose(model.getPurposeListItem(purpose))
        refreshCategories()
    }

    private fun openPurposeDetail(purpose: InternalPurpose) {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.didomi_enter_from_right,
                R.anim.didomi_fade_out,
                R.anim.didomi_fade_in,
                R.anim.didomi_exit_to_right
            )
            .replace(R.id.container_ctv_preferences_secondary, PurposeDetailFragment2.newInstance(purpose))
            .addToBackStack("TVPurposeDetailFragment")
            .commit()
    }

    private val purposeListCallbacks = object : PurposeListAdapter3.Callback {
        override fun onBackPressed() = Unit

        override fun onPurposeItemClicked(item: BulkItemModels) {
            if (item is BulkItemModels.Purpose) {
                openPurposeDetail(item.purpose)
            } else {
                Log.e("No click callback for purposeListItem: $item")
            }
        }

        // Maps the switch to ENABLED or DISABLED for the whole category, then reloads every
        // purpose item and the categories from the model.
        override fun onBulkToggled(isChecked: Boolean) {
            model.setCategoryState(
                category,
                if (isChecked) {
                    DidomiToggle.State.ENABLED
                } else {
                    DidomiToggle.State.DISABLED
                }
            )
            binding?.recyclerView
                ?.let { it.adapter as? PurposeListAdapter3 }
                ?.updatePurposeItems(model.getPurposeItems())
            refreshCategories()
        }

        override fun onDataProcessingToggled(position: Int, dataProcessing: ConsentItem) = Unit

        override fun onItemFocused(position: Int) {
            model.onItemFocused(position)
            binding?.recyclerView?.apply {
                adapter?.let { adapter ->
                    val itemCount = adapter.itemCount
                    // No scrolling needed when the focused item is already visible at either end
                    if ((isAtTop && position <= 4) ||
                        (isAtBottom && position == itemCount - 1)
                    ) {
                        // This return exits onItemFocused itself, because let and apply are
                        // inline.
                        return
                    }

                    // If the fragment has no activity, no scroll happens.
                    activity?.runOnUiThread {
                        scrollToPosition(position)
                    }
                }
            }
        }

        override fun onLeftKeyPressed() = Unit
    }

    companion object {
        fun newInstance(category: PurposeCategory) = TvPurposeListFragment().apply {
            val bundle = Bundle()
            // Stored under the same "category" key that the category getter reads.
            bundle.putParcelable("category", category)
            arguments = bundle
        }
    }
}
