/*
 * Screen listing the shared player's queue in a RecyclerView. The adapter is refreshed from the
 * view model's queue and media-item flows, and an item touch helper sends removals and moves back
 * to the view model. The list content always comes from what the queue flow emits.
 */
package fr.torrolix.midezo.clone.iaudio.ui

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import audio.SharedPlayerViewModel
import base.BaseViewComponent
import databinding.IAudioQueueActivityBinding
import app.ui.lambdas.PlacementAndQueueSupplier
import kotlinx.coroutines.launch

class IAudioQueueActivity : BaseViewComponent() {
    val viewModel: SharedPlayerViewModel by lazy { SharedPlayerViewModel.instance }
    private lateinit var binding: IAudioQueueActivityBinding
    /**
     * The cast throws ClassCastException if the supplier returns any other adapter type.
     */
    val adapter by lazy { PlacementAndQueueSupplier(this, 2).invoke() as AudioListAdapter }
    /**
     * The callback gets a remove-at-position action and a from/to move action, and both edit the
     * view model's queue.
     */
    internal val touchHelper = QueueItemTouchHelper(
        QueueSwipeCallback(
            { position: Int -> viewModel.removeFromQueue(position) },
            { from: Int, to: Int -> viewModel.moveInQueue(from, to) },
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = IAudioQueueActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Needs the adapter set first, so that gestures map to the positions shown.
        touchHelper.attachToRecyclerView(binding.recyclerView)

        lifecycleScope.launch {
            // Each queue emission replaces the adapter's list, which is how removals and moves
            // become visible.
            viewModel.queue.collect {
                adapter.setupList(it)
            }
        }

        lifecycleScope.launch {
            viewModel.mediaItemCallback.collect {
                adapter.setupMediaItem(it)
            }
        }
    }

    class QueueItemTouchHelper(callback: QueueSwipeCallback) : ItemTouchHelper(callback)
}
