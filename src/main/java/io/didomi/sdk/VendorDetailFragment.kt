/*
 * Shows the details of the vendor held in a view model, as a focusable list for TV
 * (VendorDetailFragment) and as a bottom sheet for mobile (VendorDetailFragment2). Both build
 * their content from the model first and then add device storage disclosures: at once if the model
 * reports loading complete, otherwise after observing deviceStorageCompleteState and asking the
 * model to load them. On TV, item clicks come through a CategoryCallback object and open
 * sub-screens by replacing container_ctv_preferences_secondary and pushing the back stack. On
 * mobile, each purpose section is filled from a title and item pair given by the model and hidden
 * entirely when the model returns null. Both fragments drop adapters, observers and bindings in
 * onDestroyView.
 */
package io.didomi.sdk

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.DeviceStorageDisclosures
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.vendors.ctv.model.TVDataProcessingLegalType
import io.didomi.sdk.view.ctv.CenterLayoutManager
import io.didomi.sdk.view.mobile.DidomiToggle
import javax.inject.Inject

/**
 * Vendor detail list for TV. As ContentReadyCallback it is told through onContentReady() when
 * the content can be scrolled.
 */
internal class VendorDetailFragment : Fragment(), ContentReadyCallback {

    /**
     * Set by injection in onAttach. If the component is null, injection does not happen, and
     * onViewCreated and onDestroyView check isInitialized before touching it.
     */
    lateinit var model: ConsentController
        @Inject set

    /**
     * Holds the disclosure selection and merges disclosure items into the vendor detail items once
     * device storage data is ready.
     */
    lateinit var disclosuresModel: DeviceStorageContent
        @Inject set

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * callbacks that arrive after the view is gone do nothing.
     */
    private var binding: TvVendorDetailBinding? = null
    /**
     * Null until onCreate runs, then true or false; onContentReady reads it to choose between a
     * one-time scroll and a delayed refresh.
     */
    private var tvMode: Boolean? = null

    /**
     * Adapter callback that forwards each click to a private handler of the fragment; every
     * handler opens a sub-screen in the secondary container.
     */
    private val listener = object : TVVendorDetailAdapter.CategoryCallback {
        override fun onLegIntDataClick() {
            this@VendorDetailFragment.onLegIntDataClick()
        }

        override fun onAdditionalDataClick() {
            this@VendorDetailFragment.onAdditionalDataClick()
        }

        override fun onConsentDataClick() {
            this@VendorDetailFragment.onConsentDataClick()
        }

        override fun onEssentialDataClick() {
            this@VendorDetailFragment.onEssentialDataClick()
        }

        override fun onPrivacyClick() {
            this@VendorDetailFragment.onPrivacyClick()
        }

        override fun onIabClick() {
            this@VendorDetailFragment.onIabClick()
        }

        // Builds its own transaction instead of calling showFragment: the fragment is replaced
        // without a tag, and the name is used only for the back stack entry.
        override fun onDataCategoryClick(id: String) {
            val fragment = DataCategoryFragment.newInstance(id)
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.didomi_enter_from_right, R.anim.didomi_fade_out,
                    R.anim.didomi_fade_in, R.anim.didomi_exit_to_right_alpha
                )
                .replace(R.id.container_ctv_preferences_secondary, fragment)
                .addToBackStack("TVVendorDataCategoryFragment")
                .commit()
        }

        override fun onLegIntClaimClick() {
            this@VendorDetailFragment.onLegIntClaimClick()
        }

        // The index is stored in disclosuresModel before the detail screen opens, so the model
        // already holds the selection when that screen is shown.
        override fun onDisclosureSelected(index: Int) {
            disclosuresModel.selectPosition(index)
            onDisclosuresClick()
        }

        // Records the position in the model and scrolls to it. If the fragment is detached,
        // activity is null and no scroll happens, but the model is still updated.
        override fun onVendorItemPosition(position: Int) {
            model.setConsentItemIndex(position)
            activity?.runOnUiThread {
                binding?.list?.scrollToPosition(position)
            }
        }
    }

    /**
     * Injection must come before super.onAttach; when the component is null the lateinit fields
     * stay unset.
     */
    override fun onAttach(context: Context) {
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set only once per instance. The first onContentReady() call clears it, so the TV-only
        // path runs a single time.
        if (tvMode == null) {
            // Evaluates to false when context is null, so tvMode becomes false rather than staying
            // null.
            tvMode = context?.isTouchExplorationActive() == true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // root.
        return TvVendorDetailBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this check, a skipped injection would make accessing model throw
        // UninitializedPropertyAccessException during teardown.
        if (this::model.isInitialized) {
            model.deviceStorageCompleteState.removeObservers(viewLifecycleOwner)
        }
        // Clearing the adapter and layout manager breaks the RecyclerView's references to the
        // adapter and its listener before the binding is dropped.
        binding?.list?.adapter = null
        binding?.list?.layoutManager = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an injected model there is nothing to build, so the list is left empty and no
        // key handling is installed.
        if (!this::model.isInitialized) {
            return
        }
        // On D-pad up near the top of the list, scroll to the focused item
        binding?.root?.onKeyInterceptListener = l@{ event ->
            val list = binding?.list ?: return@l false
            // Each early return gives false, leaving the key event unhandled, when the list, its
            // adapter or a focused child is missing.
            val adapter = list.adapter ?: return@l false
            val focused = list.focusedChild ?: return@l false
            // RecyclerView returns NO_POSITION (-1) for a child with no adapter position, and that
            // value also passes the pos <= 1 check below.
            val pos = list.getChildAdapterPosition(focused)

            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Only the first two positions are handled. Example: focus on item 1 and D-pad up
                // scrolls to position 1 and returns true to mark the event handled; focus on item
                // 5 returns false and default handling runs.
                if (pos <= 1) {
                    list.scrollToPosition(pos)
                    return@l true
                }
            }
            return@l false
        }

        binding?.list?.apply {
            // Starts with the model's base items; handleDeviceStorageDisclosures later replaces
            // them with the list that includes disclosures.
            adapter = TVVendorDetailAdapter(listener, model.buildVendorDetailItems())
            // With no item animator, replacing items through setItems shows no change animations.
            itemAnimator = null
            layoutManager = CenterLayoutManager(context, RecyclerView.VERTICAL, false)
            // The decoration applies to items whose view type is 2, the same type onContentReady
            // scrolls to on its first TV call.
            addItemDecoration(
                ItemTypeDecoration(this) {
                    (this.adapter as TVVendorDetailAdapter).getItemViewType(it) == 2
                }
            )

            configureFocus()

            // Tells RecyclerView that content changes do not change its own size, so item updates
            // do not request a new layout of the list itself.
            setHasFixedSize(true)
        }

        // When loading is already complete, disclosures are merged right away. Otherwise the
        // observer is attached before the load starts, and LiveData also hands the latest value to
        // a newly active observer.
        if (model.isDeviceStorageComplete) {
            handleDeviceStorageDisclosures(true)
        } else {
            model.deviceStorageCompleteState.observe(viewLifecycleOwner) {
                handleDeviceStorageDisclosures(it)
            }
            // The cast throws if selectedVendor holds null or a value of another type.
            model.loadDeviceStorageDisclosures(model.selectedVendor.value as InternalVendor)
        }
    }

    /**
     * With tvMode true, the first call scrolls to the first item of view type 2 and sets tvMode to
     * false. Every later call, and every call when tvMode was false from the start, refreshes the
     * items after 100 ms.
     */
    override fun onContentReady() {
        binding?.list?.apply {
            if (tvMode == true) {
                tvMode = false
                scrollToItem {
                    adapter is TVVendorDetailAdapter &&
                        (adapter as TVVendorDetailAdapter).getItemViewType(it) == 2
                }
            } else {
                // Posted on the RecyclerView, and the items are replaced with a fresh
                // model.buildVendorDetailItems() once the delay ends.
                postDelayed({
                    updateAdapterItems(this, this@VendorDetailFragment)
                }, 100L)
            }
        }
    }

    /**
     * Each show* and on* method below only picks a fragment and a tag; showFragment does the
     * transaction.
     */
    private fun onAdditionalDataClick() {
        showFragment(AdditionalDataProcessingItem(), "TVVendorAdditionalDataFragment")
    }

    private fun showConsentDataFragment() {
        showFragment(TvSwitchItem(), "TVVendorConsentDataFragment")
    }

    private fun showDisclosuresDetailFragment() {
        showFragment(DeviceStorageDisclosureFragment3(), "io.didomi.dialog.VENDOR_DISCLOSURES_DETAIL")
    }

    private fun showIabFragment() {
        showFragment(TvQrCodeFragment2(), "TVVendorIabFragment")
    }

    private fun showLegIntClaimFragment() {
        showFragment(TvVendorLegIntClaimFragment(), "TVVendorLegIntClaimFragment")
    }

    private fun showLegIntDataFragment() {
        showFragment(TvVendorLegIntDataFragment(), "TVVendorLegIntDataFragment")
    }

    private fun showEssentialDataFragment() {
        showFragment(TvVendorListFragment2.newInstance(TVDataProcessingLegalType.REQUIRED), "TVVendorEssentialDataFragment")
    }

    private fun showPrivacyFragment() {
        showFragment(TvVendorPrivacyFragment(), "TVVendorPrivacyFragment")
    }

    /**
     * Runs only when isReady is true; null or false from the LiveData is ignored, as are a missing
     * vendor or a vendor without disclosures.
     */
    private fun handleDeviceStorageDisclosures(isReady: Boolean?) {
        if (isReady != true) return

        val vendor = model.selectedVendor.value ?: return
        val deviceStorage = vendor.deviceStorageDisclosures ?: return

        // Collect disclosures list
        disclosuresModel.setVendor(vendor.name, deviceStorage)
        // Update adapter again
        binding?.list?.adapter?.let {
            // The merged list has the base detail items plus disclosure items built for the
            // vendor, under model.deviceStorageLabel.
            if (it is TVVendorDetailAdapter) {
                it.setItems(
                    disclosuresModel.addDisclosuresItems(model.buildVendorDetailItems(), model.deviceStorageLabel, vendor.usesCookiesOrNonCookieAccess())
                )
            }
        }
    }

    /**
     * The tag serves both as the fragment tag and as the back stack name, so Back pops the
     * sub-screen and returns to this list. The four animations are enter, exit, pop enter and pop
     * exit, in that order.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.didomi_enter_from_right, R.anim.didomi_fade_out,
                R.anim.didomi_fade_in, R.anim.didomi_exit_to_right_alpha
            )
            .replace(R.id.container_ctv_preferences_secondary, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    private fun onLegIntDataClick() {
        showLegIntDataFragment()
    }

    private fun onConsentDataClick() {
        showConsentDataFragment()
    }

    private fun onDisclosuresClick() {
        showDisclosuresDetailFragment()
    }

    private fun onIabClick() {
        showIabFragment()
    }

    private fun onLegIntClaimClick() {
        showLegIntClaimFragment()
    }

    private fun onEssentialDataClick() {
        showEssentialDataFragment()
    }

    private fun onPrivacyClick() {
        showPrivacyFragment()
    }

    /**
     * Reads the model through the given fragment; the safe cast skips the update when the adapter
     * is missing or of another type.
     */
    private fun updateAdapterItems(
        recyclerView: RecyclerView,
        vendorDetailFragment: VendorDetailFragment
    ) {
        (recyclerView.adapter as? TVVendorDetailAdapter)?.setItems(
            vendorDetailFragment.model.buildVendorDetailItems()
        )
    }
}

/**
 * Vendor detail for mobile (the injector's VendorDetailFragment2): a bottom sheet that shows the
 * vendor held in model.selectedVendor. It dismisses itself when no vendor is selected. Device
 * storage disclosures may arrive after the view is built.
 */
internal class VendorDetailFragment2 : DidomiBottomSheetDialog() {

    /**
     * Stores the tapped position in disclosuresModel before showing the detail sheet in
     * childFragmentManager, so the sheet is tied to this fragment.
     */
    private val adapterListener = object : ItemListAdapter.ItemClickListener {
        override fun onItemClick(position: Int) {
            disclosuresModel.selectPosition(position)
            DeviceStorageDisclosureFragment2.show(childFragmentManager)
        }
    }

    @Suppress("unused")
    @Inject
    lateinit var themeProvider: ThemeProvider

    @Suppress("unused")
    @Inject
    lateinit var uiProvider: UiProvider

    @Suppress("unused")
    @Inject
    lateinit var model: VendorsViewModel

    /**
     * Both bindings are set in onCreateView and cleared in onDestroyView; all later uses go
     * through safe calls.
     */
    private var binding: VendorDetailBinding? = null
    private var footerBinding: VendorDetailFooterBinding? = null

    @Suppress("unused")
    @Inject
    lateinit var disclosuresModel: DeviceStorageViewModel

    /**
     * Registered for preferences state at the end of onViewCreated and cancelled in onDestroyView.
     */
    private val lifecycleHelper = FragmentDismissHelper()
    /**
     * Keeps the exact observer instance so removeStorageObserver can detach it; null when none is
     * active.
     */
    private var storageObserver: Observer<Boolean>? = null

    /**
     * getConfig is the override that supertype code can call. The private config property below
     * returns the same provider, and its JvmName avoids a clash with the getConfig() getter it
     * would otherwise get.
     */
    override fun getConfig(): ThemeProvider = themeProvider

    @get:JvmName("themeConfig")
    private val config get() = themeProvider

    override fun onAttach(context: Context) {
        // When getComponentOrDismiss returns null, no injection happens.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = VendorDetailBinding.inflate(inflater, container, false)
        // The footer binding wraps the included footer layout inside the main binding; the !!
        // holds because binding was assigned on the line before.
        footerBinding = VendorDetailFooterBinding.bind(binding!!.footer.root)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown order: the helper is cancelled, observers are removed while viewLifecycleOwner
        // is still available, then the list is released and the bindings dropped.
        lifecycleHelper.cancel()

        // remove device storage callback
        removeStorageObserver()
        // remove logo observer
        model.logoProvider.removeObservers(viewLifecycleOwner)

        binding?.vendorDeviceStorageDisclosuresList?.let { recyclerView ->
            recyclerView.adapter = null
            recyclerView.layoutManager = null
        }

        this.binding = null // directly assign null
        this.footerBinding = null

        // Reset each time the view is destroyed, so the model no longer reports a selection in
        // progress once the sheet is gone.
        model.isSelectionInProgress = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val selectedVendor = model.selectedVendor.value
        if (selectedVendor == null) {
            Log.e("Vendor not initialized, abort")
            dismiss()
            return
        }
        binding?.let { ob ->

            ob.vendorDetailHeader.bind(model.logoProvider, viewLifecycleOwner, model.iabLink)

            ob.vendorDetailCloseButton.apply {
                applyAccessibility(model.closeToPartnersButton)
                applyTint(config.accentColor)
                setOnClickListener {
                    dismiss()
                }
            }

            ob.vendorDetailTitle.apply {
                TextViewStyler.applyTheme(this, config.textStyles.heading)

                text = model.getVendorTitle(selectedVendor)
            }

            ob.vendorConsentToggle.let { consentToggle ->
                consentToggle.applyAccessibility(model.consentToggleItem)

                // The consent toggle falls back to UNKNOWN when the LiveData has no value, whereas
                // the legitimate interest toggle below keeps its current state in that case.
                consentToggle.state = model.consentState.value ?: DidomiToggle.State.UNKNOWN
                // On each change, the new state is written to the model, the save is notified, and
                // then the accessibility state is refreshed to match.
                consentToggle.setCallback(object : DidomiToggle.OnStateChangeListener {
                    override fun onStateChanged(toggle: DidomiToggle, state: DidomiToggle.State) {
                        model.setSelectedVendorConsentState(state)
                        model.notifyPreferencesSaved()
                        consentToggle.applyAccessibilityState(model.consentToggleItem)
                    }
                })
            }
            ob.vendorLiToggle.let { legIntToggle ->
                legIntToggle.applyAccessibility(model.legIntButton)

                model.legIntState.value?.let {
                    legIntToggle.state = it
                }
                legIntToggle.setCallback(object : DidomiToggle.OnStateChangeListener {
                    override fun onStateChanged(toggle: DidomiToggle, state: DidomiToggle.State) {
                        model.setLegIntState(state)
                        model.notifyPreferencesSaved()
                        legIntToggle.applyAccessibilityState(model.legIntButton)
                    }
                })
            }

            // Order matters: bindCookies sets the disclaimer visibility before loadDeviceStorage,
            // whose paths may call syncCookiesVisibility to copy that visibility to the cookies
            // title.
            bindConsentDataProcessing(selectedVendor)
            bindLegitimateInterest(selectedVendor)
            bindAdditionalDataProcessing(selectedVendor)
            bindEssentialPurposes(selectedVendor)
            bindDataCategories(selectedVendor)
            bindVendorButtons(selectedVendor)
            bindCookies(selectedVendor)
            loadDeviceStorage(selectedVendor)
            updateFooter()
        }
        // Not reached when no vendor is selected, because the sheet is dismissed and the method
        // returns early.
        lifecycleHelper.registerForPreferencesState(this, uiProvider)
    }

    /**
     * When data is complete, the section is bound directly; otherwise a tinted loader is shown
     * until onStorageLoaded binds it.
     */
    private fun loadDeviceStorage(vendor: InternalVendor) {
        if (model.isDeviceStorageComplete) {
            bindDeviceStorage(vendor)
        } else {
            // Show loader until device storage data is available
            binding?.vendorDeviceStorageDisclosuresLoader?.let {
                it.indeterminateTintList = ColorStateList.valueOf(config.progressTint)
                it.visibility = View.VISIBLE
            }

            // Add observer to wait on device storage data completion
            Observer<Boolean> { isComplete -> onStorageLoaded(vendor, isComplete) }.also {
                // Observed with the fragment as lifecycle owner rather than viewLifecycleOwner, so
                // it is removed explicitly in onStorageLoaded or onDestroyView.
                model.deviceStorageCompleteState.observe(this, it)
                storageObserver = it
            }
            // Load device storage data
            model.loadDeviceStorageDisclosures(vendor)
        }
    }

    /**
     * A false or null value keeps the observer and only syncs the cookies title. True removes the
     * observer before binding, so later emissions do not bind the section again.
     */
    private fun onStorageLoaded(vendor: InternalVendor, isComplete: Boolean?) {
        if (isComplete != true) {
            syncCookiesVisibility()
            return
        }
        removeStorageObserver()
        bindDeviceStorage(vendor)
    }

    /**
     * The section is a pair: first is the title, second is the list of items. Null hides the
     * header, list and separator. The list is cleared before refilling so a second bind does not
     * duplicate rows, and each row gets its index.
     */
    private fun bindConsentDataProcessing(vendor: InternalVendor) {
        binding?.let { ob ->
            val dataProcessingSection = model.getPurposesSection(vendor)

            if (dataProcessingSection == null) {
                ob.vendorConsentDataprocessingHeader.visibility = View.GONE
                ob.vendorConsentDataprocessingList.visibility = View.GONE
                ob.vendorConsentSeparator.visibility = View.GONE
                return
            }

            ob.vendorConsentDataprocessingTitle.apply {
                TextViewStyler.applyTheme(this, config.textStyles.heading)
                text = dataProcessingSection.first
            }
            // Add the items to the list
            ob.vendorConsentDataprocessingList.removeAllViews()
            dataProcessingSection.second.forEachIndexed { index, dataProcessing ->
                val view = DataProcessingView(ob.vendorConsentDataprocessingList.context)
                view.bind(index, dataProcessing)
                ob.vendorConsentDataprocessingList.addView(view)
            }

            // Handle accessibility of dynamically added views
            AccessibilityUtils.setupListAccessibility(ob.vendorConsentDataprocessingList)

            DividerStyler.applyStyle(ob.vendorConsentSeparator, config)
        }
    }

    /**
     * Same pattern as the consent section, applied to the legitimate interest purposes.
     */
    private fun bindLegitimateInterest(vendor: InternalVendor) {
        binding?.let { ob ->
            val dataProcessingLegIntSection = model.getLegIntPurposesSection(vendor)
            if (dataProcessingLegIntSection == null) {
                ob.vendorLiDataprocessingHeader.visibility = View.GONE
                ob.vendorLiDataprocessingList.visibility = View.GONE
                ob.vendorLiSeparator.visibility = View.GONE
                return
            }

            ob.vendorLiDataprocessingTitle.apply {
                TextViewStyler.applyTheme(this, config.textStyles.heading)
                text = dataProcessingLegIntSection.first
            }
            // Add the items to the list
            ob.vendorLiDataprocessingList.removeAllViews()
            for ((index, dataProcessing) in dataProcessingLegIntSection.second.withIndex()) {
                val view = DataProcessingView(ob.vendorLiDataprocessingList.context)
                view.bind(index, dataProcessing)
                ob.vendorLiDataprocessingList.addView(view)
            }

            // Handle accessibility of dynamically added views
            AccessibilityUtils.setupListAccessibility(ob.vendorLiDataprocessingList)

            DividerStyler.applyStyle(ob.vendorLiSeparator, config)
        }
    }

    /**
     * Same pattern, applied to the special purposes section; here it is the title, not a header
     * container, that is hidden when the section is null.
     */
    private fun bindAdditionalDataProcessing(vendor: InternalVendor) {
        binding?.let { ob ->
            val dataProcessingSpecialSection = model.getSpecialPurposesSection(vendor)
            if (dataProcessingSpecialSection == null) {
                ob.vendorAdditionalDataprocessingTitle.visibility = View.GONE
                ob.vendorAdditionalDataprocessingList.visibility = View.GONE
                ob.vendorAdditionalDataprocessingSeparator.visibility = View.GONE
                return
            }
            ob.vendorAdditionalDataprocessingTitle.apply {
                TextViewStyler.applyTheme(this, config.textStyles.heading)
                text = dataProcessingSpecialSection.first
            }
            // Add the items to the list
            ob.vendorAdditionalDataprocessingList.removeAllViews()
            for ((index, dataProcessing) in dataProcessingSpecialSection.second.withIndex()) {
                val view = DataProcessingView(ob.vendorAdditionalDataprocessingList.context)
                view.bind(index, dataProcessing)
                ob.vendorAdditionalDataprocessingList.addView(view)
            }

            // Handle accessibility of dynamically added views
            AccessibilityUtils.setupListAccessibility(ob.vendorAdditionalDataprocessingList)

            DividerStyler.applyStyle(ob.vendorAdditionalDataprocessingSeparator, config)
        }
    }

    /**
     * Same pattern, applied to the required data section.
     */
    private fun bindEssentialPurposes(vendor: InternalVendor) {
        binding?.let { ob ->

            val dataProcessingRequiredSection = model.getRequiredDataSection(vendor)
            if (dataProcessingRequiredSection == null) {
                ob.vendorEssentialPurposesTitle.visibility = View.GONE
                ob.vendorEssentialPurposesList.visibility = View.GONE
                ob.vendorEssentialPurposesSeparator.visibility = View.GONE
                return
            }
            ob.vendorEssentialPurposesTitle.apply {
                TextViewStyler.applyTheme(this, config.textStyles.heading)
                text = dataProcessingRequiredSection.first
            }
            // Add the items to the list
            ob.vendorEssentialPurposesList.removeAllViews()
            for ((index, dataProcessing) in dataProcessingRequiredSection.second.withIndex()) {
                val view = DataProcessingView(ob.vendorEssentialPurposesList.context)
                view.bind(index, dataProcessing)
                ob.vendorEssentialPurposesList.addView(view)
            }

            // Handle accessibility of dynamically added views
            AccessibilityUtils.setupListAccessibility(ob.vendorEssentialPurposesList)

            DividerStyler.applyStyle(ob.vendorEssentialPurposesSeparator, config)
        }
    }

    /**
     * Unlike the purpose sections, rows are DataCategoryView, bound with the body text style and
     * no index, and no list accessibility setup is done.
     */
    private fun bindDataCategories(vendor: InternalVendor) {
        binding?.let { ob ->
            val dataCategoriesSection = model.getDataCategoriesSection(vendor)
            if (dataCategoriesSection == null) {
                ob.vendorDataCategoriesTitle.visibility = View.GONE
                ob.vendorDataCategoriesList.visibility = View.GONE
                ob.vendorDataCategoriesSeparator.visibility = View.GONE
                return
            }
            ob.vendorDataCategoriesTitle.apply {
                TextViewStyler.applyTheme(this, config.textStyles.heading)
                text = dataCategoriesSection.first
            }
            // Add the data categories to the list
            ob.vendorDataCategoriesList.removeAllViews()
            for (dataCategory in dataCategoriesSection.second) {
                val view = DataCategoryView(ob.vendorDataCategoriesList.context)
                view.bind(dataCategory, config.textStyles.body)
                ob.vendorDataCategoriesList.addView(view)
            }

            DividerStyler.applyStyle(ob.vendorDataCategoriesSeparator, config)
        }
    }

    /**
     * The privacy policy URL is computed once and decides both the disclaimer and the privacy
     * policy button: both are hidden when it is null. Each button is optional in the binding and
     * is skipped when absent.
     */
    private fun bindVendorButtons(vendor: InternalVendor) {
        val vendorPrivacyPolicy = model.getPrivacyPolicyUrl(vendor)

        binding?.let { ob ->
            // Bind disclaimer
            ob.vendorDisclaimer?.let { disclaimer ->
                if (vendorPrivacyPolicy == null) {
                    disclaimer.visibility = View.GONE
                } else {

                    disclaimer.text = model.getDisclaimerText(vendor)
                    TextViewStyler.applyTheme(disclaimer, config.textStyles.disclaimer)
                }
            }

            // Bind IAB transparency button
            ob.vendorIabTransparencyButton?.let { iabTransparencyButton ->
                if (!model.isIabVendor(vendor)) {
                    iabTransparencyButton.visibility = View.GONE
                } else {
                    TextViewStyler.applyTheme(iabTransparencyButton, config.textStyles.link)
                    iabTransparencyButton.text = model.transparencyLinkText
                        .applyExternalLinkIcons(iabTransparencyButton, iabTransparencyButton.textColors)
                    iabTransparencyButton.setAccessibilityDetails(
                        label = model.iabTcfWebsiteLinkText
                    )

                    iabTransparencyButton.setOnClickListener {
                        // The URL is read from the model when the button is clicked, not when it
                        // is bound.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.iabPolicyUrl))

                        iabTransparencyButton.context.startActivity(intent)
                    }
                }
            }

            // Bind privacy policy button
            ob.vendorPrivacyPolicyButton?.let { privacyPolicyButton ->
                if (vendorPrivacyPolicy == null) {
                    privacyPolicyButton.visibility = View.GONE
                } else {
                    TextViewStyler.applyTheme(privacyPolicyButton, config.textStyles.link)
                    privacyPolicyButton.text = model.getPrivacyPolicyLinkSpan(vendor)
                        .applyExternalLinkIcons(privacyPolicyButton, privacyPolicyButton.textColors)

                    privacyPolicyButton.setAccessibilityDetails(
                        label = model.privacyPolicyLinkText
                    )

                    privacyPolicyButton.setOnClickListener {
                        // Uses the URL captured at bind time, which the branch above has already
                        // checked is non-null.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(vendorPrivacyPolicy))

                        privacyPolicyButton.context.startActivity(intent)
                    }
                }
            }

            // Bind legitimate interest button
            ob.vendorLiClaimButton?.let { legIntClaimButton ->
                val legIntClaimUrl = model.getLegIntClaimUrl(vendor)
                // The claim button is hidden when the model returns no URL for this vendor.
                if (legIntClaimUrl == null) {
                    legIntClaimButton.visibility = View.GONE
                } else {
                    TextViewStyler.applyTheme(legIntClaimButton, config.textStyles.link)

                    legIntClaimButton.setAccessibilityDetails(
                        label = model.legIntTitle
                    )
                    legIntClaimButton.setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(legIntClaimUrl))

                        legIntClaimButton.context.startActivity(intent)
                    }

                    legIntClaimButton.text = model.legIntLinkText.applyExternalLinkIcons(
                        legIntClaimButton, legIntClaimButton.textColors
                    )
                }
            }
        }
    }

    /**
     * Three cases: no device storage hides both the title and the disclaimer; device storage
     * without cookies or non-cookie access shows only the title; both conditions shows the title
     * and the duration text.
     */
    private fun bindCookies(vendor: InternalVendor) {
        binding?.let { ob ->
            if (vendor.usesDeviceStorage()) {
                ob.vendorCookiesSectionTitle.apply {
                    TextViewStyler.applyTheme(this, config.textStyles.heading)
                    text = model.deviceStorageLabel
                }
                if (vendor.usesCookiesOrNonCookieAccess()) {
                    ob.vendorCookiesSectionDisclaimer.apply {
                        TextViewStyler.applyTheme(this, config.textStyles.body)
                        text = model.getStorageDurationText(vendor)
                    }
                } else {
                    ob.vendorCookiesSectionDisclaimer.visibility = View.GONE
                }
            } else {
                ob.vendorCookiesSectionTitle.visibility = View.GONE
                ob.vendorCookiesSectionDisclaimer.visibility = View.GONE
            }
        }
    }

    /**
     * The loader is always hidden first. With disclosures, a clickable list is shown; without
     * them, a link text is shown if the vendor has a storage URL, and otherwise both are hidden.
     */
    private fun bindDeviceStorage(vendor: InternalVendor) {
        binding?.let { ob ->
            ob.vendorDeviceStorageDisclosuresLoader.visibility = View.GONE

            if (!model.hasDeviceStorageDisclosures(vendor)) {
                ob.vendorDeviceStorageDisclosuresList.visibility = View.GONE

                if (!model.hasDeviceStorageUrl(vendor)) {
                    ob.vendorDeviceStorageDisclosuresLink.visibility = View.GONE
                    // The title follows the disclaimer. Example: a vendor that uses device storage
                    // but not cookies has its disclaimer GONE, so with no disclosures and no URL
                    // the title also becomes GONE and the section disappears.
                    syncCookiesVisibility()
                } else {
                    // Load the disclosure text url
                    ob.vendorDeviceStorageDisclosuresLink.apply {
                        setTextColor(config.accentColor)
                        text = model.getDeviceStorageDisclosureText(vendor)
                        movementMethod = LinkMovementMethod.getInstance()
                        if (config.isLinkColorEnabled) {
                            setLinkTextColor(config.linkTextColor)
                        }
                    }
                }
            } else {
                ob.vendorDeviceStorageDisclosuresLink.visibility = View.GONE

                // Load the disclosures
                disclosuresModel.setVendor(vendor.name, vendor.deviceStorageDisclosures as DeviceStorageDisclosures)
                ob.vendorDeviceStorageDisclosuresList.let { rv ->
                    rv.adapter = ItemListAdapter(adapterListener, disclosuresModel.disclosureItems, config)
                    rv.layoutManager = LinearLayoutManager(rv.context)

                    // The divider color is picked from the dark or light resource according to
                    // config.isDarkTheme.
                    rv.addItemDecoration(
                        DrawableDividerDecoration(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    rv.context,
                                    if (config.isDarkTheme) R.color.didomi_dark_divider else R.color.didomi_light_divider
                                )
                            )
                        )
                    )

                    rv.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Can be called more than once; after the first removal the field is null and later calls do
     * nothing.
     */
    private fun removeStorageObserver() {
        storageObserver?.let {
            model.deviceStorageCompleteState.removeObserver(it)
            storageObserver = null
        }
    }

    /**
     * When isAdditionalFeatureEnabled is true, the whole footer is hidden. Otherwise only the
     * subtext and save button are hidden, and the logo is shown tinted with the icon color.
     */
    private fun updateFooter() {
        binding?.let { ob ->
            ob.footerDivider?.let { DividerStyler.applyStyle(it, config) }
        }
        footerBinding?.let { ob ->
            if (model.isAdditionalFeatureEnabled) {
                ob.root.visibility = View.GONE
            } else {
                ob.vendorsSubtext.visibility = View.GONE
                ob.buttonSave.visibility = View.GONE
                ob.footerLogo.apply {
                    visibility = View.VISIBLE
                    applyTint(config.iconColor)
                }
            }
        }
    }

    /**
     * Copies the disclaimer's current visibility onto the cookies title, so the title is never
     * shown alone once the disclaimer is hidden.
     */
    private fun syncCookiesVisibility() {
        binding?.let { ob ->
            ob.vendorCookiesSectionTitle.visibility = ob.vendorCookiesSectionDisclaimer.visibility
        }
    }
    companion object {
        fun show(fragmentManager: FragmentManager) {
            // Checking the tag first keeps a second sheet from being stacked while one is already
            // shown; the same tag is passed to show.
            if (fragmentManager.findFragmentByTag("VendorDetailFragment") == null) {
                VendorDetailFragment2().show(fragmentManager, "VendorDetailFragment")
            } else {
                Log.w("Fragment with tag 'VendorDetailFragment' is already present")
            }
        }
    }
}
