package deeplink

import androidx.lifecycle.LifecycleOwner
import app.common.runLaunchBlocks
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope

/** Runs [block] while the screen is started (as runLaunchBlocks). */
fun LifecycleOwner.launchOnStarted(block: suspend CoroutineScope.() -> Unit) = runLaunchBlocks(block)

/** One tab per item, named by [binder]; [listener] hears the selections. */
fun <T> TabLayout.setup(listener: TabLayout.OnTabSelectedListener, items: List<T>, binder: (TabLayout.Tab, T) -> Unit) {
    removeAllTabs()
    items.forEach { item -> addTab(newTab().also { binder(it, item) }, false) }
    addOnTabSelectedListener(listener)
}
