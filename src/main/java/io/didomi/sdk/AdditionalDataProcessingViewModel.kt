/*
 * Supplies the translated texts of the additional data processing screen: its title, the labels of
 * the next and previous buttons, and a description built from the name, the description and either
 * the illustrations or the legal text. All strings come from languagesHelper, so they follow its
 * current language.
 */
package io.didomi.sdk

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

internal class AdditionalDataProcessingViewModel(
    configurationRepository: ConfigManager,
    eventsRepository: DidomiEventBus,
    logoProvider: LogoProvider,
    languagesHelper: TranslationManager
) : PurposeDetailViewModel(configurationRepository, eventsRepository, logoProvider, languagesHelper) {

    override val illustrationExplanation: String
        get() = languagesHelper.getTranslation("purpose_illustration_explanation", TextCase.UPPER_CASE)

    fun getAdditionalDataProcessingTitle(): String {
        return languagesHelper.getTranslation("additional_data_processing")
    }

    /**
     * Builds the bold name, then the description, then either the upper-case illustration
     * explanation followed by each illustration or, when there are none, the legal text, skipping
     * blank or empty parts. For name Analytics, description Counts visits and one illustration A,
     * the result is Analytics, Counts visits, the bold explanation and A, each separated by a
     * blank line.
     */
    fun buildDescription(): Spannable {
        return SpannableStringBuilder()
            .apply {

                append(
                    name,
                    StyleSpan(Typeface.BOLD),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                if (description.isNotBlank()) {
                    // The separator is added only when something precedes it, so an empty name
                    // leaves no leading blank lines.
                    if (isNotEmpty()) {
                        append("\n\n")
                    }
                    append(description)
                }

                val illustrations = this@AdditionalDataProcessingViewModel.illustrations.takeIf { it.isNotEmpty() }
                if (illustrations != null) {
                    if (isNotEmpty()) {
                        append("\n\n")
                    }
                    append(illustrationExplanation, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Each illustration gets its own separator, including the first one after the
                    // bold heading.
                    illustrations.forEach { s ->
                        append("\n\n${s}")
                    }
                } else {
                    var legals = descriptionLegal
                    if (legals.isNotEmpty()) {
                        if (length > 0) {
                            append("\n\n")
                        }
                        append(legals)
                    }
                }
            }.let(SpannableString::valueOf)
    }

    /**
     * Both Accessibility fields receive the same translation, and the previous button does the
     * same with its own key.
     */
    fun getNextButtonState(): Accessibility {
        return Accessibility(
            languagesHelper.getTranslation("next_additional_data_processing_title"),
            languagesHelper.getTranslation("next_additional_data_processing_title")
        )
    }

    fun getPreviousButtonState(): Accessibility {
        return Accessibility(
            languagesHelper.getTranslation("previous_additional_data_processing_title"),
            languagesHelper.getTranslation("previous_additional_data_processing_title")
        )
    }
}
