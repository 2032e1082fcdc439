package displaymode

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.evdarix.onereader.data.DisplayMode
import fr.torrolix.corsematin.R

/** The summary search field's icon tint for [displayMode], as its other parts pick theirs. */
fun searchIconColor(displayMode: DisplayMode, context: Context): ColorStateList = ColorStateList.valueOf(
    ContextCompat.getColor(
        context,
        when (displayMode) {
            DisplayMode.AUTO -> R.color.or_summary_searchbar_icon_color
            DisplayMode.LIGHT -> R.color.or_summary_searchbar_icon_color_light
            DisplayMode.DARK -> R.color.or_summary_searchbar_icon_color_dark
        }
    )
)
