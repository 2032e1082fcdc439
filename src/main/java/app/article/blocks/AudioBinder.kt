/*
 * Binds an audio block to the embedded player. It reads the AudioItem's audio data and parent
 * article and builds one IAudioEntity from them. That entity holds two deep links that both use
 * the "newsapp" scheme, one for the article and one for its first topic. It also gets a 100×100
 * resized cover and a duration that falls back to 0 when the audio has none. The container is
 * shown only when the item asks for autoplay.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import android.net.Uri
import android.view.View
import article.adapter.ArticleBlockAdapter
import databinding.AudioItemBinding
import fr.torrolix.midezo.clone.iaudio.ui.AudioPlayerView
import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity
import fr.torrolix.midezo.clone.iaudio.core.entities.LinkEntity
import listeners.ArticleActions
import playlist.PlaylistType
import java.net.URL

class AudioBinder(
    val holder: AudioItemBinding,
    val handler: ArticleActions
) : BlockViewHolder(holder) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        // Any other item type returns early and leaves the player bound to whatever it held
        // before.
        val audioItem = item as? ArticleBlockAdapter.BlockItem.AudioItem ?: return
        val audio = audioItem.data
        val context = holder.root.context
        val article = audioItem.article
        val firstTopic = article.topics.firstOrNull()
        // Only the first topic gets a link. An article with no topics yields a null LinkEntity,
        // which is passed to the player as is.
        val linkEntity = firstTopic?.let { topic ->
            val deepLink = Uri.Builder()
                .scheme("newsapp")
                .authority(context.getString(R.string.topic_host))
                .appendPath(topic.id)
                .build()


            LinkEntity(topic.title, deepLink.toString())
        }

        (holder.player as AudioPlayerView).setAudio(
            IAudioEntity(
                article.id,
                article.title,
                audio.title,
                article.authors.orEmpty(),
                Uri.Builder()
                    .scheme("newsapp")
                    .authority(context.getString(R.string.article_host))
                    .appendPath(article.id)
                    .build()
                    .toString(),
                URL(audio.url).toString(),
                audio.duration?.toLong() ?: 0L,
                article.picture?.resizedUrl(100, 100),
                R.drawable.audio_cover_placeholder,
                linkEntity,
                PlaylistType.DEFAULT
            )
        )

        with(holder.audioContainer) {
            // The player is always given its audio, but the container is hidden (GONE) unless
            // autoPlay is true.
            visibility = if (audioItem.autoPlay) View.VISIBLE else View.GONE
            setOnClickListener { }
        }

    }

}
