package playlist

/** The kind of list an audio was played from. */
enum class IPlaylistType { DEFAULT }

typealias PlaylistType = IPlaylistType
