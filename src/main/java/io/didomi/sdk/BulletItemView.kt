/*
 * A LinearLayout row that shows a bullet character before a label, both in the theme's title
 * style. Its layout is inflated from StoragePurposeItemBinding straight into the row itself.
 */
package io.didomi.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

internal class BulletItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val binding = StoragePurposeItemBinding.inflate(LayoutInflater.from(context), this, true)

    lateinit var themeProvider: ThemeProvider

    init {
        Didomi.getInstance().component?.inject(this)
    }

    fun bind(index: Int, label: String) {
        // If injection left themeProvider unset, bind returns early and the row stays empty.
        if (!::themeProvider.isInitialized) return

        binding.bulletText.apply {
            setTextViewStyle(themeProvider.textStyles.titleStyle)
            text = "\u2022"
        }

        binding.titleText.apply {
            setTextViewStyle(themeProvider.textStyles.titleStyle)
            text = label
        }

        // The index is passed as the collection item position for accessibility.
        this.setAccessibilityDetails(label = label, collectionItemPosition = index)
    }

    companion object
}
