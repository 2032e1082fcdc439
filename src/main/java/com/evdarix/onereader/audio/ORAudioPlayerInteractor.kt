package com.evdarix.onereader.audio

/** A reader screen hosting the audio player, whose bottom margin can be moved. */
interface ORAudioPlayerInteractor {
    fun updateAudioPlayerBottomMargin(margin: Int)
    fun openAudioPlayer(article: com.evdarix.onereader.data.article.IArticle)
}
