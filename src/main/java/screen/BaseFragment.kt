package screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.common.IntentHelper

/**
 * Base of the app's fragments: the view comes from [createBinding], and [binding] holds it while
 * the view exists.
 */
abstract class BaseFragment<B : ViewBinding> : Fragment() {
    private var currentBinding: B? = null

    /** @throws IllegalStateException outside the view's lifetime. */
    val binding: B get() = checkNotNull(currentBinding) { "No view for ${javaClass.simpleName}" }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    /** The screen that opens the fragment's destinations. */
    fun requireNav(): Activity = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createBinding(inflater, container).also { currentBinding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        currentBinding = null
    }

    /** Starts [intent]; an activity that cannot be found is reported, not thrown. */
    fun startActivitySafety(intent: Intent): Boolean = IntentHelper.startActivity(requireContext(), intent, false)
}
