/*
 * Turns the inherited itemPairs into one styled TV text block. Each pair becomes a bullet line of
 * the form "•", tab, left text, two tabs, right text, and only the right part is tinted.
 */
package io.didomi.sdk

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

internal class TvTextSpanBuilder(
    configurationRepository: ConfigurationRepository,
    languagesHelper: TranslationManager,
    logoProvider: LogoProvider,
    private val resourcesHelper: ResourceHelper
) : BaseTextBuilder(configurationRepository, languagesHelper, logoProvider) {
    fun buildSpannableText(): SpannableString {
        val builder = SpannableStringBuilder()
        val normalTextColor = resourcesHelper.getColor(R.color.didomi_tv_common_text_with_alpha)
        // Only lines after the first get a leading newline, so the block has no leading or
        // trailing blank line.
        itemPairs.forEachIndexed { index, (leftText, rightText) ->
            val spannable = SpannableString(
                if (index > 0) "\n•\t$leftText\t\t$rightText"
                else "•\t$leftText\t\t$rightText"
            )
            // The span starts just after the last tab. For example, "•\tA\t\tB" has its last tab
            // at index 4, so the span covers 5..6, which is "B".
            spannable.setSpan(
                ForegroundColorSpan(normalTextColor),
                spannable.lastIndexOf("\t") + 1,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(spannable)
        }
        return SpannableString(builder)
    }
}
