/*
 * A vertical footer that inflates the purposes footer layout into itself and switches the
 * visibility of its save button, save description and logo. setup always hides the agree and
 * disagree buttons and sets the rest from its three flags. showSaveButton and hideSaveButton then
 * switch between the button and the description; after either call exactly one of them is visible.
 * Injection can be skipped when the SDK has no component, so theme styling checks for an injected
 * ThemeProvider first.
 */
package io.didomi.sdk.purpose.mobile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import io.didomi.sdk.Didomi
import io.didomi.sdk.PurposesFooterBinding
import io.didomi.sdk.ThemeProvider
import io.didomi.sdk.applyTheme
import javax.inject.Inject

/**
 * The bottom of a purpose screen: the save button, or the text telling why saving is not possible
 * yet, and the logo.
 */
internal class PurposesFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    @Inject
    lateinit var themeProvider: ThemeProvider

    /**
     * Inflated with attach true, so the layout's views become children of this view.
     */
    private val binding = PurposesFooterBinding.inflate(LayoutInflater.from(context), this, true)

    val saveButton: Button? get() = binding.saveButton
    val logoImage: ImageView? get() = binding.logo

    init {
        orientation = VERTICAL
        // With a null component nothing is injected and themeProvider stays uninitialized.
        Didomi.getInstance().component?.inject(this)
    }

    fun setDescriptionText(text: String) {
        binding.saveDescription.text = text
        // Without an injected theme the text is set but left unstyled.
        if (::themeProvider.isInitialized) binding.saveDescription.applyTheme(themeProvider.textStyles.descriptionStyle)
    }

    fun setup(displaySaveButton: Boolean, displayDescriptionText: Boolean, displayLogo: Boolean) {
        binding.agreeButton.visibility = View.GONE
        binding.disagreeButton.visibility = View.GONE
        // For example, setup(false, true, true) shows the description and the logo but no save
        // button.
        binding.saveButton.visibility = if (displaySaveButton) View.VISIBLE else View.GONE
        binding.saveDescription.visibility = if (displayDescriptionText) View.VISIBLE else View.GONE
        binding.logo.visibility = if (displayLogo) View.VISIBLE else View.GONE
    }

    fun showSaveButton() {
        binding.saveButton.visibility = View.VISIBLE
        binding.saveDescription.visibility = View.GONE
    }

    /** Saving is not possible yet: the description tells why. */
    fun hideSaveButton() {
        binding.saveButton.visibility = View.GONE
        binding.saveDescription.visibility = View.VISIBLE
    }
}
