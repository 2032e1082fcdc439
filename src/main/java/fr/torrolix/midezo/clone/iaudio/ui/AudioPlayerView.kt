/*
 * Custom layout that inflates its own binding and mirrors the shared player view model's playing,
 * loading and current-audio flows onto its buttons, using coroutines on the main dispatcher. The
 * collectors start in init. They are cancelled when the view is detached and restarted with a
 * fresh scope on the next attach. setAudio fills the title line with the audio's label and
 * formatted duration, wires the play button to toggle that audio, and starts playback at once.
 */
package fr.torrolix.midezo.clone.iaudio.ui

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import audio.SharedPlayerViewModel
import databinding.AudioPlayerViewBinding
import fr.torrolix.midezo.clone.iaudio.R
import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AudioPlayerView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    /**
     * One instance shared with the other screens, so this view reflects playback started anywhere.
     */
    private val viewModel: SharedPlayerViewModel by lazy { SharedPlayerViewModel.instance }

    companion object {
        private const val DEFAULT_VALUE = 0

        /** The player that [view] drives. */
        fun viewModelOf(view: AudioPlayerView): SharedPlayerViewModel = view.viewModel

        /** Another version's play button (`app.login.AudioClickListener` kind 4); which audio it toggles is not shown. */
        @JvmStatic external fun togglePlayback(view: AudioPlayerView)
    }

    private lateinit var binding: AudioPlayerViewBinding

    private var title: String? = null
    private var durationText: String? = null

    /**
     * A var because a cancelled scope cannot launch again, so onAttachedToWindow swaps in a new
     * one.
     */
    private var scope = CoroutineScope(Dispatchers.Main)

    init {
        // Inflate before startCollectors, because the collectors write into binding.
        binding = AudioPlayerViewBinding.inflate(LayoutInflater.from(context), this, true)
        startCollectors()

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.iAudio_player_view, DEFAULT_VALUE, DEFAULT_VALUE
            )
            title = typedArray.getString(R.styleable.iAudio_player_view_android_title)
            typedArray.getString(R.styleable.iAudio_player_view_playHint)
            typedArray.getString(R.styleable.iAudio_player_view_pauseHint)
            typedArray.recycle()
        }
    }

    private fun startCollectors() {
        scope.launch {
            // Activated state follows playback, so the icon can switch between play and pause
            // drawables.
            viewModel.isPlaying.collect { isPlaying -> binding.button.icon.isActivated = isPlaying }
        }
        scope.launch {
            viewModel.isLoading.collect { isLoading -> binding.button.icon.isEnabled = !isLoading }
        }
        scope.launch {
            viewModel.currentAudio.collect { current -> binding.playButton.isSelected = current != null }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The scope is still active on the first attach, right after init, so collectors are only
        // relaunched after a detach has cancelled them.
        if (!scope.isActive) {
            scope = CoroutineScope(Dispatchers.Main)
            startCollectors()
        }
    }

    override fun onDetachedFromWindow() {
        scope.cancel()
        super.onDetachedFromWindow()
    }

    fun setAudio(audio: IAudioEntity) = with(binding) {
        val duration = audio.durationInS
        // The first argument pads a leading space, and the total seconds are split into minutes
        // and seconds; for example, 125 becomes " 02:05".
        durationText =
            String.format("%c%02d:%02d", ' ', duration / 60, duration % 60)
        title = audio.playLabel
        playButton.setOnClickListener { viewModel.togglePlayback(audio) }
        // Falls back to the loading string when the audio has no playLabel.
        val title = title ?: context.getString(R.string.loading)
        val durationLabel = durationText ?: ""
        val text = SpannableStringBuilder()
        text.append(title)
        if (durationLabel.isNotEmpty()) {
            text.append(" - ")
            val durationSpan = SpannableString(durationLabel)
            // The text appearance covers the whole duration label, so the duration is styled apart
            // from the title before it.
            durationSpan.setSpan(
                TextAppearanceSpan(context, R.style.TextAppearance_Body2),
                DEFAULT_VALUE,
                durationSpan.length,
                DEFAULT_VALUE
            )
            text.append(durationSpan)
        }
        titleView.text = text
        // Resets the icon and re-enables it, so nothing from the previous audio's loading state
        // lingers until the flows emit.
        button.icon.setImageResource(R.drawable.ic_play)
        button.icon.isEnabled = true
        // Setting an audio also starts it playing, so callers must not use this just to preview
        // the label.
        viewModel.playAudio(audio)
    }
}
