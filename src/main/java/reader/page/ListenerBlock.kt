package reader.page

import com.evdarix.onereader.data.error.ReaderError

/** One waiter on a page's PDF. */
class ListenerBlock(
    val onSuccess: (pdfFilename: String, pageNumber: Int) -> Unit,
    val onFailure: (ReaderError) -> Unit,
)
