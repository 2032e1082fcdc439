/*
 * Hosts the issue reader. onCreateView builds the top bar and a ViewPager2 in code. onViewCreated
 * loads the product asynchronously and then sets the pager's adapter and page-change reports. It
 * also adds observers that apply brightness and keep-screen-on to the activity window. Each page
 * row is a PdfZoomView given the session's assets repository and its page. product stays null
 * until the load succeeds, so page lookups do nothing before then.
 */
package app.reader

import android.graphics.Bitmap
import android.os.Bundle
import android.print.PrintManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.brightness.BrightnessFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.TutorialFragment
import app.ui.util.PdfPrintAdapter
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder
import com.evdarix.onereader.repository.BaseListener
import fr.torrolix.corsematin.R
import pdf.loader.UiThreadListener
import com.evdarix.onereader.feature.zoom.PdfZoomView
import summary.SummaryFragment

/**
 * The issue's pages, one zoomable view per screen: each page's PDF is fetched through the session's
 * assets and drawn to a bitmap. The bar gives the issue's title and date, the summary, printing, brightness
 * and close.
 */
class ReaderFragment : Fragment() {
    var coverImageUrl: String? = null
    var coverAspectRatio: Float? = null

    /**
     * Lazy, so the intent is read only after the fragment is attached. A missing session throws
     * IllegalStateException at first use.
     */
    val session: ReaderSession by lazy {
        checkNotNull(ReaderSessionBinder.get(requireActivity().intent)) { "The reader was opened without a session" }
    }
    /**
     * Scoped to the activity, so it outlives this fragment's view and is the same instance the
     * brightness panel gets.
     */
    val readerState: ArticleReaderState by lazy { ViewModelProvider(requireActivity())[ArticleReaderState::class.java] }
    var product: Product? = null
        private set
    lateinit var pager: ViewPager2
        private set
    private lateinit var title: TextView
    private lateinit var subtitle: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        title = TextView(context).apply { textSize = 18f }
        subtitle = TextView(context)
        // The title column takes the remaining width (weight 1), and the buttons keep their
        // natural size.
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(title)
                addView(subtitle)
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(Button(context).apply { setText(R.string.or_summary); setOnClickListener { openSummary() } })
            addView(Button(context).apply { setText(R.string.or_print); setOnClickListener { printCurrentPage() } })
            addView(Button(context).apply { setText(R.string.or_brightness); setOnClickListener { openBrightness() } })
            addView(Button(context).apply { setText(R.string.or_close); setOnClickListener { close() } })
        }
        pager = ViewPager2(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            // A height of 0 with weight 1 makes the pager fill whatever space the bar leaves.
            addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resumes the activity's postponed transition at once, without waiting for the product.
        requireActivity().startPostponedEnterTransition()
        // On success the title, pager and page reports are set up. On failure only the title
        // changes, showing the error message.
        session.productRepository.getProduct({ loaded ->
            product = loaded
            title.text = loaded.title
            subtitle.text = loaded.subtitle
            pager.adapter = PageAdapter(loaded)
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Reports the page's own number, not the pager position.
                    session.readerListener?.onIssuePageRead(loaded.pages[position].number)
                    // Counts the issue as read each time the last page is selected, not only the
                    // first time.
                    if (position == loaded.pages.lastIndex) session.readerListener?.onIssueRead()
                }
            })
        }, { error -> title.text = error.message })
        readerState.appliedBrightness.observe(viewLifecycleOwner) { brightness ->
            val window = requireActivity().window
            window.attributes = window.attributes.apply {
                // A negative value hands brightness back to the system. Otherwise 0..255 maps to
                // 0..1; for example, 128 gives about 0.5.
                screenBrightness = if (brightness < 0) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE else brightness / 255f
            }
        }
        readerState.keepScreenOn.observe(viewLifecycleOwner) { on ->
            if (on) requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        val listener = session.readerListener
        // The tutorial opens only on a fresh start, not after recreation. It also needs a listener
        // that does not refuse (a missing listener allows it), and the tutorial must not have been
        // shown before.
        if (savedInstanceState == null && listener?.canOpenTutorials() != false && !TutorialFragment.wasDisplayed(requireContext())) {
            parentFragmentManager.beginTransaction()
                .add(R.id.oneReaderContainer, TutorialFragment(), TutorialFragment::class.java.name)
                .addToBackStack(TutorialFragment::class.java.name)
                .commit()
            listener?.onTutorialOpened()
        }
    }

    /** Draws page [pageNumber] from its PDF; [onDrawn] or [onFailure] runs on the main thread. */
    fun loadPage(pageNumber: Int, onDrawn: (Bitmap) -> Unit, onFailure: (ReaderError) -> Unit) {
        // requireContext means this must be called while the fragment is attached.
        session.assetsRepository.loadPage(requireContext(), pageNumber, UiThreadListener(object : BaseListener<Bitmap> {
            override fun onSuccessListener(result: Bitmap) = onDrawn(result)
            override fun onFailure(error: ReaderError) = onFailure(error)
        }))
    }

    /** Shows page [pageNumber] (the issue's page id). */
    fun openPage(pageNumber: Int) {
        // A page number not in the product, or no product yet, leaves the pager where it is.
        val index = product?.pages?.indexOfFirst { it.number == pageNumber } ?: -1
        // The jump is made without animation.
        if (index >= 0) pager.setCurrentItem(index, false)
    }

    fun openSummary() {
        parentFragmentManager.beginTransaction()
            .add(R.id.oneReaderContainer, SummaryFragment(), SummaryFragment::class.java.name)
            .addToBackStack(SummaryFragment::class.java.name)
            .commit()
        session.readerListener?.onSummaryOpened(true)
    }

    /** The brightness panel, over the pages. */
    fun openBrightness() {
        // The panel is handed readerState directly rather than looking it up itself.
        BrightnessFragment().apply { viewModel = readerState }.show(childFragmentManager, BrightnessFragment::class.java.name)
    }

    /** Prints the page on screen, once drawn, through the system's print service. */
    fun printCurrentPage() {
        // The current page is drawn again from its PDF, not taken from the view on screen.
        val page = product?.pages?.getOrNull(pager.currentItem) ?: return
        loadPage(page.number, { bitmap ->
            val orientation = if (bitmap.width > bitmap.height) 1 else 0
            val printManager = requireContext().getSystemService(PrintManager::class.java)
            printManager.print("${product?.title} ${page.number}", PdfPrintAdapter(requireContext(), bitmap, orientation), null)
        }, { error -> title.text = error.message })
    }

    private fun close() {
        // The session is closed before the activity finishes.
        session.close()
        requireActivity().finish()
    }

    /** One zoomable page view per page; the view on screen is the current one. */
    private inner class PageAdapter(val product: Product) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = product.pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.or_page_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as PdfZoomView
            val page = product.pages[position]
            // A recycled view is cleared first so the previous page's state does not carry over.
            view.destroy()
            view.contentDescription = getString(R.string.or_page, page.number)
            view.assetsRepository = session.assetsRepository
            view.firstPage = page
            // Each view shows a single page; no second page is set.
            view.secondPage = null
            // Only the pager's current item gets true; neighbouring pages bound ahead of time get
            // false.
            view.applyCurrentZoom(position == pager.currentItem)
            view.listener = object : BaseListener<Unit> {
                override fun onSuccessListener(result: Unit) = Unit
                override fun onFailure(error: ReaderError) {
                    // A failed page puts its error message in the view's accessibility
                    // description.
                    view.contentDescription = error.message
                }
            }
            view.loadPages()
        }

        /**
         * destroy runs both when a view is recycled and before each bind.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            (holder.itemView as PdfZoomView).destroy()
        }
    }

}
