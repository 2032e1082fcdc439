package mapping

import com.midezo.kmm.logic.audio.AudioEntity
import config.ArticleSettings
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity

/** An audio of the content service as the player takes it. */
object AudioEntityMapper {
    @JvmStatic
    fun map(audio: AudioEntity): IAudioEntity = IAudioEntity(
        id = audio.id,
        title = audio.article?.title ?: audio.title,
        playLabel = audio.title,
        authors = "",
        // The site's link of the article, which DeepLinkRouter opens in the reader.
        articleUrl = audio.article?.let { "https://${ArticleSettings.config.contentHost()}/${it.id}" },
        audioUrl = audio.url,
        durationInS = audio.duration.toLong(),
        imageUrl = audio.picture?.url,
        imagePlaceholderResId = R.drawable.audio_cover_placeholder,
        link = null,
    )
}
