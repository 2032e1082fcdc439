/*
 * Binds the vendor list header. The title and description are themed and each is hidden when
 * blank, and an outlined button runs the supplied user-information callback.
 */
package io.didomi.sdk

import androidx.core.view.isVisible

internal class HeaderViewHolder(
    themeProvider: ThemeProvider,
    private val binding: ItemVendorHeaderBinding,
) : ThemedViewHolder(themeProvider, binding) {

    fun bindHeader(header: VendorsListItem.Header, userInfoCallback: () -> Unit) {
        bindData(header)

        with(binding.title) {
            forwardAccessibilityFocusEvent()

            TextStyler.applyTextStyle(
                this,
                TextStyleType.PREFERENCES_TITLE,
                themeProvider
            )
            text = header.title

            // Visibility follows the text just set, so a blank or missing title takes the view out
            // of the layout.
            isVisible = !text.isNullOrBlank()
        }
        with(binding.description) {
            TextStyler.applyTextStyle(
                this,
                TextStyleType.PREFERENCES_DESCRIPTION,
                themeProvider
            )

            // List indents scale with the theme text size. A null description leaves the text
            // null, which hides the view on the next line.
            text = header.description?.applyListIndents(themeProvider.theme.textSize)
            isVisible = !text.isNullOrBlank()
        }

        with(binding.button) {
            applyAccessibility(header.userInfoButtonAccessibility)
            applyOutlinedButtonStyle(themeProvider.theme.buttonTheme)
            setOnClickListener { userInfoCallback() }
            text = header.userInfoButtonLabel
        }

        // This runs last, after every child is configured, and clears accessibility info on the
        // row view itself.
        itemView.clearAccessibilityInfo()
    }
}
