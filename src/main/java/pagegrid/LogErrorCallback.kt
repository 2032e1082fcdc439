package pagegrid

import com.evdarix.onereader.data.error.ReaderError

/** Receives a page's box error. */
typealias LogErrorCallback = (error: ReaderError) -> Unit
