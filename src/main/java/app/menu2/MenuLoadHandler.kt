/*
 * Handles results delivered to the menu and profile view models, with kind selecting both the case
 * and the target's type. Kind 0 takes a loaded list of menu sections, appends them to uiState and
 * rebuilds sectionsState as flat header and entry items. Kind 1 handles a profile refresh failure,
 * and every other kind opens UniverseActivity for a topic.
 */
package app.menu2

import android.content.Context
import android.content.Intent
import app.common.IntentHelper
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.menu.MenuSectionEntity
import com.midezo.kmm.logic.menu.MenuSectionItemEntity
import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity
import io.fenteno.ext.Fenteno
import menu.MenuItem
import app.logging.LoggerProvider
import ui.state.MenuState
import ui.state.ProfileViewModel

class MenuLoadHandler(private val target: Any, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val data = (p1 as ResultWrapper.DataResult<*>).data as List<MenuSectionEntity>
                val viewModel = target as MenuViewModel
                val appended = data as Iterable<MenuSectionEntity>
                while (true) {
                    val flow = viewModel.uiState
                    val oldValue = flow.value
                    val state = oldValue as MenuState
                    // Null sections count as empty, so the first batch becomes the whole list and
                    // later batches are appended after it.
                    val existing = state.sections ?: emptyList()
                    if (flow.compareAndSet(oldValue, (oldValue as MenuState).copy(false, existing + appended))) break
                }
                while (true) {
                    val flow = viewModel.sectionsState
                    val oldValue = flow.value
                    val state = oldValue as MenuState
                    // Each section becomes its header followed by its items
                    val mapped = appended.map { section ->
                        val style = section.style
                        val header = listOf(MenuItem.Header(section.title, style))
                        // The when has no else branch, so it must cover every
                        // MenuSectionItemEntity subtype; Topic and Topics entries also get true as
                        // a third argument.
                        val items = section.items.map { item ->
                            when (item) {
                                is MenuSectionItemEntity.App -> MenuItem.Entry.App(item, style)
                                is MenuSectionItemEntity.Link -> MenuItem.Entry.Link(item, style)
                                is MenuSectionItemEntity.Topic -> MenuItem.Entry.Topic(item, style, true)
                                is MenuSectionItemEntity.SearchMyCity -> MenuItem.SearchMyCity(item, style)
                                is MenuSectionItemEntity.Topics -> MenuItem.Entry.Topics(item, style, true)
                            }
                        }
                        header + items
                    }
                    // Unlike uiState, sectionsState holds only this batch. For example, two
                    // sections with three items and one item give 2 headers plus 4 entries, 6
                    // items in all, which replace whatever was there before.
                    if (flow.compareAndSet(oldValue, state.copy(false, emptyList<MenuItem>() + mapped.flatten()))) break
                }
                return Unit
            }
            1 -> {
                // On failure the error is reported, the profile cleared, and the Fenteno user
                // logged out.
                val throwable = p1 as Throwable
                val viewModel = target as ProfileViewModel
                LoggerProvider.logger.error("[ProfileViewModel] refreshProfile", throwable)
                while (true) {
                    val flow = viewModel.profileFlow
                    val oldValue = flow.value
                    // Sets the profile to null whatever it held; the loop repeats only if another
                    // writer changed it in between.
                    if (flow.compareAndSet(oldValue, null)) break
                }
                Fenteno.userLogout()
                Fenteno.readyToOpenDeeplink = false
                return Unit
            }
            else -> {
                val topic = p1 as TopicEntity
                val context = target as Context
                val intent = Intent(context, UniverseActivity::class.java)
                    .putExtra("SingleTopicFragment.EXTRA_TOPIC", topic)
                // The topic is attached under the key SingleTopicFragment.EXTRA_TOPIC, and false
                // is passed to startActivity where the other handlers pass true.
                IntentHelper.startActivity(context, intent, false)
                return Unit
            }
        }
    }
}
