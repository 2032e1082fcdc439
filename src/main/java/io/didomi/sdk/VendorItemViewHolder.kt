/*
 * Binds a list row for additional data processing. It runs the base bind(data), then sets a
 * description styled from the theme. It adds one button for each entry in data.dataProcessingList,
 * and a click reports that entry's dataProcessing to the PurposeListCallback.
 */
package io.didomi.sdk

import android.view.LayoutInflater
import android.view.View

internal class VendorItemViewHolder(
    private val binding: AdditionalDataProcessingBinding,
    private val callback: PurposeListAdapter.PurposeListCallback,
    themeProvider: ThemeProvider
) : ThemedViewHolder2(binding, themeProvider) {

    fun bindAdditionalDataProcessing(data: PurposeDisplayAdditionalDataProcessing) {
        bind(data)
        binding.descriptionText.apply {
            setTextViewStyle(themeProvider.textStyles.descriptionStyle)
            text = data.sectionDescription
        }

        // Buttons are added only while the root holds at most one child, so binding a recycled
        // holder again keeps its existing buttons and does not append duplicates.
        if (binding.root.childCount <= 1) {
            data.dataProcessingList.forEach {
                ButtonItemBinding.inflate(
                    LayoutInflater.from(itemView.context),
                    binding.root, true
                ).also { binding ->
                    binding.root.apply {
                        setTextViewStyle(themeProvider.textStyles.buttonStyle)
                        text = it.name
                        setOnClickListener { _ ->
                            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                            callback.onDataProcessingChange(it.dataProcessing)
                        }
                        setAccessibilityDetails(description = data.dataProcessingAccessibilityAction)
                    }
                }
            }
        }
    }

    companion object
}
