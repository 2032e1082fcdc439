/*
 * Runs the mobile preferences sheet, with its state held by the injected PurposesViewModel.
 * onCreateView builds the header, the purpose list and the footer in code; onViewCreated fills
 * them and wires the buttons. Row taps and toggles come back through the PurposeListCallback
 * methods. These change state in the view model, push the recomputed states to the adapter and
 * refresh the footer. The adapter and footer references live only between onCreateView and
 * onDestroyView.
 */
package io.didomi.sdk

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.view.mobile.DidomiToggle
import io.didomi.sdk.view.mobile.HeaderView
import javax.inject.Inject

/**
 * The mobile preferences screen: the purposes and their categories with their toggles, the bulk
 * toggle, the additional data processing, the vendors link, and agree/disagree to all and save.
 */
internal class PurposesFragment : DidomiBottomSheetDialog(), PurposeListAdapter.PurposeListCallback {

    @Inject
    lateinit var viewModel: PurposesViewModel

    @Inject
    lateinit var themeProvider: ThemeProvider

    @Inject
    lateinit var navigationManager: NavigationManager

    private var adapter: PurposeListAdapter? = null
    private var footer: PurposesFooterBinding? = null
    private val dismissHelper = FragmentDismissHelper()

    override fun getConfig() = themeProvider

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before later
        // lifecycle callbacks; when getComponentOrDismiss returns null nothing is injected.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(HeaderView(context).apply { id = R.id.header_purposes })
            // Width -1 is MATCH_PARENT; height 0 with weight 1 makes the list fill the height left
            // between the header and the footer.
            addView(RecyclerView(context).apply { id = R.id.list_purposes }, LinearLayout.LayoutParams(-1, 0, 1f))
            // Inflated with attach true onto this LinearLayout, so the footer is the last child,
            // below the list.
            footer = PurposesFooterBinding.inflate(inflater, this, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the main list items and the footer state are read from the view model.
        viewModel.initUserChoices()
        view.findViewById<HeaderView>(R.id.header_purposes)
            .bind(viewModel.logoProvider, viewLifecycleOwner, viewModel.getTitle())
        adapter = PurposeListAdapter(viewModel.getMainListItems().toMutableList(), themeProvider, this)
        view.findViewById<RecyclerView>(R.id.list_purposes).let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        footer?.run {
            agreeButton.text = viewModel.getAgreeToAllLabel()
            agreeButton.setOnClickListener { viewModel.onAgreeToAll() }
            disagreeButton.text = viewModel.getDisagreeToAllLabel()
            disagreeButton.visibility = if (viewModel.shouldShowDisagreeButton(true)) View.VISIBLE else View.GONE
            disagreeButton.setOnClickListener { viewModel.onDisagreeToAll() }
            saveButton.text = viewModel.getSaveButtonLabel()
            saveButton.setOnClickListener { viewModel.onSaveChoices() }
            saveDescription.text = viewModel.getDisabledSaveButtonDescription()
            logo.visibility = View.GONE
        }
        // Sets the initial choice between the save button and its description.
        refreshFooter()
        viewModel.onPurposesViewed()
        dismissHelper.registerForPreferencesState(this, viewModel.uiProvider)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.onCloseClicked()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissHelper.cancel()
        // Cleared because the fragment can outlive its view; the callbacks reach both through ?.
        // and so touch no view after this point.
        adapter = null
        footer = null
    }

    /**
     * The save button and the text shown when saving is unavailable are exclusive: isSaveEnabled
     * true shows the button and hides the text, false does the reverse.
     */
    private fun refreshFooter() {
        footer?.run {
            val canSave = viewModel.isSaveEnabled()
            saveButton.visibility = if (canSave) View.VISIBLE else View.GONE
            saveDescription.visibility = if (canSave) View.GONE else View.VISIBLE
        }
    }

    override fun onItemClick(type: Identified.ItemType, id: String) {
        if (type == Identified.ItemType.Category) {
            // An ID the view model does not resolve opens nothing.
            viewModel.getCategory(id)?.let {
                viewModel.selectCategory(it)
                DidomiFragment.show(parentFragmentManager)
            }
        } else {
            viewModel.getPurpose(id)?.let {
                viewModel.selectPurpose(it)
                PurposeDetailFragment.show(parentFragmentManager, it)
            }
        }
    }

    override fun onItemToggle(type: Identified.ItemType, id: String, state: DidomiToggle.State) {
        if (type == Identified.ItemType.Category) {
            viewModel.getCategory(id)?.let { category ->
                viewModel.onCategoryStateChanged(category, state)
                // The adapter gets the state read back from the view model, not the requested one,
                // together with the bulk toggle state, since one row can change that toggle.
                adapter?.updateCategoryState(id, viewModel.getCategoryState(category), viewModel.getBulkActionState())
            }
        } else {
            viewModel.getPurpose(id)?.let { purpose ->
                viewModel.onPurposeStateChanged(purpose, state)
                adapter?.updatePurposeState(id, viewModel.getPurposeState(purpose), viewModel.getBulkActionState())
            }
        }
        // Runs after either branch, because a single toggle can change whether saving is enabled.
        refreshFooter()
    }

    override fun onBulkActionToggle(state: DidomiToggle.State?) {
        // A null state returns at once, leaving the view model, list and footer unchanged.
        viewModel.onBulkStateChanged(state ?: return)
        // The whole purpose list is replaced, as a bulk change can alter every row.
        adapter?.updateItems(viewModel.getPurposeItems(true))
        refreshFooter()
    }

    override fun onDataProcessingChange(dataProcessing: ConsentItem) {
        AdditionalDataProcessingDetailFragment.show(parentFragmentManager, dataProcessing)
    }

    override fun onFooterClick() = VendorFragment.show(parentFragmentManager)

    override fun onBulkActionClick() {
        SdkStorageDisclosureFragment.show(parentFragmentManager)
    }

    companion object {
        private const val TAG = "PurposesFragment"

        fun show(fragmentManager: FragmentManager, subScreenType: SubScreenType) {
            // When a sheet is already present under TAG nothing new opens, not even the vendor
            // screen that subScreenType may ask for.
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                Log.w("Fragment with tag '$TAG' is already present")
                return
            }
            PurposesFragment().show(fragmentManager, TAG)
            // For SubScreenType.Vendors the vendor screen is shown right after, over the
            // preferences sheet.
            if (subScreenType == SubScreenType.Vendors) VendorFragment.show(fragmentManager)
        }
    }
}
