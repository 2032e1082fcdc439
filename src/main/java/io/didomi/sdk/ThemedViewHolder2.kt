/*
 * A RecyclerView holder that keeps the theme provider and records, on each bind, whether the list
 * item is enabled.
 */
package io.didomi.sdk

import androidx.recyclerview.widget.RecyclerView
import binding.ItemBinding

internal abstract class ThemedViewHolder2(
    binding: ItemBinding,
    val themeProvider: ThemeProvider) : RecyclerView.ViewHolder(binding.root) {

    var hasConsent: Boolean = false
        private set

    fun bind(data: ListItem3) {
        hasConsent = data.isEnabled
    }
}
