/*
 * Shows a purpose's items as a RecyclerView that scrolls with the D-pad. newInstance stores the
 * purpose and the category ordinal in the arguments. After injection in onAttach, onViewCreated
 * reads the arguments back, passes them to the injected model, builds the items and sets up the
 * list with a header decoration and key scrolling. onDestroyView detaches the adapter, layout
 * manager and key listener, then drops the binding.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalPurpose

internal class UserInformationFragment : Fragment() {
    /**
     * Injected in onAttach. If it is never set, onViewCreated leaves the list without an adapter.
     */
    lateinit var model: VendorListItemsProvider

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: TvPurposeVendorsBinding? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the model is set before any later lifecycle
        // step reads it.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TvPurposeVendorsBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.list?.apply {
            adapter = null
            layoutManager = null
            setOnKeyListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (this::model.isInitialized) {
            // On Android 13 and later the typed BundleCompat lookup is used, and older versions
            // use the untyped getParcelable.
            val purpose: InternalPurpose?= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.let {
                    BundleCompat.getParcelable(it, "purpose", InternalPurpose::class.java)
                }
            } else {
                arguments?.getParcelable("purpose")
            }

            // Maps the stored ordinal back to an entry: 1 picks the second entry, and a value at
            // or past the entry count gives null, which throws below.
            val type = arguments?.getInt("info_type")?.let {
                if (it < PurposeCategoryType.entries.size) {
                    PurposeCategoryType.entries[it]
                } else {
                    null
                }
            }

            if (purpose == null || type == null) {
                throw IllegalArgumentException("Missing purpose or info_type parameter")
            }

            // The model receives the purpose and category before it is asked for items.
            model.setPurpose(purpose, type)

            binding?.list?.let { list ->
                // create list items
                val items = model.createItems(list.context)
                list.apply {
                    adapter = TvPurposeVendorsAdapter(items)

                    itemAnimator = null
                    layoutManager = LinearLayoutManager(
                            context,
                            LinearLayoutManager.VERTICAL,
                            false
                    )

                    // add item decoration
                    addItemDecoration(
                            ItemTypeDecoration(this) { adapter?.getItemViewType(it) == 1 }
                    )

                    setHasFixedSize(true)

                    // A true result from handleKeyScroll consumes the key event.
                    setOnKeyListener { view, keyCode, keyEvent ->
                        handleKeyScroll(this, view, keyCode, keyEvent)
                    }
                }
            }
        }
    }

    /**
     * Acts only on key release and scrolls by the delta dimension in pixels. D-pad up scrolls by
     * minus delta and down by plus delta, and both return true. Key-down events and other keys
     * return false and pass on.
     */
    private fun handleKeyScroll(recyclerView: RecyclerView, view: View, keyCode: Int, keyEvent: KeyEvent) = recyclerView.resources.getDimensionPixelSize(R.dimen.didomi_tv_preferences_delta_scroll).let { delta ->
        if (keyEvent.action != KeyEvent.ACTION_UP) {
            false
        } else when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                recyclerView.smoothScrollBy(0, -delta)
                true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                recyclerView.smoothScrollBy(0, delta)
                true
            }

            else -> {
                false
            }
        }
    }

    companion object {
        fun newInstance(purpose: InternalPurpose, listType: PurposeCategoryType): UserInformationFragment {
            val fragment = UserInformationFragment()

            val args = Bundle()
            // The category is stored by ordinal under the keys that onViewCreated reads, so
            // reordering PurposeCategoryType changes what existing arguments mean.
            args.putParcelable("purpose", purpose)
            args.putInt("info_type", listType.ordinal)
            fragment.arguments = args

            return fragment
        }
    }
}

/** TvPurposeAdditionalInfoFragment names this screen so. */
internal typealias TvPurposeVendorsFragment = UserInformationFragment
