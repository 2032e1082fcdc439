/*
 * A serializable playlist of IAudioEntity items; the secondary constructor builds one with no
 * audios.
 */
package fr.torrolix.midezo.clone.iaudio.core.entities

import kotlinx.serialization.Serializable

@Serializable
data class IPlaylistEntity(

  val id: String,

  val title: String,

  val audios: List<IAudioEntity>
) {
  constructor(
    id: String,
    title: String,
  ) : this(
    id = id,
    title = title,
    audios = emptyList(),
  )
}
