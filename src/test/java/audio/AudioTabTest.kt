/*
 * Opens MainActivity on HOME, switches the bottom navigation to the audio item and checks the
 * audio page built from TestBackend data. It covers the playlist rows, the more buttons' popup
 * menus, opening a playlist and its player, a PlaylistsViewHolder rebind, the error text and the
 * ad row. Every list lookup goes through a lambda that finds R.id.recycler again and measures and
 * lays it out, so its children exist before texts or findText walks them. Clicks are followed by
 * reading the next started intent from the activity's shadow. texts and findText at the end are
 * top-level public functions.
 */
package audio

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioViewModel
import app.audio.LoadAudioCoroutine
import app.audio.holder.PlaylistsViewHolder
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import backend.TestBackend
import backend.idleUntil
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.audio.AudioFragment
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter
import fr.torrolix.midezo.clone.ui.audio.AudioPlaylistDetailActivity
import java.io.IOException
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The audio page of MainActivity lists the server's playlists; a podcast's options open; a playlist opens its episodes; its errors and rebinds; its ad row. */
@RunWith(RobolectricTestRunner::class)
class AudioTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() = backend.detach()

    @Test
    fun audioTabListsThePlaylistsAndOpensOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)).setup().get()
        // Setting selectedItemId goes through the bottom navigation's item selection, as a tap
        // would.
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.audio
        // The list may be null before the audio page shows. Laying it out 1080 by 20000 leaves
        // room for many rows.
        val list = { activity.findViewById<RecyclerView?>(R.id.recycler)?.also { it.measure(0, 0); it.layout(0, 0, 1080, 20000) } }
        // orEmpty turns a missing list into no texts, so the wait goes on.
        idleUntil { list()?.let { texts(it) }.orEmpty().contains("Le journal du matin") }
        val shown = texts(list()!!)
        // The shown texts are passed as the message, so a failure reports what was on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Nos playlists", "Le journal du matin", "Sport en direct", "3 épisodes", "À écouter maintenant")))

        // Each more button must open a new popup menu with exactly two items. The identity check
        // against the previous latest menu makes sure this click opened one.
        for (more in listOf(R.id.moreButton, R.id.secondMoreButton)) {
            val before = ShadowPopupMenu.getLatestPopupMenu()
            list()!!.findViewById<View>(more).performClick()
            ShadowPopupMenu.getLatestPopupMenu().let { assertTrue(it !== before && it.menu.size() == 2) }
        }
        // The row is the title's parent; clicking it must start AudioPlaylistDetailActivity.
        findText(list()!!, "Sport en direct")!!.let { (it.parent as View).performClick() }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AudioPlaylistDetailActivity::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(AudioPlaylistDetailActivity::class.java, started).setup().get()
        // Laid out like the main list, so the episode rows exist.
        val episodes = detail.findViewById<RecyclerView>(R.id.recycler).also { it.measure(0, 0); it.layout(0, 0, 1080, 20000) }
        assertTrue(texts(episodes).containsAll(listOf("Le derby de samedi", "Le tour cycliste passe par la côte")))
        // The playlist's play button (PlaylistClickListener kind 0) opens the player.
        episodes.findViewById<View>(R.id.podcastPlayLayout).performClick()
        assertEquals(IAudioPlayActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    /** A failed load reaches the page's error text; a rebind with a changed playlists block shows only its rows. */
    @Test
    fun aLoadErrorIsShownAndARebindShowsTheNewPlaylists() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.audio
        val list = { activity.findViewById<RecyclerView?>(R.id.recycler)?.also { it.measure(0, 0); it.layout(0, 0, 1080, 20000) } }
        idleUntil { list()?.let { texts(it) }.orEmpty().contains("Le journal du matin") }

        // Exactly one PlaylistsViewHolder must be among the bound rows.
        val holder = (0 until list()!!.childCount).map { list()!!.getChildViewHolder(list()!!.getChildAt(it)) }.filterIsInstance<PlaylistsViewHolder>().single()
        // The adapter's current playlists give the first and last entries used for the rebind.
        val (first, last) = holder.adapter.value.playlists.let { it.first() to it.last() }
        // Rebinding with a block that holds only the last playlist must replace the rows, not add
        // to them.
        holder.bind(AudioListAdapter.AudioItem.PlaylistsItem(AudioPageBlockEntity.Playlists("Nos playlists", listOf(last))))
        // The inner list is laid out again, so its children reflect the new data.
        val rows = holder.binding.recyclerView.also { it.measure(0, 0); it.layout(0, 0, 1080, 600) }
        assertEquals(1, rows.childCount)
        // The last playlist's title must be shown and the first one's gone. This relies on the two
        // playlists having different titles.
        assertEquals(listOf(true, false), listOf(last.title, first.title).map { texts(rows).contains(it) })

        // Walks the fragment managers depth first, so a fragment held in another fragment's
        // childFragmentManager is found too.
        fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        val page = fragments(activity.supportFragmentManager).filterIsInstance<AudioFragment>().single()
        // The load's error handler, as the page's load calls it when the service fails.
        LoadAudioCoroutine.FlowErrorHandler(ViewModelProvider(page)[AudioViewModel::class.java].events).invoke(IOException("Le service audio ne répond pas"))
        // The error reaches the view through the view model's events, so the test waits until the
        // text is non-empty.
        idleUntil { page.requireView().findViewById<TextView>(R.id.error).text.isNotEmpty() }
        // The exception's message must be shown as it is.
        assertEquals("Le service audio ne répond pas", page.requireView().findViewById<TextView>(R.id.error).text.toString())
    }

    @Test
    fun theAdBlockShowsItsBannerAndItsOfferOpensThePlans() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.audio
        // The ad row is the parent of audioAdContainer. The nullable cast lets the lambda give
        // null while the list or the container is missing.
        val slot = { activity.findViewById<RecyclerView?>(R.id.recycler)?.also { it.measure(0, 0); it.layout(0, 0, 1080, 20000) }?.findViewById<View>(R.id.audioAdContainer)?.parent as View? }
        // as? gives null until the container's first child is an AdManagerAdView.
        val banner = { slot()?.findViewById<FrameLayout>(R.id.audioAdContainer)?.getChildAt(0) as? AdManagerAdView }
        idleUntil { (banner()?.childCount ?: 0) > 0 }
        // The banner must use exactly the ad unit id given here.
        assertEquals("/00000000/audio", banner()!!.adUnitId)
        // The ad row's action button must open FentenoPlanActivity.
        slot()!!.findViewById<View>(R.id.actionButton).performClick()
        assertEquals(FentenoPlanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

/**
 * Unlike the article tests' helpers, every TextView counts, hidden or not, and its text is not
 * trimmed. Children are read depth first in index order.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Returns the first TextView, depth first, whose whole text equals the given one, or null if none
 * does. A partial match does not count.
 */
fun findText(view: View, text: String): TextView? = when (view) {
    is TextView -> view.takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}
