/*
 * Shows the details of the storage disclosure that the injected view model has selected. onAttach
 * injects the model and the theme provider, and onCreateView inflates and keeps the binding.
 * onViewCreated then runs the bind methods, but only if injection happened and a disclosure is
 * selected. Each bind method either themes a title and value pair or hides both, and purposes
 * become a bullet list. The binding is cleared in onDestroyView, and every bind method reaches
 * views through binding?, so the bind methods do nothing once the view is gone.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import androidx.fragment.app.Fragment

import io.didomi.sdk.models.DeviceStorageDisclosure

import javax.inject.Inject

internal class DeviceStorageDisclosureFragment : Fragment() {

    companion object {
        /**
         * Bundle key for the swipe flag; newInstance writes it and bindDisclosureContent reads it.
         */
        private const val DISCLOSURE_CONTENT_WAS_SWIPED = "DISCLOSURE_CONTENT.WAS_SWIPED"

        /**
         * wasSwiped defaults to false, so accessibility focus only moves when a caller asks for
         * it.
         */
        fun newInstance(wasSwiped: Boolean = false) = DeviceStorageDisclosureFragment().apply {
            // Pass on parameters to fragment
            arguments = Bundle().also {
                it.putBoolean(DISCLOSURE_CONTENT_WAS_SWIPED, wasSwiped)
            }
        }
    }

    /**
     * Set in onAttach through the component; if the component is null it stays uninitialized,
     * which is why onViewCreated checks isInitialized.
     */
    @Inject
    lateinit var model: DeviceStorageViewModel

    @Inject
    lateinit var themeProvider: ThemeProvider

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: DisclosureFragmentBinding? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach; if component is null nothing is injected and
        // onViewCreated later binds nothing.
        Didomi.getInstance().component?.inject(this)

        super.onAttach(context)
    }

    /**
     * Sets the themed description text. When the fragment was created with wasSwiped = true, it
     * also moves accessibility focus to the description so a screen reader announces it.
     */
    @SuppressLint("AccessibilityFocus")
    private fun bindDisclosureContent() {
        binding?.disclosureDescription?.apply {
            applyTheme(themeProvider.textStyles.titleStyle)
            text = model.vendorDataStorageText
            if (arguments?.getBoolean(DISCLOSURE_CONTENT_WAS_SWIPED) == true) {
                // Focus and announce using accessibility API
                post {
                    requestFocus()
                    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                }
            }
        }
    }

    /**
     * Shows the name pair only when getIdentifier returns a value, and otherwise hides both the
     * title and the value so no empty label remains. The type, expiration and domain methods below
     * follow the same pattern with their own model lookups and labels.
     */
    private fun bindDisclosureName(disclosure: DeviceStorageDisclosure) {
        binding?.apply {
            model.getIdentifier(disclosure)?.let {
                disclosureNameTitle.apply {
                    applyTheme(themeProvider.textStyles.titleStyle)
                    text = model.nameLabel
                }
                disclosureName.apply {
                    applyTheme(themeProvider.textStyles.bodyStyle)
                    text = it
                }
            }
                ?: run {
                    disclosureNameTitle.visibility = View.GONE
                    disclosureName.visibility = View.GONE
                }
        }
    }

    private fun bindDisclosureType(disclosure: DeviceStorageDisclosure) {
        binding?.apply {
            model.getStorageTypeLabel(disclosure)?.let {
                disclosureTypeTitle.apply {
                    applyTheme(themeProvider.textStyles.titleStyle)
                    text = model.typeLabel
                }
                disclosureType.apply {
                    applyTheme(themeProvider.textStyles.bodyStyle)
                    text = it
                }
            }
                ?: run {
                    disclosureTypeTitle.visibility = View.GONE
                    disclosureType.visibility = View.GONE
                }
        }
    }

    private fun bindDisclosureExpiration(disclosure: DeviceStorageDisclosure) {
        binding?.apply {
            model.getRetentionText(disclosure)?.let {
                disclosureExpirationTitle.apply {
                    applyTheme(themeProvider.textStyles.titleStyle)
                    text = model.expirationLabel
                }
                disclosureExpiration.apply {
                    applyTheme(themeProvider.textStyles.bodyStyle)
                    text = it
                }
            }
                ?: run {
                    disclosureExpirationTitle.visibility = View.GONE
                    disclosureExpiration.visibility = View.GONE
                }
        }
    }

    private fun bindDisclosureDomain(disclosure: DeviceStorageDisclosure) {
        binding?.apply {
            model.getDomainOf(disclosure)?.let {
                disclosureDomainTitle.apply {
                    applyTheme(themeProvider.textStyles.titleStyle)
                    text = model.domainLabel
                }
                disclosureDomain.apply {
                    applyTheme(themeProvider.textStyles.bodyStyle)
                    text = it
                }
            }
                ?: run {
                    disclosureDomainTitle.visibility = View.GONE
                    disclosureDomain.visibility = View.GONE
                }
        }
    }

    /**
     * Adds one BulletItemView per purpose name, passing each its position, e.g. names [A, B] give
     * bullets bound with (0, A) and (1, B). An empty list hides both the title and the container.
     */
    private fun bindDisclosurePurposes(disclosure: DeviceStorageDisclosure) {
        binding?.apply {
            val purposeNames = model.getPurposeNames(disclosure)

            if (purposeNames.isNotEmpty()) {
                disclosurePurposesTitle.apply {
                    applyTheme(themeProvider.textStyles.titleStyle)
                    text = model.usedForPurposesLabel
                }

                disclosurePurposes.let { viewGroup ->
                    purposeNames.forEachIndexed { index, purpose ->
                        viewGroup.addView(
                            BulletItemView(viewGroup.context).also {
                                it.bind(index, purpose)
                            }
                        )
                    }
                    // Runs after the loop, once every bullet is a child of the group.
                    AccessibilityUtils.setupListAccessibility(viewGroup)
                }
            }
            else {
                disclosurePurposesTitle.visibility = View.GONE
                disclosurePurposes.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root itself;
        // the kept binding lets the bind methods reach the views.
        return DisclosureFragmentBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without injection the lateinit model would throw on access, so the inflated view is left
        // unbound; a null selectedDisclosure likewise leaves it unbound.
        if (this::model.isInitialized) {
            // Populate fragment
            model.selectedDisclosure?.let { disclosure ->
                bindDisclosureContent()
                bindDisclosureName(disclosure)
                bindDisclosureType(disclosure)
                bindDisclosureDomain(disclosure)
                bindDisclosureExpiration(disclosure)
                bindDisclosurePurposes(disclosure)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no reference to the destroyed view tree; later
        // binding? calls become no-ops.
        binding = null
    }
}
