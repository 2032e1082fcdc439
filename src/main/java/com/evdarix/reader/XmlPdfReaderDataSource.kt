/*
 * Serves one unpacked release folder to the reader: page PDFs, page images, per-page boxes,
 * articles and the product header. init must run first. It reads the manifest's first entry as the
 * product, parses material.xml into the page handler, and loads the summary only when summary.json
 * exists. Every later call reads those three fields and resolves file names from the handler
 * against the product's folder path. Most calls report through success and error callbacks,
 * turning any thrown error into a typed ReaderError.
 */
package com.evdarix.reader

import android.content.Context
import android.net.Uri
import android.util.Log
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.InternalLinkBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.onereader.repository.ProductRepository.ReleaseMode
import box.BoxLoader
import files.ContentDeserializer
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URLDecoder
import java.util.Calendar
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import app.pages.ArticleMapper
import app.magazine.xml.PageInfo
import app.pages.PagesXmlHandler
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import app.content.KeyMaterial
import app.content.ManifestEntry
import release.ReleaseManifest
import app.search.article.SearchArticle
import app.search.article.SummaryLoader
import app.slideshow.SlideShowLoader

/**
 * Loads the issue data from the release's material XML
 * and its resources from the release folder
 */
class XmlPdfReaderDataSource(val readerSettings: ReaderSettings) : ProductRepository {

    companion object {
        private val LOG_TAG: String = XmlPdfReaderDataSource::class.java.name
    }

    /** Turns a raw box and its value into the typed box, or null to drop it. */
    fun interface c {
        fun invoke(box: Box, value: Any?): Box?
    }

    /**
     * Set by init and read by every other member; using it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var materialParser: PagesXmlHandler
    /**
     * First manifest entry; its uri path is the root that every resource path here is built on.
     */
    lateinit var product: ManifestEntry
    /**
     * Stays null when the release has no summary.json, so article lookups return null and article
     * boxes keep their raw form.
     */
    private var summary: SummaryLoader? = null

    /**
     * Counts distinct PDF files, ignoring anything after '#' in a page's src and skipping pages
     * with no hdPage. For example, three pages with src a.pdf#1, a.pdf#2 and b.pdf#1 give two
     * files: not 1 and not 3, so MULTI_PDF_MULTI_PAGE. One file always wins first, even for a
     * one-page release. With zero pages, 0 equals 0 and the result is ONE_PDF_PER_PAGE.
     */
    override val mode: ReleaseMode get() {
        val pageCount = materialParser.pages.size
        val pdfFileName = materialParser.pages.mapNotNull { it.hdPage?.src?.substringBefore("#") }.distinct()

        return when {
            pdfFileName.size == 1           -> ReleaseMode.SINGLE_PDF
            pdfFileName.size == pageCount   -> ReleaseMode.ONE_PDF_PER_PAGE
            else                            -> ReleaseMode.MULTI_PDF_MULTI_PAGE
        }
    }

    @Throws(
        ReaderError.ProductError.ProductCorruptedError::class,
        IOException::class,
        ParserConfigurationException::class,
        SAXException::class
    )
    /**
     * Must be called once before any other member. Throws instead of reporting through callbacks,
     * so the caller handles parse and I/O failures directly.
     */
    fun init(context: Context, releasePath: String) {
        val releaseManifest = ReleaseManifestLoader(KeyMaterial(context.applicationContext), releasePath).manifest as ReleaseManifest
        val manifest = releaseManifest.entries

        // getOrNull turns an empty manifest into null, which becomes the corrupted-product error
        // instead of an index exception.
        product = manifest.toTypedArray().getOrNull(0) as ManifestEntry?
                ?: throw ReaderError.ProductError.ProductCorruptedError("No product found in manifest")

        val parserFactory = SAXParserFactory.newInstance()
        // The handler reads local names, which a parser that is not namespace-aware leaves empty.
        parserFactory.isNamespaceAware = true
        val reader = parserFactory.newSAXParser().xmlReader
        materialParser = PagesXmlHandler()

        reader.contentHandler = materialParser
        // The stream is closed by use even when parsing throws.
        FileInputStream("${product.uri.path}/material.xml").use { stream ->
            reader.parse(InputSource(stream))
        }

        // The summary is only loaded when the release ships one
        val summaryFile = File("${product.uri.path}/summary/summary.json")
        Log.i("b", summaryFile.absolutePath)

        // Only the file's existence is checked here; reading it is left to SummaryLoader.
        if (summaryFile.exists()) {
            summary = SummaryLoader(product)
        }
    }

    override fun getProduct(onSuccessListener: (Product) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        // Let error thrown bubble up to the injected onErrorListener
        try {
            // Anything buildProduct throws, including number parsing of the issue date, reaches
            // onErrorListener as ProductCorruptedError.
            onSuccessListener(buildProduct())
        } catch (e: Throwable) {
            onErrorListener(ReaderError.ProductError.ProductCorruptedError("Product data is invalid", e))
        }
    }

    override fun getBoxes(pageID: Int, onSuccessListener: (boxes: List<Box>, pageID: Int) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        // Let error thrown bubble up to the injected onErrorListener
        try {
            // Looks up the box file by page ID in the map the handler filled while parsing. A page
            // with no entry gets an empty list, not an error.
            val boxFilePath = materialParser.mBoxesByPage[pageID]

            if (boxFilePath != null) {
                // migrateBox is passed as the converter that turns each raw box into its typed
                // form.
                onSuccessListener(BoxLoader(product, boxFilePath, ::migrateBox).boxes, pageID)
            } else {
                onSuccessListener(emptyList(), pageID)
            }
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.PageEnrichmentRenderError("Boxes not found for page $pageID", e))
        }
    }

    override fun getAllArticles(onSuccessListener: (articles: List<IArticle>) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        try {
            // Without a summary, null is handed to the mapper as is.
            onSuccessListener(ArticleMapper.toArticles(summary?.pages, readerSettings))
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.ArticlesError("Articles could not be loaded", e))
        }
    }

    override fun getArticle(mid: String): IArticle? {
        // Returns null when there is no summary or no entry with this mid.
        return getEvdarixArticle(mid)?.let { article ->
            ArticleMapper.toArticle(article, readerSettings)
        }
    }

    override fun getResourcePDF(pageID: Int, onSuccessListener: (fileStream: InputStream, measuredPage: Int) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        // This lookup sits outside the try, so an unknown page ID throws PageRenderError to the
        // caller instead of reaching onErrorListener.
        val pageEntry = getPageEntry(pageID)
        val pdfFileName = pageEntry.hdPage?.src
        val fullPath = "${product.uri.path}/$pdfFileName"
        try {
            val pdfFile = File(fullPath)

            // Check if the file exists
            if (pdfFile.exists()) {
                // Encrypted pages are opened through the product by relative file name; others are
                // opened straight from disk. The stream passes to the listener unclosed, so the
                // listener owns closing it.
                val inputStream = if (pageEntry.hdPage?.encrypted == true) product.openStream(pdfFileName) else FileInputStream(pdfFile)
                onSuccessListener(inputStream, pageEntry.hdPage?.partCount ?: 1) // page number inside the PDF, 1 when unknown
            } else {
                throw FileNotFoundException("File not found: $fullPath")
            }
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.PagePDFRenderError("Resource PDF not found for page $pageID", e))
        }
    }

    /**
     * Builds "src#partCount", e.g. "issue.pdf#3", the same '#' form that mode strips back to the
     * file name.
     */
    override fun getResourcePDFFileName(pageNumber: Int): String {
        val hdPage = getPageEntry(pageNumber).hdPage
        val pdfFileName = hdPage?.src
        val pdfFileNumber = hdPage?.partCount
        return "$pdfFileName#$pdfFileNumber"
    }

    override fun getResourceLDUri(pageID: Int, onSuccessListener: (imageUri: Uri) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        try {
            // Builds a plain file path with no scheme and parses it as a Uri.
            val resourcePath = "${product.uri.path}/${getPageEntry(pageID).ldPage}"
            onSuccessListener(Uri.parse(resourcePath))
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.PageImageRenderError("Resource LD not found for page $pageID", e))
        }
    }

    override fun getResourceThumbnailUri(pageID: Int, onSuccessListener: (imageUri: Uri) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        try {
            // Uses the mdPage entry, while the LD image above uses ldPage.
            val resourcePath = "${product.uri.path}/${getPageEntry(pageID).mdPage}"
            onSuccessListener(Uri.parse(resourcePath))
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.PageThumbnailRenderError("Resource thumbnail not found for page $pageID", e))
        }
    }

    /**
     * Matches on the page's id field, not its list position, and takes the first match. Callers
     * catch the thrown error and rewrap it as their own error type.
     */
    private fun getPageEntry(pageID: Int): PageInfo {
        return materialParser.pages.find { it.id == pageID }
                ?: throw ReaderError.IssueError.PageRenderError("Page $pageID not found")
    }

    fun getEvdarixArticle(mid: String): SearchArticle? {
        return summary?.pages?.find { it.mid == mid }
    }

    /**
     * Matches on issue title plus first and last page, for callers that hold an article but not
     * its mid.
     */
    fun getEvdarixArticle(article: IArticle): SearchArticle? {
        return summary?.pages?.find {
            it.issueTitle == article.issue?.title &&
                    it.firstPage == article.firstPage &&
                    article.lastPage == it.lastPage
        }
    }

    /**
     * Turns the raw boxes into typed boxes: article boxes get the matching summary article,
     * media paths are made absolute
     */
    private fun migrateBox(it: Box, o: Any?): Box? {
        // The meaning of o depends on the box type: a String for most types, a Pair for HTML. A
        // null result drops the box.
        return when (it.type) {
            BoxType.ARTICLE -> {
                // Takes the first summary entry whose mid appears anywhere inside o.
                val midArticle = summary?.pages?.find { (o as String).contains(it.mid) }

                if (midArticle?.isAdvertisement == true) {
                    // Advertisements get no article box
                    return null
                }

                val articles = midArticle?.let {
                    ArticleMapper.toArticles(listOf(it), readerSettings)
                }

                return if (articles.isNullOrEmpty()) {
                    // Article not found, keep the original box
                    it
                } else {
                    // Simplification: keeping first article only
                    ArticleBox(it.x, it.y, it.width, it.height, it.type, articles.first())
                }
            }

            // toInt throws NumberFormatException on a non-numeric target.
            BoxType.INTERNAL_LINK -> InternalLinkBox(it.x, it.y, it.width, it.height, it.type, (o as String).toInt())
            BoxType.MAIL_LINK -> {
                var content = o as String
                content = content.replaceFirst("(?i)mailto:".toRegex(), "")
                val parts = content.split("&").toTypedArray()
                var to: Array<String>? = null
                var cc: Array<String>? = null
                var bcc: Array<String>? = null
                var subject: String? = null
                var body: String? = null
                // Without any '&', the rest is only split on commas.
                if (parts.size >= 2) {
                    val recipients = parts[0].split("?").toTypedArray()
                    if (recipients.isNotEmpty()) {
                        to = recipients[0].split(",").toTypedArray()
                    }
                    // The segment after '?' in the first part is read as cc once a leading "cc="
                    // is removed.
                    if (recipients.size > 1) {
                        recipients[1] = recipients[1].replaceFirst("cc=".toRegex(), "")
                        cc = recipients[1].split(",").toTypedArray()
                    }
                    for (i in 1 until parts.size) {
                        val kv = parts[i].split("=").toTypedArray()
                        // A pair whose value contains another '=' splits into more than two pieces
                        // and is skipped. Names other than subject, body and bcc are ignored.
                        if (kv.size == 2) {
                            val name = kv[0]
                            val value =
                                URLDecoder.decode(kv[1], "UTF-8")
                            when (name) {
                                "subject" -> subject = value
                                "body" -> body = value
                                "bcc" -> bcc = value.split(",").toTypedArray()
                            }
                        }
                    }
                } else {
                    to = content.split(",").toTypedArray()
                }
                MailLinkBox(it.x, it.y, it.width, it.height, it.type, to, cc, bcc, subject, body)
            }

            BoxType.LINK -> ExternalLinkBox(it.x, it.y, it.width, it.height, it.type, (o as String))
            // Drops the first six characters of o and resolves the rest against the release
            // folder.
            BoxType.VIDEO -> InternalVideoBox(it.x, it.y, it.width, it.height, it.type, Uri.parse("${product.uri.path}/${(o as String).substring(6)}"))
            BoxType.AUDIO -> AudioBox(it.x, it.y, it.width, it.height, it.type, Uri.parse("${product.uri.path}/${(o as String).substring(6)}"))
            BoxType.HTML -> {
                // The first element is a path with the same six-character cut; the second is
                // passed as a String unchanged.
                val htmlContent = o as Pair<*, *>
                HTMLBox(it.x, it.y, it.width, it.height, it.type, "${product.uri.path}/${(htmlContent.first as String).substring(6)}", (htmlContent.second as String))
            }
            BoxType.SLIDESHOW -> {
                //load the xml with loader/deserializer to turn it in SlideShow object
                val slideShowUri = Uri.parse("file://${product.uri.path}/${(o as String).substring(6)}")
                val slideShowFile = ContentDeserializer.toFile(slideShowUri)
                val slideShow = SlideShowLoader(slideShowFile)
                SlideShowBox(it.x, it.y, it.width, it.height, it.type, slideShow.images, slideShow.title, slideShow.description)
            }

            else -> it
        }
    }

    @Throws(ReaderError.ProductError.ProductCorruptedError::class)
    private fun buildProduct(): Product {
        // A missing title is the only header field that fails the whole product.
        val title = materialParser.title
                ?: throw ReaderError.ProductError.ProductCorruptedError("No title found in product")
        var subtitle: String? = null

        // The subtitle is set only when year, month and day are all present. Otherwise the missing
        // part is logged and subtitle stays null.
        val calendar = Calendar.getInstance()
        val issueYear = materialParser.issueYear
        if (issueYear != null) {
            val issueMonth = materialParser.issueMonth
            if (issueMonth != null) {
                val issueDay = materialParser.issueDay
                if (issueDay != null) {
                    // Calendar months start at zero, so a month of "3" is stored as 2. Non-numeric
                    // strings throw here.
                    calendar.set(issueYear.toInt(), issueMonth.toInt() - 1, issueDay.toInt())
                    subtitle = readerSettings.subtitleDateFormatter.format(calendar.time)
                } else {
                    Log.d(LOG_TAG, "Issue day is null")
                }
            } else {
                Log.d(LOG_TAG, "Issue month is null")
            }
        } else {
            Log.e(LOG_TAG, "Issue year is null")
        }
        val pageDirection = materialParser.pageDirection ?: PageDirection.LEFT_TO_RIGHT
        // The second argument is the aspect ratio, e.g. 600 by 800 gives 0.75.
        val pages = materialParser.pages.map { Page(it.id, (it.width.toFloat() / it.height), it.width.toFloat(), it.height.toFloat()) }
        // True only when the summary loaded and lists at least one entry.
        val showArticleIcon = summary?.pages?.isNotEmpty() == true
        return Product(title, subtitle, pageDirection, pages = pages, hasArticles = showArticleIcon)
    }

    /**
     * Delegates to the ProductRepository default.
     */
    override val issueID: String? get() = super.issueID

    /**
     * Delegates to the ProductRepository default, not to mode.
     */
    override fun isSinglePDF(): Boolean = super.isSinglePDF()

}
