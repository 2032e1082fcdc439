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

        const val EXTRA_AS_A_MODAL = "TopicPreferencesActivity.EXTRA_AS_A_MODAL"
        const val defaultValue = 0

        /**
         * The flag stored here is what isModal later reads.
         */
        fun createIntent(context: Context, asModal: Boolean): Intent {
            return Intent(context, TopicPreferencesActivity::class.java).apply {
                putExtra(EXTRA_AS_A_MODAL, asModal)
            }
        }

    }

    lateinit var binding: TopicPreferencesBinding

    /**
     * Save calls this same instance, so it must be the fragment added to the container.
     */
    val preferencesFragment = TopicPreferencesFragment()
    /**
     * Read lazily because the intent is only available once the activity is attached. A missing
     * extra means not modal.
     */
    val modalLazy = lazy { intent.getBooleanExtra(EXTRA_AS_A_MODAL, false) }

    fun isModal(): Boolean = modalLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views; a missing view fails with its resource name
        val view = layoutInflater.inflate(2131624038, null, false)
        var missingId = 2131427828
        val dismissButton = ViewFinder.findById(2131427828, view) as ImageButton?
        if (dismissButton != null) {
            missingId = 2131427829
            val backButton = ViewFinder.findById(2131427829, view) as ImageButton?
            if (backButton != null) {
                missingId = 2131427830
                if ((ViewFinder.findById(2131427830, view) as Guideline?) != null) {
                    missingId = 2131427831
                    if ((ViewFinder.findById(2131427831, view) as Guideline?) != null) {
                        missingId = 2131427832
                        val container = ViewFinder.findById(2131427832, view) as FragmentContainerView?
                        if (container != null) {
                            missingId = 2131427833
                            val title = ViewFinder.findById(2131427833, view) as AppCompatTextView?
                            if (title != null) {
                                missingId = 2131427834
                                if ((ViewFinder.findById(2131427834, view) as AppBarLayout?) != null) {
                                    missingId = 2131427835
                                    val save = ViewFinder.findById(2131427835, view) as MaterialButton?
                                    if (save != null) {
                                        missingId = 2131427836
                                        if ((ViewFinder.findById(2131427836, view) as ConstraintLayout?) != null) {
                                            missingId = 2131428753
                                            val divider = ViewFinder.findById(2131428753, view) as View?
                                            if (divider != null) {
                                                binding = TopicPreferencesBinding(
                                                    view as ConstraintLayout, dismissButton, backButton,
                                                    container, title, save, divider
                                                )
                                                // Exactly one of the two buttons is visible. A modal
                                                // shows the back button, otherwise the dismiss
                                                // button shows.
                                                binding.backButton.isVisible = isModal()
                                                binding.dismissButton.isVisible = isModal().not()
                                                setContentView(binding.layout)

                                                supportFragmentManager.commit {
                                                    add(binding.container.id, preferencesFragment)
                                                }

                                                // Colour the last character of the title
                                                with(binding.title) {
                                                    val original = text
                                                    val spannable = SpannableString(original)
                                                    // The title must not be empty. For a title of length
                                                    // 11 the span covers index 10 to 11, and an empty
                                                    // title gives a start of -1.
                                                    spannable.setSpan(
                                                        ForegroundColorSpan(ContextCompat.getColor(context, 2131099926)),
                                                        original.length - 1,
                                                        original.length,
                                                        33
                                                    )
                                                    text = spannable
                                                }

                                                with(binding) {
                                                    backButton.setOnClickListener { finish() }
                                                    dismissButton.setOnClickListener { finish() }
                                                }

                                                with(binding.save) {
                                                    // Saving is left to the fragment, and the activity
                                                    // stays open afterwards.
                                                    setOnClickListener { preferencesFragment.savePreferences() }
                                                }

                                                // Bottom-edge window insets are applied to the
                                                // divider.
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
        // Reached only when a lookup returned null. missingId then holds the id of the first
        // missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBackPressed() {
        // A modal closes with the custom transition. It is applied right after finish so it
        // replaces the default close animation.
        if (isModal()) {
            finish()
            overridePendingTransition(android.R.anim.fade_in, R.anim.no_change_200)
        } else {
            finish()
        }
        super.onBackPressed()
    }

}
