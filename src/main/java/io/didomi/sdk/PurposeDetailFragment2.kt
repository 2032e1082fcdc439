/*
 * Shows the details of one purpose as a list in a RecyclerView, for a purpose passed in through
 * newInstance and read back from the fragment arguments. The model is injected in onAttach and
 * must be set before onViewCreated, which saves the purpose in it and builds the adapter from its
 * items. The adapter reports toggles, taps and focus changes through a listener that updates the
 * model first and then pushes the rebuilt item back to the adapter. When content is ready, the
 * first call may scroll to a header item, and later calls refresh the list from the model.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.view.ctv.CenterLayoutManager

internal class PurposeDetailFragment2 : Fragment(), ContentReadyCallback {

    /**
     * In both toggle handlers the model is written before the item is read back, so the adapter
     * gets an item built after the change.
     */
    private val adapterListener = object : TvPurposeDetailAdapter.Listener {
        override fun onStatusChanged(isChecked: Boolean) {
            model.setStatusChecked(isChecked)
            purposeDetailsAdapter.updateStatus(model.getStatusItem(true))
        }

        override fun onSwitchChanged(isChecked: Boolean) {
            model.setSwitchChecked(isChecked)
            purposeDetailsAdapter.updateStatus(model.getSwitchItem(true))
        }

        override fun onTap() {
            // open the purpose info page
            showAdditionalInfo()
        }

        // The focused position is stored before scrolling; if the fragment has no activity, the
        // position is still saved but no scroll happens.
        override fun onItemFocused(position: Int) {
            model.setFocusedPosition(position)
            activity?.runOnUiThread {
                scrollToPosition(position)
            }
        }

        // The binding is null after onDestroyView, so a late focus event scrolls nothing.
        private fun scrollToPosition(position: Int) {
            binding?.recyclerView?.smoothScrollToPosition(position)
        }
    }

    /**
     * Null until the first onCreate and then set from whether touch exploration is active;
     * onContentReady sets it to false after its one header scroll, so that scroll happens once per
     * instance.
     */
    private var isTv: Boolean? = null

    private var binding: TvPurposeDetailBinding? = null

    /**
     * Set only by the injection in onAttach; if there is no component, it stays uninitialized and
     * onViewCreated returns early.
     */
    lateinit var model: TvPurposesViewModel

    private lateinit var purposeDetailsAdapter: TvPurposeDetailAdapter

    /**
     * This replaces the secondary container and adds a back stack entry, so going back pops the
     * info page and shows this detail again.
     */
    private fun showAdditionalInfo() {
        parentFragmentManager.commit {
            setCustomAnimations(R.anim.didomi_enter_from_right, R.anim.didomi_fade_out, R.anim.didomi_fade_in, R.anim.didomi_exit_to_right_alpha)
            replace(R.id.container_ctv_preferences_secondary, TvPurposeAdditionalInfoFragment(), null)
            addToBackStack("io.didomi.dialog.TV_PURPOSE_ADDITIONAL_INFO_FRAGMENT")
        }
    }

    /**
     * Injection runs before super.onAttach, so the model is set before the later lifecycle steps
     * use it.
     */
    override fun onAttach(context: Context) {
        Didomi.getInstance().component?.apply {
            inject(this@PurposeDetailFragment2)
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTv == null) {
            isTv = context?.isTouchExplorationActive() == true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TvPurposeDetailBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The adapter holds the listener, which captures this fragment, so it is detached before the
     * binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recyclerView?.apply {
            adapter = null
            layoutManager = null
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // save the purpose in the model
        if (!::model.isInitialized) {
            // Without a model, no adapter or key listener is installed and the list stays empty.
            return
        }

        // Both calls read the purpose getter, which throws if the arguments lack a purpose.
        model.setSelectedPurpose(purpose)
        model.initializePurposeState(purpose)

        // set a root intercept listener on the fragment to detect up presses on the first items
        binding?.root?.onKeyInterceptListener = { event ->
            val recyclerView = binding?.recyclerView
            val focusedChild = recyclerView?.focusedChild
            if (recyclerView?.adapter != null && focusedChild != null) {
                // For example, DPAD_UP on position 1 scrolls to 1 and returns true so the press
                // counts as handled; at position 3 it returns false and the key passes on.
                val position = recyclerView.getChildAdapterPosition(focusedChild)
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && position <= 1) {
                    recyclerView.smoothScrollToPosition(position)
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }

        // set layout manager and adapter in the recycler view
        purposeDetailsAdapter = TvPurposeDetailAdapter(adapterListener, model.getPurposeDetailItems())
        binding?.recyclerView?.apply {
            adapter = this@PurposeDetailFragment2.purposeDetailsAdapter
            // With no item animator, updateStatus and updateItems change rows without change
            // animations.
            itemAnimator = null
            layoutManager =
                CenterLayoutManager(
                    this.context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            // The decoration receives a predicate that is true for positions whose view type is 2.
            addItemDecoration(
                ItemTypeDecoration(
                    this,
                    { position ->
                        (adapter as TvPurposeDetailAdapter).getItemViewType(
                            position
                        ) == 2
                    }
                )
            )
            configureFocus()
            setHasFixedSize(true)
        }
    }

    /**
     * Read again on each access: API 33 and later use the typed overload, older versions cast the
     * untyped result, and both throw if the key is missing.
     */
    private val purpose: InternalPurpose
        get() =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                requireArguments().getParcelable("purpose", InternalPurpose::class.java)!!
            else
                @Suppress("DEPRECATION")
                requireArguments().getParcelable<Parcelable>("purpose")!! as InternalPurpose

    companion object {
        /**
         * Stores the purpose under the same "purpose" key the getter reads; a fragment built
         * without this has no arguments, and requireArguments throws.
         */
        fun newInstance(purpose: InternalPurpose) = PurposeDetailFragment2().apply {
            val bundle = Bundle()
            bundle.putParcelable("purpose", purpose)
            arguments = bundle
        }
    }

    /**
     * Returns at once if the view is gone, and otherwise either scrolls once to the first type 2
     * item or schedules a refresh.
     */
    override fun onContentReady() {
        val recyclerView = binding?.recyclerView ?: return
        // initialize RecyclerView headers and position
        if (isTv == true) {
            isTv = false
            recyclerView.scrollToItem(
                { position ->
                    (recyclerView.adapter as? TvPurposeDetailAdapter)?.getItemViewType(position) == 2
                }
            )
        } else {
            // The refresh runs 100 ms later on the same RecyclerView.
            recyclerView.postDelayed(
                { updateAdapterItems(recyclerView, this) },
                100L
            )
        }
    }

    /**
     * The safe cast makes this a no-op if the adapter was cleared in onDestroyView before the
     * delayed call ran.
     */
    private fun updateAdapterItems(recyclerView: RecyclerView, fragment: PurposeDetailFragment2) {
        (recyclerView.adapter as? TvPurposeDetailAdapter)?.updateItems(fragment.model.getUpdatedPurposeDetailItems())
    }
}
