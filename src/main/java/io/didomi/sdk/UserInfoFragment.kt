/*
 * A bottom sheet that lists user-information rows from the injected view model and has a copy
 * button. The button puts model.buildFullText() on the clipboard and briefly swaps the copy icon
 * for a "copied" message. Dependencies are injected in onAttach, the view is inflated through a
 * binding in onCreateView and filled in onViewCreated. onDestroyView releases the binding, the
 * logo observers and the pending timer. The two-second hide runs on a Timer thread, so it checks
 * that the binding still exists and switches to the UI thread before touching views.
 */
package io.didomi.sdk

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

internal class UserInfoFragment : DidomiBottomSheetDialog() {

    @Inject
    lateinit var model: UserInformationViewModel

    @Inject
    lateinit var themeProvider: ThemeProvider
    private var binding: UserInfoFragmentBinding? = null
    private var timer: Timer? = null

    override fun getConfig(): ThemeProvider = themeProvider

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the lateinit model and themeProvider are set
        // before any later callback reads them.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return UserInfoFragmentBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared so no views are held after destruction, and the timer is
        // cancelled so a pending hide cannot fire against a destroyed view.
        model.getLogoProvider().removeObservers(viewLifecycleOwner)
        binding = null
        timer?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            header.bind(
                model.getLogoProvider(),
                viewLifecycleOwner,
                model.getConfigurationUrl().orEmpty()
            )
            closeButton.apply {
                applyAccessibility(model.getCloseButtonConfig())
                applyTint(getConfig().tintColor())

                setOnClickListener { onCloseClick(it) }
            }

            titleText.apply {
                applyTheme(getConfig().textStyles().titleStyle)
                text = model.getTitle()
            }

            // Each row becomes a ThemedItemView styled with the item text style and appended to
            // content, once per view creation.
            model.getUserInformationRows().forEach { row ->
                content.addView(
                    ThemedItemView(content.context).apply {
                        bind(row, getConfig().textStyles().itemStyle)
                    }
                )
            }

            contentFrame.apply {
                setRoundedStrokeBackground(getConfig().strokeColor())
            }

            copiedImage.apply {
                applyAccessibility(model.getDescriptionConfig())
                applyTint(getConfig().tintColor())

                setOnClickListener { onCopyClick(it) }
            }

            copiedText.apply {
                applyTheme(getConfig().textStyles().messageStyle)
                text = model.getCopiedMessage()
                // INVISIBLE rather than GONE keeps the message's layout space, so swapping it with
                // the icon does not shift the layout.
                visibility = View.INVISIBLE
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCopyClick(view: View) {
        copyUserInfo()
    }

    private fun copyUserInfo() {
        val systemService = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)

        binding?.run {
            copiedImage.fadeOut(50L, View.INVISIBLE)
            copiedText.fadeIn(50L)
            // Focus is requested in a posted runnable so it moves to the message after the
            // visibility change is applied.
            copiedText.post {
                focusText(
                    copiedText
                )
            }
        }

        val clip = ClipData.newPlainText(model.getTitle(), model.buildFullText())
        systemService?.setPrimaryClip(clip)

        // Cancelling the old timer restarts the two-second window on repeated taps; a cancelled
        // Timer cannot schedule again, so a new one is created.
        timer?.cancel()
        timer = Timer()
        // Hide the copied feedback after two seconds
        timer!!.schedule(
            object : TimerTask() {
                override fun run() {
                    hideCopiedFeedback()
                }
            },
            2000L
        )
    }

    private fun hideCopiedFeedback() {
        // The null check skips the hide once the view is gone; requireActivity still throws if the
        // fragment is no longer attached at that moment.
        binding?.let {
            requireActivity().runOnUiThread {
                it.copiedText.fadeOut(50L, View.INVISIBLE)
                it.copiedImage.fadeIn(50L)
                it.copiedImage.post { focusButton(it.copiedImage) }
            }
        }
    }

    private fun focusText(textView: TextView) {
        textView.requestFocus()
    }

    private fun focusButton(button: AppCompatImageButton) {
        button.requestFocus()
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            val tag = "UserInfoFragment"
            // The tag lookup keeps a second copy from being shown; a repeated call only logs a
            // warning.
            if (fragmentManager.findFragmentByTag(tag) == null) {
                val f = UserInfoFragment()
                f.show(fragmentManager, tag)
            } else {
                Log.w("Fragment with tag '$tag' is already present")
            }
        }
    }
}
