/*
 * Row holder that copies an AdditionalInfoItem.Title's text into its title view.
 */
package io.didomi.sdk

internal class TitleViewHolder2(private val binding: TitleItemBinding) : BindingViewHolder2(binding) {

    fun bind(title: AdditionalInfoItem.Title) {
        binding.textTitle.text = title.title
    }
}
