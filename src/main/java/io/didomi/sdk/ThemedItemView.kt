/*
 * Inflates its layout into itself and shows an item's text in a themed TextView, with optional
 * accessibility details.
 */
package io.didomi.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

/**
 * A view displaying an item's text in a themed TextView
 */
internal class ThemedItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * attachToRoot is true, so the inflated views become children of this layout.
     */
    private val binding: ThemedItemBinding =
        ThemedItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(
        item: UserInfoItemDisplay,
        theme: TextTheme
    ) {
        binding.textView.apply {
            TextViewStyler.applyTheme(this, theme)
            text = item.text
            // Accessibility details are set only when the item has a description.
            item.accessibilityDescription?.let {
                setAccessibilityDetails(it)
            }
        }
    }
}
