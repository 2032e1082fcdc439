/*
 * A TV fragment that lists a purpose's additional information in a RecyclerView fed by
 * TvPurposesViewModel. The model is injected in onAttach, and the list is built in onViewCreated
 * only if injection happened. CtvPurposeListCallbacks sends adapter events back to the fragment:
 * picking a list type opens TvPurposeVendorsFragment in the secondary container, and clicking an
 * item scrolls to it. When content is ready, the list either scrolls once to the first selectable
 * item (with touch exploration active) or refreshes the row of the type last opened.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import io.didomi.sdk.view.ctv.CenterLayoutManager

internal class TvPurposeAdditionalInfoFragment : Fragment(),
    ContentReadyCallback {

    /**
     * Filled by injection. When injection does not run, onViewCreated leaves the list without an
     * adapter.
     */
    lateinit var model: TvPurposesViewModel
    private var binding: CtvPurposeListBinding? = null
    /**
     * Null until onCreate decides it, then true only when touch exploration is active. It becomes
     * false after the first scroll.
     */
    private var isScrollPending: Boolean? = null
    private val listener = CtvPurposeListCallbacks(this)
    /**
     * The category whose vendors were opened last. It is used to refresh that row after returning,
     * and stays null until a type is picked.
     */
    private var listType: PurposeCategoryType? = null

    override fun onAttach(context: Context) {
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The elvis operator keeps a value that was already set, so later onCreate calls do not
        // reset it.
        isScrollPending = isScrollPending ?: (context?.let {
            it.isTouchExplorationActive()
        } == true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CtvPurposeListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter, layout manager and key listener are detached before the binding is dropped,
        // so the destroyed view no longer holds them.
        binding?.recyclerView?.also { recyclerViewIt ->
            recyclerViewIt.adapter = null
            recyclerViewIt.layoutManager = null
            recyclerViewIt.setOnKeyListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an injected model, the list stays empty.
        if (!::model.isInitialized) {
            return
        }
        binding?.recyclerView?.also { recyclerViewIt ->
            recyclerViewIt.adapter = AdditionalInfoAdapter(listener, model.buildAdditionalInfoItems())
            recyclerViewIt.itemAnimator = null
            recyclerViewIt.layoutManager = CenterLayoutManager(
                recyclerViewIt.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // View type 1 marks the selectable items
            recyclerViewIt.addItemDecoration(
                ItemTypeDecoration(recyclerViewIt) { position ->
                    recyclerViewIt.adapter?.getItemViewType(position) == 1
                }
            )

            // Called after the adapter and layout manager are attached.
            recyclerViewIt.configureFocus()
            recyclerViewIt.setHasFixedSize(true)
        }
    }

    override fun onContentReady() {

        binding?.recyclerView?.also { recyclerViewIt ->

            if (isScrollPending == true) {
                isScrollPending = false

                recyclerViewIt.scrollToItem(
                    { position ->
                        (recyclerViewIt.adapter as? AdditionalInfoAdapter)
                            ?.getItemViewType(position) == 1
                    }
                )
            } else {
                // After a 100 ms delay, the adapter is asked to refresh the row for listType.
                // listType is null if no type has been opened.
                recyclerViewIt.postDelayed({
                    (recyclerViewIt.adapter as? AdditionalInfoAdapter)
                        ?.notifyItemChangedForType(listType)
                }, 100)
            }
        }
    }

    private fun showPurposeVendors(type: PurposeCategoryType) {
        // Nothing happens when no purpose is selected.
        model.selectedPurpose.value?.also { purpose ->
            listType = type

            val fragment = TvPurposeVendorsFragment.newInstance(purpose, type)

            with(requireActivity().supportFragmentManager.beginTransaction()) {
                setCustomAnimations(
                    R.anim.didomi_enter_from_right,
                    R.anim.didomi_fade_out,
                    R.anim.didomi_fade_in,
                    R.anim.didomi_exit_to_right_alpha,
                )
                replace(
                    R.id.container_ctv_preferences_secondary,
                    fragment,
                    null
                )
                // Adding the transaction to the back stack lets Back return to this list, with the
                // reverse animations.
                addToBackStack("io.didomi.dialog.TV_PURPOSE_VENDORS_FRAGMENT")
                commit()
            }
        }
    }

    /**
     * An empty companion object.
     */
    internal companion object

    internal class CtvPurposeListCallbacks(
        private val fragment: TvPurposeAdditionalInfoFragment
    ) : AdditionalInfoAdapter.AdapterCallback {
        /**
         * Opens the vendor list for the chosen category.
         */
        override fun onListTypeSelected(type: PurposeCategoryType) {
            fragment.showPurposeVendors(type)
        }

        override fun onItemClicked(index: Int) {
            // The scroll runs on the UI thread. It is skipped when the fragment has no activity or
            // its view binding is gone.
            fragment.activity?.runOnUiThread {
                fragment.binding?.recyclerView?.also { recyclerViewIt ->
                    recyclerViewIt.scrollToPosition(index)
                }
            }
        }
    }
}
