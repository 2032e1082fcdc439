/*
 * Builds one line of text from an article's publication and update instants. Each instant is
 * phrased as time-only when it falls on today's local date and as date-and-time otherwise. The two
 * parts are joined by a bullet.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import android.content.Context
import article.adapter.ArticleBlockAdapter
import app.common.DateFormats
import databinding.DatesBinding
import java.time.LocalDate
import java.time.ZoneId

class DatesBinder(
    val context: Context,
    val binding: DatesBinding
) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val data = (item as? ArticleBlockAdapter.BlockItem.ArticleItem)?.data ?: return

        val dates = StringBuilder()

        // A null publishedAt adds nothing, so the line may start directly with the update part.
        data.publishedAt?.let { date ->
            val publicationDate = date.atZone(ZoneId.systemDefault()).toLocalDate()
            // The day is compared in the system default zone. For example, an instant at 23:30
            // local time yesterday is not today, so it uses publication_date with DATE_AND_TIME.
            dates.append(
                if (publicationDate == LocalDate.now()) {
                    context.getString(
                        R.string.publication_datetime,
                        DateFormats.format(date, DateFormats.TimeFormat.HOUR)
                    )
                } else {
                    context.getString(
                        R.string.publication_date,
                        DateFormats.format(date, DateFormats.TimeFormat.DATE_AND_TIME)
                    )
                }
            )
        }

        data.updatedAt?.let { date ->

            if (dates.isNotEmpty()) {
                // The separator is added only when the publication part was written, so an
                // update-only line has no leading bullet.
                dates.append(" • ")
            }
            // The update instant goes through the same today test, using the update_* strings.
            val publicationDate = date.atZone(ZoneId.systemDefault()).toLocalDate()
            dates.append(
                if (publicationDate == LocalDate.now()) {
                    context.getString(
                        R.string.update_datetime,
                        DateFormats.format(date, DateFormats.TimeFormat.HOUR)
                    )
                } else {
                    context.getString(
                        R.string.update_date,
                        DateFormats.format(date, DateFormats.TimeFormat.DATE_AND_TIME)
                    )
                }
            )
        }

        // When both instants are null, the text is set to an empty string, which clears a recycled
        // view.
        binding.dates.text = dates.toString()
    }
}
