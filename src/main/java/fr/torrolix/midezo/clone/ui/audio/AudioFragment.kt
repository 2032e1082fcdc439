/*
 * Shows the audio page's blocks and turns taps on them into actions on the shared player or into
 * other screens. The listeners are public fields set at construction, and AudioListAdapter reads
 * them when it creates each row's holder. Once the view exists, uiState drives the list and the
 * progress bar and eventFlow drives the error label, both collected only while the view is
 * started; the page load starts in the same block.
 */
package fr.torrolix.midezo.clone.ui.audio

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.AudioViewModel
import app.audio.LoadAudioCoroutine
import audio.SharedPlayerViewModel
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.audio.AudioEntity
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import com.midezo.kmm.logic.audio.PlaylistEntity
import databinding.AudioFragmentBinding
import fr.torrolix.midezo.clone.iaudio.ui.Constants
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import kotlinx.coroutines.launch
import mapping.AudioEntityMapper
import screen.BaseFragment

/** MainActivity's audio page: the blocks of the audio page, whose episodes play on the shared player. */
class AudioFragment : BaseFragment<AudioFragmentBinding>() {

    fun interface PlaylistClickListener { fun invoke(playlist: PlaylistEntity) }
    fun interface PodcastPlayListener { fun invoke(audio: AudioEntity) }
    fun interface PodcastOptionNextListener { fun invoke(audio: AudioEntity) }
    fun interface PodcastOptionLastListener { fun invoke(audio: AudioEntity) }
    fun interface OnCtaClick { fun invoke(cta: AudioPageBlockEntity.Cta) }
    fun interface OnPremiumCtaClicked { fun invoke(cta: AudioPageBlockEntity.Cta) }
    fun interface OnPremiumClicked { fun invoke() }
    fun interface OnAdvertisingClicked : (AdvertisingEntity) -> Unit

    private val viewModel by viewModels<AudioViewModel>()
    /**
     * Read anew on each use from the view model's lazyValue; the cast throws if that value is of
     * another type.
     */
    private val player: SharedPlayerViewModel get() = viewModel.lazyValue.value as SharedPlayerViewModel
    /**
     * Created on first use in onViewCreated, by which time every listener field is set.
     */
    private val adapter by lazy { AudioListAdapter(this) }

    val onPlaylistClicked = PlaylistClickListener { playlist ->
        startActivitySafety(AudioPlaylistDetailActivity.createIntent(requireContext(), playlist))
    }
    val onPlayPodcastClicked = PodcastPlayListener { audio ->
        val entity = AudioEntityMapper.map(audio)
        // Playback is requested before the player screen opens, and that screen gets the mapped
        // entity's id rather than the page's audio.
        player.playAudio(entity)
        startActivitySafety(Intent(requireContext(), IAudioPlayActivity::class.java).putExtra(Constants.PLAY_AUDIO_ARG, entity.id))
    }
    val onPodcastOptionNextClicked = PodcastOptionNextListener { player.addNext(AudioEntityMapper.map(it)) }
    val onPodcastOptionLastClicked = PodcastOptionLastListener { player.addLast(AudioEntityMapper.map(it)) }
    val onCtaClick = OnCtaClick { cta -> startActivitySafety(Intent(Intent.ACTION_VIEW, Uri.parse(cta.link))) }
    val onPremiumClicked = OnPremiumClicked { startActivitySafety(FentenoPlanActivity.createIntent(requireContext(), "default", true, false)) }
    /**
     * Reuses onPremiumClicked, so both premium entries open the same offer screen.
     */
    val onPremiumCtaClicked = OnPremiumCtaClicked { onPremiumClicked.invoke() }
    val onAdvertisingClicked = OnAdvertisingClicked { }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        AudioFragmentBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors run from STARTED, are cancelled on stop and are launched again on the
            // next start, so no update reaches a view that is not shown.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state ->
                        binding.progress.isVisible = state.isPlaying && state.blocks.isEmpty()
                        adapter.submit(state.blocks)
                    }
                }
                launch {
                    viewModel.eventFlow.collect { error ->
                        binding.error.isVisible = adapter.itemCount == 0
                        binding.error.text = error.message
                    }
                }
                // Called inside repeatOnLifecycle, so the load starts again each time the view
                // returns to STARTED.
                LoadAudioCoroutine(viewModel).load()
            }
        }
    }
}
