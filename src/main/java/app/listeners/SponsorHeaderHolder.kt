/*
 * Colors and fills a sponsor header card. The block's day or night hex colors are checked against
 * a pattern and parsed when valid; otherwise the app's default sponsor header colors are used. The
 * results are applied to the card tint and to both texts. The sponsor image is loaded by a
 * runnable posted to the image view.
 */
package app.listeners

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.content.ContextCompat
import app.binding.SponsorHeaderBinding
import app.common.BrowserUtils
import app.universe.UniverseAdapter.UniverseItem
import fr.torrolix.midezo.clone.R
import java.util.regex.Pattern

class SponsorHeaderHolder(
    val context: Context,
    val binding: SponsorHeaderBinding
) : BaseBlockViewHolder(binding) {

    override fun bind(state: UniverseItem<*>) {
        val sponsorState = state as? UniverseItem.SponsorHeaderItem ?: return
        val block = sponsorState.block

        val isNightMode = BrowserUtils.isNightMode(context)

        // Accepts only #RRGGBB or #AARRGGBB. For example, "#FF0000" passes, while "FF0000", "#F00"
        // and null fail, so Color.parseColor only ever receives one of these two forms.
        fun isValidHexColor(color: String?): Boolean {
            if (color == null) return false
            val hexColorPattern = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$"
            return Pattern.compile(hexColorPattern).matcher(color).matches()
        }

        val backgroundColorHex = if (isNightMode) block.nightBackgroundColor else block.backgroundColor
        val backgroundColor =
            if (isValidHexColor(backgroundColorHex)) Color.parseColor(backgroundColorHex)
            else ContextCompat.getColor(context, R.color.feed_sponsor_header_background)

        // The text color repeats the night-mode choice and the fallback, independently of the
        // background: a valid background with an invalid text color still uses the parsed
        // background and the default text color.
        val textColorHex = if (BrowserUtils.isNightMode(context)) block.nightTextColor else block.textColor
        val textColor =
            if (isValidHexColor(textColorHex)) Color.parseColor(textColorHex)
            else ContextCompat.getColor(context, R.color.feed_sponsor_header_text)

        // Card
        binding.sponsorCard.backgroundTintList = ColorStateList.valueOf(backgroundColor)

        // Image
        binding.sponsorCardImage.post(
            ImageLoadRunnable(0, binding, sponsorState)
        )

        // Texts
        binding.sponsorCardBrochureName.setTextColor(textColor)
        binding.sponsorCardSubtitle.setTextColor(textColor)

        binding.sponsorCardBrochureName.text = block.sponsor.name
        binding.sponsorCardSubtitle.text = block.subtitle
    }
}
