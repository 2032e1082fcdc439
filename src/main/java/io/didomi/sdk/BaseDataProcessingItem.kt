/*
 * A base fragment for one legal type of a TV vendor's data. onCreateView inflates
 * TvVendorDataBinding and keeps it. onViewCreated sets the section title from model, then calls
 * the subclass hooks in a fixed order: updateTitle, updateDescription, onBindViews. onResume calls
 * focusItem. model is lateinit, so it must be set before the view is created.
 */
package io.didomi.sdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.didomi.sdk.vendors.ctv.model.TVDataProcessingLegalType

/** A TV vendor's data processing screen of one legal type: its title, switch, section title and description. */
internal abstract class BaseDataProcessingItem : Fragment() {
    lateinit var model: DataCategoryModel
    protected var binding: TvVendorDataBinding? = null
    protected var switchBinding: TvSwitchItemBinding? = null

    abstract val legalType: TVDataProcessingLegalType
    protected abstract fun onBindViews()
    protected abstract fun updateTitle()
    protected abstract fun updateDescription()
    protected open fun focusItem() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TvVendorDataBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label comes from model for this screen's legalType, so each subclass only has to
        // name its type.
        binding?.textCtvVendorDataTitle?.text = model.legalTypeLabel(legalType)
        updateTitle()
        updateDescription()
        // onBindViews runs after both texts are set, so a subclass can rely on them when it wires
        // its views.
        onBindViews()
    }

    override fun onResume() {
        super.onResume()
        focusItem()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both bindings are cleared with the view, so they are null after this point. Subclasses
        // must not use them once the view is gone.
        binding = null
        switchBinding = null
    }

    /** The switch row shows it holds the focus. */
    protected fun setHighlighterComponent(view: View) {
        // isActivated follows focus, so a state-based background can mark the row that is focused.
        view.setOnFocusChangeListener { v, hasFocus -> v.isActivated = hasFocus }
    }
}
