package reader.page

/** A page's PDF in the cache: [filename] and the page inside it (from 0). */
data class CachedPdfModel(val filename: String, val pageNumber: Int)
