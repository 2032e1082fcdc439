/*
 * TV fragment that shows a vertically scrolling list of legal-type items for one data processing
 * type. The type is read from the fragment's arguments and defaults to consent. Dependencies,
 * including model, are injected on attach, and the list is built in onViewCreated only when model
 * has been set. Releasing the D-pad up or down key scrolls the list by a fixed pixel delta.
 * onDestroyView detaches the adapter, layout manager and key listener before dropping the binding.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.vendors.ctv.model.TVDataProcessingLegalType
import io.didomi.sdk.view.ctv.CenterLayoutManager

internal class TvVendorListFragment2 : Fragment() {

    /**
     * Set through injection. If injection never sets it, the view stays empty instead of throwing,
     * because onViewCreated checks isInitialized.
     */
    lateinit var model: DataCategoryModel

    private var binding: TvVendorListFragmentBinding? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach. When component is null, nothing is injected and
        // model stays uninitialized.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and attachToParent false, since the
        // fragment framework adds the returned root itself.
        return TvVendorListFragmentBinding.inflate(layoutInflater, parent, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the list's references to the adapter, layout manager and listener while the view
        // is torn down. Nulling binding afterwards makes any later access a safe no-op.
        binding?.recyclerView?.apply {
            adapter = null
            layoutManager = null
            setOnKeyListener(null)
        }

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (this::model.isInitialized) {
            binding?.recyclerView?.apply {

                adapter = VendorAdditionalInfoAdapter(
                    list = model.buildLegalTypeItems(dataProcessingType)
                )
                itemAnimator = null
                layoutManager = CenterLayoutManager(context, RecyclerView.VERTICAL, false)
                addItemDecoration(
                    ItemTypeDecoration(this) {
                        // The decoration targets rows whose view type is 1, asking the current
                        // adapter at decoration time.
                        adapter?.getItemViewType(it) == 1
                    }
                )
                // Declares that adapter changes do not change the list's size, which lets
                // RecyclerView skip relayout of the list itself.
                setHasFixedSize(true)
                setOnKeyListener { originView, keyCode, keyEvent ->
                    scrollOnKey(view, this, originView, keyCode, keyEvent)
                }
            }
        }
    }

    private val dataProcessingType: TVDataProcessingLegalType
        get() =
            arguments?.getString(DATA_PROCESSING_TYPE)?.let {
                // valueOf needs the exact constant name and throws otherwise. newInstance writes
                // vendorLegalType.toString(), so the two match as long as that enum's toString
                // returns its name.
                TVDataProcessingLegalType.valueOf(it)
            } ?: TVDataProcessingLegalType.CONSENT

    companion object {

        private fun scrollOnKey(
            rootView: View,
            recyclerView: RecyclerView,
            originView: View,
            keyCode: Int,
            keyEvent: KeyEvent
        ): Boolean {
            // The delta is read from resources on every key event. It gives the scroll distance in
            // pixels, negative for up.
            val delta: Int = rootView
                .resources
                .getDimensionPixelSize(R.dimen.didomi_tv_preferences_delta_scroll)

            // Only key releases scroll, so one press scrolls once. Press and repeat events return
            // false and go to default handling.
            if (keyEvent.action != KeyEvent.ACTION_UP)
                return false

            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    recyclerView.smoothScrollBy(0, -delta)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    recyclerView.smoothScrollBy(0, delta)
                    return true
                }
                else -> return false
            }
        }

        /**
         * Stores the type in arguments so that it survives fragment recreation, where a
         * constructor parameter would be lost.
         */
        fun newInstance(
            vendorLegalType: TVDataProcessingLegalType
        ) = TvVendorListFragment2().apply {
            arguments = Bundle().apply {
                putString(
                    DATA_PROCESSING_TYPE,
                    vendorLegalType.toString()
                )
            }
        }

        const val DATA_PROCESSING_TYPE = "DATA_PROCESSING_TYPE"
    }
}
