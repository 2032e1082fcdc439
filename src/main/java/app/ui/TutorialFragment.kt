/*
 * A full-screen help overlay built in code: a dark panel with text and an OK button. Pressing OK
 * records a flag in the "onereader" preferences and pops the back stack. wasDisplayed reads that
 * same flag back.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import fr.torrolix.corsematin.R

/** The reader's first-time help, over the pages; once dismissed it is not shown again. */
class TutorialFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Semi-opaque black. Because the panel is clickable, it takes touches so they do not
            // reach the pages beneath.
            setBackgroundColor(0xEE000000.toInt())
            isClickable = true
            addView(TextView(context).apply { setText(R.string.or_tutorial_text); setTextColor(0xFFFFFFFF.toInt()); setPadding(48, 0, 48, 24) })
            addView(Button(context).apply {
                setText(android.R.string.ok)
                setOnClickListener {
                    // The flag is written before the pop, while the fragment is still attached, as
                    // requireContext needs.
                    markTutorialDisplayed()
                    parentFragmentManager.popBackStack()
                }
            })
        }
    }

    fun markTutorialDisplayed() {
        // apply writes asynchronously, so this returns before the flag reaches disk.
        prefs(requireContext()).edit().putBoolean(KEY, true).apply()
    }

    companion object {
        private const val KEY = "tutorialDisplayed"
        private fun prefs(context: Context) = context.getSharedPreferences("onereader", Context.MODE_PRIVATE)

        fun wasDisplayed(context: Context) = prefs(context).getBoolean(KEY, false)
    }
}
