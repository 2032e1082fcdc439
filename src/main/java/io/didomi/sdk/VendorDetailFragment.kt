package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.view.ctv.CenterLayoutManager
import javax.inject.Inject

/**
 * Vendor detail list for TV. As ContentReadyCallback it is told through scrollToPosition() when
 * the content can be scrolled.
 */
internal class VendorDetailFragment : Fragment(), ContentReadyCallback {

    lateinit var model: ConsentController
        @Inject set

    lateinit var disclosuresModel: DeviceStorageContent
        @Inject set

    private var binding: TvVendorDetailBinding? = null
    private var tvMode: Boolean? = null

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

        override fun onDisclosureSelected(index: Int) {
            // The index is stored before the detail screen is created, so that screen starts from
            // this position.
            disclosuresModel.selectPosition(index)
            onDisclosuresClick()
        }

        override fun onVendorItemPosition(position: Int) {
            model.setSelectedItemPosition(position)
            // activity is null once the fragment is detached; the scroll is then skipped.
            // Otherwise it is posted to the UI thread, so this callback can come from any thread.
            activity?.runOnUiThread {
                binding?.list?.scrollToPosition(position)
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach(). If the component is null, model stays
        // uninitialized, which is why the view callbacks check isInitialized.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set only once per instance. The first scrollToPosition() call clears it, so the TV-only
        // path runs a single time.
        if (tvMode == null) {
            tvMode = context?.let { isCtv(it) } ?: false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return TvVendorDetailBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The model may never have been injected; touching an uninitialized lateinit would throw.
        if (this::model.isInitialized) {
            model.getDeviceStorageLoaded().removeObservers(viewLifecycleOwner)
        }
        // Detaching adapter and layout manager drops the list's hold on the adapter, whose
        // listener refers to this fragment.
        binding?.list?.adapter = null
        binding?.list?.layoutManager = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an injected model the view stays empty and no listeners are attached.
        if (!this::model.isInitialized) {
            return
        }
        // On D-pad up near the top of the list, scroll to the focused item
        binding?.root?.setOnKeyInterceptListener { event ->
            val list = binding?.list ?: return@setOnKeyInterceptListener false
            val adapter = list.adapter ?: return@setOnKeyInterceptListener false
            val focused = list.focusedChild ?: return@setOnKeyInterceptListener false
            val pos = list.getChildAdapterPosition(focused)

            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Only the first two adapter positions are handled. Returning true consumes the
                // key, so default focus search does not run for it.
                if (pos <= 1) {
                    list.scrollToPosition(pos)
                    return@setOnKeyInterceptListener true
                }
            }
            return@setOnKeyInterceptListener false
        }

        binding?.list?.apply {
            adapter = TVVendorDetailAdapter(listener, model.getItems())
            // With no animator, setItems() refreshes redraw rows without change animations.
            itemAnimator = null
            layoutManager = CenterLayoutManager(context, RecyclerView.VERTICAL, false)
            addOnScrollListener(
                ItemTypeCheck(this) {
                    (this.adapter as TVVendorDetailAdapter).getItemViewType(it) == 2
                }
            )

            initFocusHandling()

            // Item updates do not change the list's own size, so it is not re-measured on each
            // change.
            setHasFixedSize(true)
        }

        // If disclosures are already loaded they are applied at once. Otherwise the observer is
        // registered before the load starts, so the result is not missed.
        if (model.isDeviceStorageLoaded()) {
            handleDeviceStorageDisclosures(true)
        } else {
            model.getDeviceStorageLoaded().observe(viewLifecycleOwner) {
                handleDeviceStorageDisclosures(it)
            }
            // Requires a selected vendor: a null value fails this non-null cast.
            model.loadDeviceStorageDisclosures(model.getSelectedVendor().value as InternalVendor)
        }
    }

    /**
     * In TV mode the first call waits for a view-type-2 row. Every later call refreshes the items
     * 100 ms after posting.
     */
    override fun scrollToPosition() {
        binding?.list?.apply {
            if (tvMode == true) {
                tvMode = false
                postWhenReady {
                    adapter is TVVendorDetailAdapter &&
                        (adapter as TVVendorDetailAdapter).getItemViewType(it) == 2
                }
            } else {
                postDelayed({
                    updateAdapterItems(this, this@VendorDetailFragment)
                }, 100L)
            }
        }
    }

    private fun onAdditionalDataClick() {
        showFragment(TvVendorAdditionalDataFragment(), "TVVendorAdditionalDataFragment")
    }

    private fun showConsentDataFragment() {
        showFragment(TvVendorConsentDataFragment(), "TVVendorConsentDataFragment")
    }

    private fun showDisclosuresDetailFragment() {
        showFragment(TvVendorDisclosuresDetailFragment(), "io.didomi.dialog.VENDOR_DISCLOSURES_DETAIL")
    }

    private fun showIabFragment() {
        showFragment(TvVendorIabFragment(), "TVVendorIabFragment")
    }

    private fun showLegIntClaimFragment() {
        showFragment(TvVendorLegIntClaimFragment(), "TVVendorLegIntClaimFragment")
    }

    private fun showLegIntDataFragment() {
        showFragment(TvVendorLegIntDataFragment(), "TVVendorLegIntDataFragment")
    }

    private fun showEssentialDataFragment() {
        showFragment(TvVendorEssentialDataFragment(), "TVVendorEssentialDataFragment")
    }

    private fun showPrivacyFragment() {
        showFragment(TvVendorPrivacyFragment(), "TVVendorPrivacyFragment")
    }

    private fun handleDeviceStorageDisclosures(isReady: Boolean?) {
        // Both null and false are ignored; only a true value rebuilds the list.
        if (isReady != true) return

        // A missing vendor or a vendor without disclosures leaves the list unchanged.
        val vendor = model.getSelectedVendor().value as InternalVendor? ?: return
        val deviceStorage = vendor.deviceStorageDisclosures ?: return

        // Collect disclosures list
        disclosuresModel.setDeviceStorageDisclosures(vendor.name, deviceStorage)
        // Update adapter again
        binding?.list?.adapter?.let {
            // Only the TV adapter accepts the rebuilt items; any other adapter is left as it is.
            if (it is TVVendorDetailAdapter) {
                it.setItems(
                    disclosuresModel.addDisclosuresItems(model.getCurrentItems(), VendorFilters.getVendorData(vendor))
                )
            }
        }
    }

    /**
     * The same tag names the fragment and its back stack entry, so back navigation returns to this
     * list.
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
     * A no-op when the adapter is absent or of another type.
     */
    private fun updateAdapterItems(
        recyclerView: RecyclerView,
        vendorDetailFragment: VendorDetailFragment
    ) {
        (recyclerView.adapter as? TVVendorDetailAdapter)?.setItems(
            vendorDetailFragment.model.getRefreshedItems()
        )
    }
}
