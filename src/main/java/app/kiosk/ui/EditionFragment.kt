/*
 * Collects the chosen edition or magazine and its page of issues, maps each issue to a
 * Publication, and feeds the grid through show. show merges in each issue's download state. states
 * and shown are the fragment's own memory: open and forget change a state, then redraw from shown,
 * so a row updates without a new page. Clicks reach open and forget through weakly held callbacks.
 * Downloads run in the fragment's lifecycle scope, not the view's, and the adapter is dropped with
 * the view.
 */
package app.kiosk.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.download.FileManager
import base.BaseBindingFragment
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.reader.XmlPdfReaderDataSource
import com.midezo.kmm.presentation.evdarix.EvdarixPresenter
import common.ErrorDialogs
import databinding.FragmentEditionBinding
import download.DownloadState
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.kiosk.KioskFragment
import java.lang.ref.WeakReference
import java.time.format.DateTimeFormatter
import java.util.Locale
import kiosk.KioskSearchProvider
import kioskmodel.KioskArticleViewModel
import kioskmodel.KioskProfileViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.Publication

/**
 * A tab of the kiosk: the newspaper's issues of the chosen edition, or the chosen magazine's
 * issues (argument "EditionFragment.ARG_HANDLE_NEWSPAPER"). The view models are the kiosk's, shared
 * by both tabs. Tapping an issue downloads it and opens the reader; a reader who is not a
 * subscriber gets the paywall.
 */
class EditionFragment : BaseBindingFragment<FragmentEditionBinding>() {

    /**
     * The model lives in the store of the owner returned by CleanupCallback(this, 0), cast to
     * ViewModelStoreOwner, and is created on first access.
     */
    val newspaperViewModel: KioskArticleViewModel by viewModels(ownerProducer = { CleanupCallback(this, 0)() as ViewModelStoreOwner })
    /**
     * Same pattern, with the owner returned by SwitchSupplier(this, 0).
     */
    val magazineViewModel: KioskProfileViewModel by viewModels(ownerProducer = { SwitchSupplier(this, 0)() as ViewModelStoreOwner })

    /**
     * Read on every access; requireArguments throws when there are no arguments, and a missing key
     * gives false, the magazine tab.
     */
    private val handlesNewspaper: Boolean get() = requireArguments().getBoolean("EditionFragment.ARG_HANDLE_NEWSPAPER")
    /**
     * Built on first use, with the newspaper model's store on either tab, so reading it also
     * creates that model if needed.
     */
    private val presenter by lazy { EvdarixPresenter(FileManager.PublicFileManager(requireContext()), newspaperViewModel.store) }
    /**
     * Download state per publication id. It is a fragment field, so it outlives the view and is
     * lost with the fragment.
     */
    private val states = HashMap<String, DownloadState>()
    private var adapter: PublicationAdapter? = null
    /**
     * The last list given to show, kept so a state change can redraw without waiting on the view
     * model.
     */
    private var shown: List<Publication>? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentEditionBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callbacks hold the fragment weakly, so the adapter's rows never keep it alive.
        val publicationAdapter = PublicationAdapter(PublicationClickRef(this), PublicationLongClickRef(this))
        adapter = publicationAdapter
        binding.list.adapter = publicationAdapter
        binding.list.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT).apply {
            spanSizeLookup = SpanSizeLookup(publicationAdapter, SPAN_COUNT)
        }
        // Shows the loader before any collector has emitted.
        show(null)
        // These collectors run in the view's scope and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { (if (handlesNewspaper) newspaperViewModel.errors else magazineViewModel.errors).collect { ErrorDialogs.showInlineError(binding.root, it) } }
            if (handlesNewspaper) {
                launch { newspaperViewModel.edition.collect { edition ->
                    binding.pickerButton.text = edition?.name
                    // The listener captures editions.value at this moment, so a changed edition
                    // list is only seen after edition emits again.
                    binding.pickerButton.setOnClickListener(EditionPickerClickListener(this@EditionFragment, binding, newspaperViewModel.editions.value, edition))
                } }
                launch { newspaperViewModel.publications.collect { page ->
                    show(page?.items?.map { Publication(it.id, it.date.format(DATE), newspaperViewModel.edition.value?.name.orEmpty(), it.picture, false) })
                } }
            } else {
                launch { magazineViewModel.magazine.collect { magazine ->
                    binding.pickerButton.text = magazine?.name
                    // A null magazine keeps the previous listener, while the newspaper tab resets
                    // it even for a null edition.
                    if (magazine != null) {
                        binding.pickerButton.setOnClickListener(MagazinePickerClickListener(this@EditionFragment, binding, magazineViewModel.magazines.value, magazine))
                    }
                } }
                launch { magazineViewModel.publications.collect { page ->
                    show(page?.items?.map { Publication(it.id, it.title ?: it.name, it.date.format(DATE), it.picture, true) })
                } }
            }
        }
    }

    override fun onDestroyView() {
        // The adapter is detached before super. With adapter set to null, later show calls, such
        // as from a download that finishes, do nothing.
        binding.list.adapter = null
        adapter = null
        super.onDestroyView()
    }

    /** The issues, or the loader while they are null, or the empty row. */
    private fun show(publications: List<Publication>?) {
        // Stored even while adapter is null.
        shown = publications
        adapter?.submit(
            when {
                // Null shows the loader row, and an empty list shows the empty row. Otherwise each
                // issue is paired with its state, or null when it has none.
                publications == null -> listOf(PublicationAdapter.ListItem.LoadingItem)
                publications.isEmpty() -> listOf(PublicationAdapter.ListItem.EmptyItem)
                else -> publications.map { PublicationAdapter.ListItem.PublicationItem(it, states[it.id]) }
            }
        )
    }

    /**
     * Reads the parent KioskFragment's profile; a null profile counts as not subscribed.
     */
    private val isSubscriber: Boolean
        get() = (requireParentFragment() as KioskFragment).kioskHelper.profileFlow.value?.hasActiveSubscription() == true

    /** Downloads [publication] (once) and opens it in the reader. */
    fun open(publication: Publication) {
        if (!isSubscriber) {
            // A reader without an active subscription goes to ActionCallback(this, 0), and nothing
            // downloads.
            ActionCallback(this, 0)()
            return
        }
        // A tap while the same issue is downloading is ignored. Failed or absent states let it
        // through.
        if (states[publication.id] is DownloadState.Downloading) return
        // The application context, not the activity, is handed to the reader source.
        val context = requireContext().applicationContext
        // The fragment's scope, not the view's, so a download goes on after the view is destroyed.
        lifecycleScope.launch {
            try {
                // A Downloaded state reuses its release without a new download. Otherwise the
                // issue is marked Downloading and the grid is redrawn first, so the row shows
                // progress.
                val release = (states[publication.id] as? DownloadState.Downloaded)?.release ?: run {
                    states[publication.id] = DownloadState.Downloading
                    show(shown)
                    presenter.download(publication.id)
                }
                // Also set when reusing a copy, so the state always holds the release that is
                // opened.
                states[publication.id] = DownloadState.Downloaded(release)
                show(shown)
                val settings = ReaderSettings()
                // The data source is initialised off the main thread, from the release's path.
                val source = withContext(Dispatchers.IO) {
                    XmlPdfReaderDataSource(settings).apply { init(context, release.absolutePath) }
                }
                // Opens the reader with the prepared source, a search provider over it and the
                // issue's cover url.
                startActivity(
                    OneReaderActivity.newIntent(
                        requireContext(), settings, source,
                        null,
                        KioskSearchProvider(source),
                        publication.picture?.url,
                    )
                )
            } catch (e: Exception) {
                // The failure becomes the state, so the row can show it; a later tap tries again,
                // since only Downloading blocks it.
                states[publication.id] = DownloadState.Failed(e)
                show(shown)
                // The message is shown only while a view still exists.
                view?.let { ErrorDialogs.showInlineError(it, e) }
            }
        }
    }

    /** Forgets [publication]'s downloaded copy; true when there was one. */
    fun forget(publication: Publication): Boolean {
        // Only a Downloaded issue can be forgotten. Any other state returns false and stays
        // unchanged.
        val downloaded = states[publication.id] as? DownloadState.Downloaded ?: return false
        // Deletes the release file or folder and its contents. The result is not checked, and the
        // state is removed regardless.
        downloaded.release.deleteRecursively()
        states.remove(publication.id)
        show(shown)
        return true
    }

    /** A tap on an issue; the fragment is held weakly, so a row never keeps it. */
    class PublicationClickRef(fragment: EditionFragment) : (Publication) -> Unit {
        private val ref = WeakReference(fragment)
        override fun invoke(publication: Publication) {
            // Once the fragment has been collected, a tap does nothing.
            ref.get()?.open(publication)
        }
    }

    /** A long press on an issue. */
    class PublicationLongClickRef(fragment: EditionFragment) : (Publication) -> Boolean {
        private val ref = WeakReference(fragment)
        /**
         * Returns false when the fragment is gone or the issue had no downloaded copy.
         */
        override fun invoke(publication: Publication): Boolean = ref.get()?.forget(publication) ?: false
    }

    companion object {
        /**
         * The grid's column count, also given to the span lookup.
         */
        const val SPAN_COUNT = 2
        /**
         * French names for weekday and month, the day without a leading zero, and a four-digit
         * year.
         */
        private val DATE = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRENCH)
    }
}
