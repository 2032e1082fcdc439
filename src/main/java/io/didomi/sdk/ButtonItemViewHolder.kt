/*
 * Shows an SDK entry as an outlined button: after the base bind, its SDK ID becomes both the
 * button text and its accessibility details.
 */
package io.didomi.sdk

internal class ButtonItemViewHolder(
    private val binding: ButtonItemBinding,
    themeProvider: ThemeProvider
) : ThemedViewHolder2(binding, themeProvider) {
    fun bindButton(data: IdentifiedSdk) {
        bind(data)
        val button = binding.root
        button.setAccessibilityDetails(data.sdkId, data.sdkId)
        button.applyOutlinedButtonStyle(themeProvider.theme().outlinedButtonStyle())
        button.text = data.sdkId
    }

    companion object
}
