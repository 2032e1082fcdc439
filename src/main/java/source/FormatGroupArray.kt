package source

import tv.melsadex.android.exoplayer2.d_2

/** The format groups of a track list (ResourceFileAdapter.d rebuilds one from its bundle). */
class FormatGroupArray(vararg val groups: FormatGroup) : d_2
