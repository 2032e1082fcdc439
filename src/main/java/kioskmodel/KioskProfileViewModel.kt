/*
 * Loads the kiosk's magazine list and the selected magazine's issues into flows that a screen
 * observes. loadKioskHelper fetches the list and picks a magazine: the one already selected, else
 * the default, else the first. selectMagazine clears the issues and loads page 1, and loadMore
 * appends the following pages. pageJob tracks the page load that is running, and failures are sent
 * to errors instead of being thrown.
 */
package kioskmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midezo.kmm.logic.kiosk.KioskStore
import com.midezo.kmm.logic.kiosk.MagazineEditionEntity
import com.midezo.kmm.presentation.kiosk.MagazinePublicationPage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The kiosk's magazines: the list, the chosen one, and its issues page by page. */
class KioskProfileViewModel : ViewModel() {
    /**
     * Resolved on first use, so the store is only looked up once a load runs.
     */
    val store: KioskStore by lazy { KioskArticleViewModel.kioskStore() }

    val magazines = MutableStateFlow<List<MagazineEditionEntity>>(emptyList())
    val magazine = MutableStateFlow<MagazineEditionEntity?>(null)
    /** Null while the first page loads. */
    val publications = MutableStateFlow<MagazinePublicationPage?>(null)
    /**
     * tryEmit never suspends; the buffer of 4 lets it succeed while collectors are slow, and with
     * no replay an error emitted while nothing collects is lost.
     */
    val errors = MutableSharedFlow<Throwable>(extraBufferCapacity = 4)
    private var pageJob: Job? = null

    /** Loads the magazines, then the issues of the default one (else the first). */
    fun loadKioskHelper() {
        viewModelScope.launch {
            try {
                val list = store.kioskDataSource.getMagazines()
                magazines.value = list
                (magazine.value ?: list.firstOrNull { it.default } ?: list.firstOrNull())?.let { selectMagazine(it) }
            } catch (e: Exception) {
                errors.tryEmit(e)
            }
        }
    }

    /**
     * Clearing publications to null marks the first page as loading, so loadMore returns early
     * until page 1 arrives.
     */
    fun selectMagazine(selected: MagazineEditionEntity) {
        magazine.value = selected
        publications.value = null
        loadPage(selected, 1)
    }

    fun loadMore() {
        val current = publications.value ?: return
        // A page still loading blocks the next request, so repeated scroll events don't fetch the
        // same page twice.
        if (pageJob?.isActive == true) return
        // For example, with page 2 shown and hasNext true, page 3 is requested.
        if (current.hasNext) magazine.value?.let { loadPage(it, current.page + 1) }
    }

    private fun loadPage(selected: MagazineEditionEntity, page: Int) {
        pageJob = viewModelScope.launch {
            try {
                val result = store.kioskDataSource.getMagazinePublications(selected.id, page, KioskArticleViewModel.PAGE_SIZE)
                // A result that arrives after another magazine was picked is dropped, so it can't
                // overwrite the new magazine's list.
                if (magazine.value != selected) return@launch
                // Page 1 replaces the list, and later pages append to the items already shown.
                val previous = if (page > 1) publications.value?.items.orEmpty() else emptyList()
                val total = result.meta?.totalItems ?: 0
                // With a page size of 20 and 45 items in total, page 2 gives 40 < 45, so there is
                // a next page; page 3 gives 60, so there is none. With no meta, the total is 0 and
                // hasNext is false.
                publications.value = MagazinePublicationPage(page, page * KioskArticleViewModel.PAGE_SIZE < total, previous + result.data.orEmpty())
            } catch (e: Exception) {
                errors.tryEmit(e)
            }
        }
    }
}
