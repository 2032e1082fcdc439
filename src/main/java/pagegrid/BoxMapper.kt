package pagegrid

import com.evdarix.onereader.data.product.Box

/** Receives a page's boxes. */
typealias BoxMapper = (boxes: List<Box>, page: Int) -> Unit
