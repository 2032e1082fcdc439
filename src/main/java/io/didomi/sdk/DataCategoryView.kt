/*
 * Inflates the data category layout into this LinearLayout and fills its title and description
 * from a display item, styled with one text theme.
 */
package io.didomi.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

internal class DataCategoryView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * attachToRoot is true, so the inflated layout becomes a child of this view.
     */
    private val binding: DataCategoryBinding = DataCategoryBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * The same theme is applied to both texts, before their text is set.
     */
    fun bind(dataCategoryDisplay: DataCategoryDisplay, theme: TextTheme) {
        binding.title.apply {
            TextStyler.applyTheme(this, theme)
            text = dataCategoryDisplay.title
        }
        binding.description.apply {
            TextStyler.applyTheme(this, theme)
            text = dataCategoryDisplay.description
        }
    }
}
