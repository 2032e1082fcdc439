/*
 * Binds the refresh button: a click calls the refresh listener, and the text shows the current
 * local time.
 */
package app.listeners

import app.ui.binding.LayoutContainerBinding
import com.google.android.material.button.MaterialButton
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class RefreshViewHolder(
    val binding: LayoutContainerBinding,
    val onRefreshClicked: UniverseFragment.RefreshClickListener,
) : BaseHolder(binding) {

    override fun bind(item: UniverseBlockState.Item<*>) {
        with(binding.refreshBtn as MaterialButton) {
            setOnClickListener(NavigationClickHandler(this@RefreshViewHolder, 0))
            // The pattern HH':'mm gives 24-hour time, for example 14:05. The time is taken at bind
            // time, not when a refresh runs.
            val currentDate = DateTimeFormatter.ofPattern("HH':'mm")
                .withLocale(Locale.getDefault())
                .withZone(ZoneId.systemDefault())
                .format(Instant.now())
            text = context.getString(2132083859, currentDate)
        }
    }
}
