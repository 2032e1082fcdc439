/*
 * Full-screen player screen that shows the shared view model's player and wires share, control,
 * article and dismiss actions. It displays a sleep-style timer in hours and minutes and starts the
 * audio whose id arrives in the intent.
 */
package fr.torrolix.midezo.clone.iaudio.ui

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import audio.SharedPlayerViewModel
import base.BaseViewComponent
import databinding.AudioPlayerBinding
import fr.torrolix.midezo.clone.iaudio.R
import app.common.EdgeInsetsListener
import app.common.InsetEdge
import app.listeners.PlaybackClickListener
import kotlinx.coroutines.launch

class IAudioPlayActivity : BaseViewComponent() {
    private val viewModel: SharedPlayerViewModel by lazy { SharedPlayerViewModel.instance }
    /**
     * Null when the intent carries no id, in which case no playback is started here.
     */
    private val audioIdArg by lazy { intent.getStringExtra(Constants.PLAY_AUDIO_ARG) }
    lateinit var binding: AudioPlayerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        binding = AudioPlayerBinding.inflate(layoutInflater)

        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            EdgeInsetsListener(arrayOf(InsetEdge.TOP, InsetEdge.BOTTOM))
        )

        // Shares the view model's player, so the controls act on the same playback as other
        // screens.
        binding.playerView.player = viewModel.player
        binding.playerView.showController()

        // Set up button listeners
        binding.shareButton.setOnClickListener { viewModel.shareCurrentAudio(this) }
        binding.controlButton.setOnClickListener(PlaybackClickListener(this, 3))
        binding.articleButton.setOnClickListener { viewModel.openArticle(this) }
        // Tapping the background closes the screen.
        binding.root.setOnClickListener { finish() }

        // Tied to the activity lifecycle, so the timer callbacks stop when the screen is
        // destroyed.
        lifecycleScope.launch {
            viewModel.timer(
                onTimerChanged = { currentSeconds ->
                    val hours = currentSeconds / 3600
                    val minutes = (currentSeconds % 3600) / 60
                    binding.timerText.text = getString(R.string.timer_format, hours, minutes)
                },
                onTimerFinished = {
                    viewModel.playPause()
                }
            )
        }

        // Start playing audio if we have an ID
        audioIdArg?.let { audioId ->
            viewModel.viewModelScope.launch {
                // Launched in viewModelScope, not lifecycleScope, so loading continues even if the
                // screen finishes first.
                viewModel.playAudioJob(audioId)
            }
        }
    }
}
