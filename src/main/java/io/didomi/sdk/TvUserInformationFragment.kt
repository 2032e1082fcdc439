/*
 * Shows the user information items of the TV vendor screen as a vertical list that the D-pad
 * scrolls by a fixed step. The model is injected in onAttach, and its buildItems result feeds the
 * adapter in onViewCreated. The binding lives from onCreateView to onDestroyView, where the list's
 * adapter, layout manager and key listener are cleared before the binding is dropped.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class TvUserInformationFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: TvVendorUserInformationBinding? = null
    /**
     * Set by injection in onAttach; stays uninitialized when no component is available.
     */
    lateinit var model: UserInformationItemsProvider

    override fun onAttach(context: Context) {
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return TvVendorUserInformationBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.list?.let {
            it.adapter = null
            it.layoutManager = null
            it.setOnKeyListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an injected model the list is left empty, because reading an uninitialized
        // lateinit property would throw.
        if (!::model.isInitialized) return
        binding?.list?.apply {
            adapter = InformationListAdapter(model.buildItems())
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The predicate tells ItemTypeDecoration which positions hold items of view type 1.
            addItemDecoration(ItemTypeDecoration(this) {
                (adapter?.getItemViewType(it) == 1)
            })
            setHasFixedSize(true)
            setOnKeyListener { v, keyCode, event -> onKey(this, v, keyCode, event) }
        }
    }

    /**
     * Reacts only on key release: D-pad down or up scrolls by the
     * didomi_tv_preferences_delta_scroll dimension and consumes the event. Other keys and key-down
     * events return false, so default handling continues.
     */
    private fun onKey(recyclerView: RecyclerView, view: View, keyCode: Int, event: KeyEvent): Boolean {
        val scrollOffset = recyclerView.resources.getDimensionPixelSize(R.dimen.didomi_tv_preferences_delta_scroll)
        if (event.action == KeyEvent.ACTION_UP) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    recyclerView.smoothScrollBy(0, scrollOffset)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    recyclerView.smoothScrollBy(0, -scrollOffset)
                    return true
                }
            }
        }
        return false
    }

    companion object {
        fun newInstance(): TvUserInformationFragment {
            return TvUserInformationFragment()
        }
    }
}
