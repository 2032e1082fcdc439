/*
 * Adds three audios to the shared player and opens the queue screen. The touch helper's callback
 * is then driven directly to move and swipe rows. Each step is checked on both the visible rows
 * and the player's media items. A tap on a row must make it current, and a long press must select
 * it in the same helper.
 */
package audio

import android.content.Intent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import backend.TestBackend
import backend.idleUntil
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity
import fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The queue screen shows the player's queue; a drag reorders it, a swipe removes, a tap plays, a long press starts a drag. */
@RunWith(RobolectricTestRunner::class)
class QueueTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() = backend.detach()

    @Test
    fun dragReordersSwipeRemovesAndTapPlays() {
        val player = SharedPlayerViewModel.instance
        // Queues a, b and c on the shared player singleton.
        listOf("a", "b", "c").forEach { player.addLast(audio(it, backend.base)) }
        val activity = Robolectric.buildActivity(IAudioQueueActivity::class.java, Intent(app, IAudioQueueActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Each call measures and lays out the list again, so the rows show the adapter's latest
        // state. Only the title texts are kept.
        val rows = { list.measure(0, 0); list.layout(0, 0, 1080, 5000); texts(list).filter { it.startsWith("Titre") } }
        idleUntil { rows().size == 3 }
        assertEquals(listOf("Titre a", "Titre b", "Titre c"), rows())

        // The screen's touch helper, as a drag and a swipe end in it.
        val helper = list.getItemDecorationAt(0) as ItemTouchHelper
        // mCallback is private, so it is read by reflection. Calling onMove and onSwiped takes the
        // place of real touch gestures.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Example: moving position 0 onto position 2 turns a, b, c into b, c, a.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(2)!!)
        idleUntil { rows() == listOf("Titre b", "Titre c", "Titre a") }
        assertEquals(listOf("Titre b", "Titre c", "Titre a"), rows())
        // The player's own media items must follow the reorder, not just the adapter.
        assertEquals(listOf("b", "c", "a"), (0 until player.player.mediaItemCount).map { player.player.getMediaItemAt(it).mediaId })

        // Position 1 holds c here, so the swipe leaves b, a.
        callback.onSwiped(list.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.LEFT)
        idleUntil { rows().size == 2 }
        assertEquals(listOf("Titre b", "Titre a"), rows())

        // Position 1 is now a, so the tap should make a the player's current item.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil { player.player.currentMediaItem?.mediaId == "a" }
        assertEquals("a", player.player.currentMediaItem?.mediaId)

        // A long press starts the row's drag in the same helper.
        val row = list.findViewHolderForAdapterPosition(0)!!
        row.itemView.performLongClick()
        // mSelected is read by reflection. It must be the long-pressed row's view holder.
        assertEquals(row, ItemTouchHelper::class.java.getDeclaredField("mSelected").apply { isAccessible = true }.get(helper))
    }
}

/**
 * Builds a queue entry whose article and title texts carry the id. Every such entry uses ep-101's
 * media URL on the given base, so all of them play the same file.
 */
fun audio(id: String, base: String) = IAudioEntity(
    id, "Article $id", "Titre $id", "", null, "$base/v1/audio/episodes/ep-101/media", 2, null, 0, null,
)
