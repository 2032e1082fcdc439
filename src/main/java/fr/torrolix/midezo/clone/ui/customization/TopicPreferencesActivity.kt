/*
 * Hosts the topic preferences fragment under a header whose buttons close the screen. A boolean
 * extra set by createIntent decides modal mode, which shows the back button instead of the dismiss
 * button and applies a fade transition when back is pressed. onCreate looks up every required view
 * and throws, naming the first missing one, before anything is shown. It then adds the fragment,
 * styles the title and wires the buttons, with save delegated to the same fragment instance that
 * was added.
 */
package fr.torrolix.midezo.clone.ui.customization

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import app.common.EdgeInsetsListener
import app.common.InsetEdge
import androidx.core.content.ContextCompat
import core.BaseActivity
import databinding.TopicPreferencesBinding
import fr.torrolix.midezo.clone.R
import app.topic.customization.TopicPreferencesFragment
import app.binding.ViewFinder
import androidx.core.view.ViewCompat

class TopicPreferencesActivity : BaseActivity() {

    companion object Launcher {

        /**
         * Read back by modalLazy; an intent without it counts as not modal.
         */
        const val EXTRA_AS_A_MODAL = "TopicPreferencesActivity.EXTRA_AS_A_MODAL"

        fun createIntent(context: Context, asModal: Boolean): Intent {
            return Intent(context, TopicPreferencesActivity::class.java).apply {
                putExtra(EXTRA_AS_A_MODAL, asModal)
            }
        }

    }

    /**
     * Assigned in onCreate only after every required view is found.
     */
    lateinit var binding: TopicPreferencesBinding

    /**
     * Created with the activity, so the instance added to the container is the one whose
     * savePreferences the save button calls.
     */
    val preferencesFragment = TopicPreferencesFragment()
    /**
     * Reads the extra once and caches it, defaulting to false.
     */
    val modalLazy = lazy { intent.getBooleanExtra(EXTRA_AS_A_MODAL, false) }

    fun isModal(): Boolean = modalLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views; a missing view fails with its resource name
        val view = layoutInflater.inflate(R.layout.activity_topic_preferences, null, false)
        // missingId follows each lookup in turn; the first null result skips to the throw at the
        // end, so a missing save button reports topic_preferences_save.
        var missingId = R.id.topic_preferences_dismiss
        val dismissButton = ViewFinder.findById(R.id.topic_preferences_dismiss, view) as ImageButton?
        if (dismissButton != null) {
            missingId = R.id.topic_preferences_back
            val backButton = ViewFinder.findById(R.id.topic_preferences_back, view) as ImageButton?
            if (backButton != null) {
                missingId = R.id.topic_preferences_guideline_start
                // The guidelines, app bar and header are only checked for presence and are not
                // kept in the binding.
                if ((ViewFinder.findById(R.id.topic_preferences_guideline_start, view) as Guideline?) != null) {
                    missingId = R.id.topic_preferences_guideline_end
                    if ((ViewFinder.findById(R.id.topic_preferences_guideline_end, view) as Guideline?) != null) {
                        missingId = R.id.topic_preferences_container
                        val container = ViewFinder.findById(R.id.topic_preferences_container, view) as FragmentContainerView?
                        if (container != null) {
                            missingId = R.id.topic_preferences_title
                            val title = ViewFinder.findById(R.id.topic_preferences_title, view) as AppCompatTextView?
                            if (title != null) {
                                missingId = R.id.topic_preferences_app_bar
                                if ((ViewFinder.findById(R.id.topic_preferences_app_bar, view) as AppBarLayout?) != null) {
                                    missingId = R.id.topic_preferences_save
                                    val save = ViewFinder.findById(R.id.topic_preferences_save, view) as MaterialButton?
                                    if (save != null) {
                                        missingId = R.id.topic_preferences_header
                                        if ((ViewFinder.findById(R.id.topic_preferences_header, view) as ConstraintLayout?) != null) {
                                            missingId = R.id.view_bottom_inset
                                            val divider = ViewFinder.findById(R.id.view_bottom_inset, view) as View?
                                            if (divider != null) {
                                                binding = TopicPreferencesBinding(
                                                    view as ConstraintLayout, dismissButton, backButton,
                                                    container, title, save, divider
                                                )
                                                // Exactly one of back and dismiss is visible: back
                                                // when modal, dismiss otherwise.
                                                binding.backButton.isVisible = isModal()
                                                binding.dismissButton.isVisible = isModal().not()
                                                setContentView(binding.layout)

                                                // Adds the fragment into the container found above,
                                                // addressed by that view's id.
                                                supportFragmentManager.commit {
                                                    add(binding.container.id, preferencesFragment)
                                                }

                                                // Colour the last character of the title
                                                with(binding.title) {
                                                    // The span covers only the final character, from
                                                    // length minus one to length; for a 10-character
                                                    // title that is index 9. An empty title would give a
                                                    // start of -1, so the title text must not be empty.
                                                    val original = text
                                                    val spannable = SpannableString(original)
                                                    spannable.setSpan(
                                                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.topic_preferences_title_accent)),
                                                        original.length - 1,
                                                        original.length,
                                                        33
                                                    )
                                                    text = spannable
                                                }

                                                with(binding) {
                                                    // Both buttons finish the screen; only their
                                                    // visibility differs between modes.
                                                    backButton.setOnClickListener { finish() }
                                                    dismissButton.setOnClickListener { finish() }
                                                }

                                                with(binding.save) {
                                                    setOnClickListener { preferencesFragment.savePreferences() }
                                                }

                                                // Hands bottom window insets for the bottom inset
                                                // view to EdgeInsetsListener.
                                                ViewCompat.setOnApplyWindowInsetsListener(
                                                    binding.divider,
                                                    EdgeInsetsListener(arrayOf(InsetEdge.BOTTOM))
                                                )
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when one of the nested lookups returns null.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBackPressed() {
        // In modal mode the close uses a fade-in enter animation with no_change_200 as the exit
        // animation; otherwise the default transition applies.
        if (isModal()) {
            finish()
            overridePendingTransition(android.R.anim.fade_in, R.anim.no_change_200)
        } else {
            finish()
        }
        super.onBackPressed()
    }

}
