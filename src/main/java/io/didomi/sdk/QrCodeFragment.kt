/*
 * Base fragment for QR code screens. It owns the inflated view binding and clears it when the view
 * is destroyed. After the view is created, it runs the subclass hooks initViews, bindData and
 * setupListeners in that order, but only if isSdkReady returns true. On each resume it makes
 * accessibility services announce the title text.
 */
package io.didomi.sdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

internal abstract class QrCodeFragment : Fragment() {

    private var _binding: TvQrCodeFragmentBinding? = null
    /**
     * Null before onCreateView and after onDestroyView, so subclasses must null-check it outside
     * the view's lifetime.
     */
    val binding get() = _binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TvQrCodeFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        binding?.titleText?.let { titleText ->
            AccessibilityUtils.forceAnnounceForAccessibility(titleText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When not ready, none of the three hooks run and the view stays as inflated, with only a
        // warning logged.
        if (!isSdkReady()) {
            Log.w("Didomi SDK is not correctly initialized, QR code cannot be displayed")
            return
        }

        initViews()
        bindData()
        setupListeners()
    }

    abstract fun initViews()

    abstract fun bindData()

    abstract fun setupListeners()

    /**
     * Checks if the SDK is ready to display the QR code.
     */
    abstract fun isSdkReady(): Boolean

    companion object
}
