/*
 * Shows either a live indicator or a replay indicator, and labels the button from the item's start
 * time. A start time that DateFormats.isRecent accepts is shown as a compact date plus time. Any
 * other start time is shown as time only, through the update_datetime string.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import android.view.View
import article.adapter.ArticleBlockAdapter
import app.common.DateFormats
import databinding.LiveStatusBinding
import kotlinx.datetime.Instant
import listeners.LiveStatusActions

class LiveStatusBinder(
    val binding: LiveStatusBinding,
    val listener: LiveStatusActions
) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val liveItem = item as? ArticleBlockAdapter.BlockItem.LiveStatusItem ?: return
        val article = liveItem.data

        // A null liveStatus or a non-true isLive counts as not live, so the replay indicator is
        // shown.
        val isLive = article.liveStatus?.isLive == true
        binding.liveIndicator.visibility = if (isLive) View.VISIBLE else View.GONE
        binding.replayIndicator.visibility = if (isLive) View.GONE else View.VISIBLE

        binding.button.apply {
            setOnClickListener { }
            val startTime = liveItem.startTime
            // The java.time Instant is turned into a kotlinx Instant through epoch milliseconds,
            // which drops any sub-millisecond part, before isRecent checks it.
            if (DateFormats.isRecent(Instant.fromEpochMilliseconds(startTime.toEpochMilli()))) {
                text = context.getString(
                    R.string.on_date_at_time,
                    DateFormats.format(startTime, DateFormats.TimeFormat.DATE_COMPACT),
                    DateFormats.format(startTime, DateFormats.TimeFormat.TIME)
                )
            } else {
                text = context.getString(
                    R.string.update_datetime,
                    DateFormats.format(startTime, DateFormats.TimeFormat.TIME)
                )
            }
        }
    }
}
