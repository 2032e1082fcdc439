package kioskmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.kiosk.KioskDataSource
import com.midezo.kmm.logic.kiosk.KioskStore
import com.midezo.kmm.logic.kiosk.NewspaperEditionEntity
import com.midezo.kmm.presentation.kiosk.NewspaperPublicationPage
import kit.Kit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The kiosk's newspaper: its editions, the chosen one, and that edition's issues page by page. */
class KioskArticleViewModel : ViewModel() {
    val store: KioskStore by lazy { kioskStore() }

    val editions = MutableStateFlow<List<NewspaperEditionEntity>>(emptyList())
    val edition = MutableStateFlow<NewspaperEditionEntity?>(null)
    /** Null while the first page loads. */
    val publications = MutableStateFlow<NewspaperPublicationPage?>(null)
    val errors = MutableSharedFlow<Throwable>(extraBufferCapacity = 4)

    /** Loads the editions, then the issues of the default one (else the first). */
    fun loadKiosk() {
        viewModelScope.launch {
            try {
                val list = store.kioskDataSource.getNewspaperEditions()
                editions.value = list
                (edition.value ?: list.firstOrNull { it.default } ?: list.firstOrNull())?.let { selectEdition(it) }
            } catch (e: Exception) {
                errors.tryEmit(e)
            }
        }
    }

    fun selectEdition(selected: NewspaperEditionEntity) {
        edition.value = selected
        publications.value = null
        loadPage(selected, 1)
    }

    /** The next page of the chosen edition's issues, when there is one. */
    fun loadMore() {
        val current = publications.value ?: return
        if (current.hasNext) edition.value?.let { loadPage(it, current.page + 1) }
    }

    private fun loadPage(selected: NewspaperEditionEntity, page: Int) {
        viewModelScope.launch {
            try {
                val result = store.kioskDataSource.getNewspaperPublications(selected.id, page, PAGE_SIZE)
                val items = result.data.orEmpty()
                if (edition.value != selected) return@launch
                if (page > 1 && publications.value?.page != page - 1) return@launch
                val previous = if (page > 1) publications.value?.items.orEmpty() else emptyList()
                val total = result.meta?.totalItems ?: 0
                publications.value = NewspaperPublicationPage(page, page * PAGE_SIZE < total, previous + items)
            } catch (e: Exception) {
                errors.tryEmit(e)
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 12

        /** The kiosk's store over the content service. */
        fun kioskStore() = Kit.get().let { KioskStore(it.cacheStore, KioskDataSource(it.getRestClient(Kit.REST_CONTENT))) }
    }
}
