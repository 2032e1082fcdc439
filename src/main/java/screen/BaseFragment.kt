package screen

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.common.IntentHelper

/**
 * Base of the app's fragments: the view is the root of the binding [createBinding] gives, and
 * [binding] may be read from onCreateView to onDestroyView.
 */
abstract class BaseFragment<B : ViewBinding> : Fragment() {
    private var currentBinding: B? = null

    /** @throws IllegalStateException outside the view's life. */
    val binding: B get() = currentBinding ?: throw IllegalStateException("${javaClass.simpleName} has no view")

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createBinding(inflater, container).also { currentBinding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        currentBinding = null
    }

    /** Starts [intent]; an activity that cannot be found is reported, not thrown. */
    fun startActivitySafety(intent: Intent): Boolean = IntentHelper.startActivity(requireContext(), intent, false)
}
