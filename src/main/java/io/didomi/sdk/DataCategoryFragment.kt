/*
 * Shows the name, vendor name and description of one data category on TV. The category id comes
 * from the fragment arguments set by newInstance. onAttach injects the model before super, and
 * onViewCreated selects the category in the model before reading its texts.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject

internal class DataCategoryFragment : Fragment() {
    private var viewBinding: TvVendorDataCategoryBinding? = null

    @Inject
    internal lateinit var model: DataCategoryModel

    override fun onAttach(context: Context) {
        // When the component is null, injection is skipped and onViewCreated later leaves the view
        // empty.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = TvVendorDataCategoryBinding.inflate(inflater, parent, false)
        return viewBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so the fragment does not hold the destroyed view.
        viewBinding = null
    }

    override fun onResume() {
        super.onResume()

        viewBinding?.let {
            // Accessibility focus moves to the title each time the fragment resumes.
            it.title.requestAccessibilityFocus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::model.isInitialized) return

        // Throws if the fragment was created without the argument that newInstance puts in.
        val dataCategoryId = arguments?.getString(DATA_CATEGORY)
            ?: throw IllegalArgumentException("Missing data_category parameter")

        // Must run before the selected* getters, which read the selected category.
        model.selectDataCategory(dataCategoryId)

        viewBinding?.apply {
            title.text = model.selectedCategoryName()
            subtitle.text = model.selectedVendorName()
            description.text = model.selectedCategoryDescription()
        }
    }

    companion object {
        private const val DATA_CATEGORY = "data_category"

        internal fun newInstance(dataCategoryId: String): DataCategoryFragment {
            return DataCategoryFragment().apply {
                arguments = Bundle().apply { putString(DATA_CATEGORY, dataCategoryId) }
            }
        }
    }
}
