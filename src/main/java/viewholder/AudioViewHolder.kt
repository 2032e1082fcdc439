package viewholder

import android.content.Intent
import app.article.blocks.BlockViewHolder
import app.common.IntentHelper
import article.adapter.ArticleBlockAdapter
import callbacks.ArticleCallbacks
import databinding.AudioBinding

/**
 * An audio block: its player button hands the sound over to the audio player screen, named by
 * class (the audio area's app.article.blocks.AudioBinder draws the inline player).
 */
class AudioViewHolder(
    private val binding: AudioBinding,
    private val audioCallback: ArticleCallbacks.AudioCallback,
) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val audioItem = item as? ArticleBlockAdapter.BlockItem.AudioItem ?: return
        val audio = audioItem.data
        binding.player.contentDescription = audio.title
        binding.player.setOnClickListener {
            IntentHelper.startActivity(it.context, Intent().setClassName(it.context, PLAYER_CLASS).putExtra(EXTRA_AUDIO_ID, audio.id), false)
        }
    }

    companion object {
        const val PLAYER_CLASS = "fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity"
        const val EXTRA_AUDIO_ID = "IAudioPlayActivity.iaudio_audio_id"
    }
}
