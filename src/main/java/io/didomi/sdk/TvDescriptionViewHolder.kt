/*
 * Binds a purpose header: the description is styled, made link-clickable, and given list indents
 * and external link icons, with an accessibility delegate kept or added. A privacy policy button
 * is shown only when its label is non-empty; it is then styled, labelled, and opens the policy URL
 * with an ACTION_VIEW intent. Otherwise the button is hidden.
 */
package io.didomi.sdk

import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat

internal class TvDescriptionViewHolder(
    private val binding: TvDescriptionBinding,
    themeProvider: ThemeProvider
) : ThemedViewHolder2(binding, themeProvider) {

    fun bind(data: PurposeDisplayHeader) {
        super.bind(data)

        binding.description.apply {

            // provide default style from PREFERENCES_DESCRIPTION
            TextStyler.applyTextStyle(this, TextStyleType.PREFERENCES_DESCRIPTION, themeProvider)

            // ensure that the anchors are clickable
            movementMethod = LinkMovementMethod.getInstance()

            // adjust text and add icons for lists and links
            val text = data.label
                .applyListIndents(themeProvider.theme.listStyle())
                .applyExternalLinkIcons(this, linkTextColors)
            setText(text)

            // keep the existing accessibility delegate or set a default one
            ViewCompat.setAccessibilityDelegate(
                    binding.description,
                    ViewCompat.getAccessibilityDelegate(binding.description) ?: AccessibilityDelegateCompat()
            )
        }

        binding.button.apply {
            // A null or empty label sets the button to GONE, so it takes no space in the layout.
            if (data.privacyPolicyLabel?.isNotEmpty() == true) {
                themeProvider.theme.buttonTheme().let { theme -> applyOutlinedButtonStyle(theme) }

                // The non-null assertion holds because this branch runs only for a non-empty
                // label.
                val text = data.privacyPolicyLabel!!.applyExternalLinkIcons(this, textColors)
                setText(text)
                setAccessibilityDetails(description = data.privacyPolicyAccessibilityAction)

                setOnClickListener {
                    // The URL is parsed on each tap, so the intent always uses the URL from the
                    // most recent bind.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.privacyPolicyURL))
                    itemView.context.startActivity(intent)
                }
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        itemView.clearAccessibilityInfo()
    }

    companion object
}
