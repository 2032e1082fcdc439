package com.midezo.kmm.data.audio

import app.html.DataException
import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.audio.AudioCarTabsEntity
import com.midezo.kmm.logic.audio.AudioEntity
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import com.midezo.kmm.logic.audio.PlaylistEntity
import kotlinx.serialization.Serializable
import mapping.DtoMapper

@Serializable
data class AudioDTO(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null,
    val picture: PictureDTO? = null,
    val duration: Int? = null,
    val article: ArticleDTO? = null,
    val shareUrl: String? = null,
) : DtoMapper<AudioEntity> {
    override fun toEntity() = AudioEntity(
        id = id ?: throw DataException(this, "missing id"),
        title = title ?: throw DataException(this, "missing title"),
        url = url ?: throw DataException(this, "missing url"),
        picture = picture?.toEntity(),
        duration = duration ?: throw DataException(this, "missing duration"),
        article = article?.toEntity(),
        shareUrl = shareUrl,
    )
}

@Serializable
data class PlaylistDTO(
    val id: String? = null,
    val title: String? = null,
    val picture: PictureDTO? = null,
    val audios: List<AudioDTO>? = null,
    val shareUrl: String? = null,
) : DtoMapper<PlaylistEntity> {
    override fun toEntity() = PlaylistEntity(
        id = id ?: throw DataException(this, "missing id"),
        title = title ?: throw DataException(this, "missing title"),
        picture = picture?.toEntity(),
        audios = audios.orEmpty().map { it.toEntity() },
        shareUrl = shareUrl,
    )
}

@Serializable
data class AudioCarTabsDTO(
    val home: List<PlaylistDTO>? = null,
    val news: List<PlaylistDTO>? = null,
) : DtoMapper<AudioCarTabsEntity> {
    override fun toEntity() = AudioCarTabsEntity(
        home = home.orEmpty().map { it.toEntity() },
        news = news.orEmpty().map { it.toEntity() },
    )
}

/** A block of the audio page; [type] says which of the other fields it carries. */
@Serializable
data class AudioPageBlockDTO(
    val type: String? = null,
    val title: String? = null,
    val audio: AudioDTO? = null,
    val audios: List<AudioDTO>? = null,
    val playlists: List<PlaylistDTO>? = null,
    val label: String? = null,
    val link: String? = null,
    val productId: String? = null,
    val provider: String? = null,
    val params: Map<String, String>? = null,
) : DtoMapper<AudioPageBlockEntity> {
    override fun toEntity(): AudioPageBlockEntity = when (type) {
        "playlists" -> AudioPageBlockEntity.Playlists(title, playlists.orEmpty().map { it.toEntity() })
        "podcasts" -> AudioPageBlockEntity.Podcasts(title, audios.orEmpty().map { it.toEntity() })
        "podcasts_header" -> AudioPageBlockEntity.Podcasts(title, audios.orEmpty().map { it.toEntity() }, header = true)
        "podcast" -> AudioPageBlockEntity.Podcast(title, audio?.toEntity() ?: throw DataException(this, "missing audio"))
        "cta" -> AudioPageBlockEntity.Cta(label, link, productId)
        "premium_cta" -> AudioPageBlockEntity.Cta(label, link, productId, premium = true)
        "advertising" -> AudioPageBlockEntity.Advertising(
            AdvertisingEntity(
                AdvertisingEntity.Provider.values().firstOrNull { it.value == provider } ?: throw DataException(this, "unknown provider $provider"),
                params.orEmpty(),
            ),
        )
        else -> throw DataException(this, "unknown block type $type")
    }
}
