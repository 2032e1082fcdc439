/*
 * Binds a vendor row: a themed name label, with a bold IAB tag appended for IAB vendors, and a
 * tinted icon padded down to line up with the first text line.
 */
package io.didomi.sdk

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import androidx.recyclerview.widget.RecyclerView

internal class VendorViewHolder(
    private val binding: VendorItemBinding,
    private val themeProvider: ThemeProvider
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Lazy, so the string resource is looked up once per holder, the first time an IAB vendor is
     * bound.
     */
    private val iabTag by lazy {
        binding.root.context.resources.getString(R.string.didomi_iab_tag)
    }

    fun bind(vendor: PurposeVendorDisplay) {
        binding.vendorName.let {
            TextStyler.applyTheme(it, themeProvider.themeConfig.titleTheme)
            val builder = SpannableStringBuilder(vendor.label)
            if (vendor.isIab) {
                val boldSpan = StyleSpan(Typeface.BOLD)
                val start = builder.length
                builder.append(" $iabTag")
                // start is taken before appending, so the bold span covers the space and the tag.
                // For a label of length 6, the span runs from 6 to the new end.
                builder.setSpan(boldSpan, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // valueOf freezes the builder into an immutable spanned text before assigning it.
            it.text = SpannedString.valueOf(builder)
        }

        binding.iconView.let {
            ButtonIconStyler.applyTint(it, themeProvider.iconTint)

            // Add a padding to match the line spacing
            it.setPadding(0, binding.vendorName.lineHeight / 2, 0, 0)
        }
    }

    companion object
}
