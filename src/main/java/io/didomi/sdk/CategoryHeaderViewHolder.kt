/*
 * Fills a CategoryHeaderBinding from a PurposeDisplayCategoryHeader. The item first goes to the
 * base bind as Identified. Then the title and description are styled with themeProvider's text
 * styles and given their texts.
 */
package io.didomi.sdk

/** The category screen's header: the category's name (none when mixed again) and description. */
internal class CategoryHeaderViewHolder(
    private val binding: CategoryHeaderBinding,
    themeProvider: ThemeProvider
) : ThemedViewHolder2(binding, themeProvider) {

    fun bind(data: PurposeDisplayCategoryHeader) {
        bind(data as Identified)
        binding.title.applyTheme(themeProvider.textStyles.titleStyle)
        binding.title.text = data.title
        // A blank title, including one of whitespace only, hides the title view so no empty line
        // sits above the description.
        binding.title.visibility = if (data.title.isBlank()) android.view.View.GONE else android.view.View.VISIBLE
        binding.description.applyTheme(themeProvider.textStyles.descriptionStyle)
        binding.description.text = data.description
    }
}
