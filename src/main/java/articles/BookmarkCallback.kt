package articles

import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener
import reader.ArticleReaderState

/** Another version's answer to the reader's bookmark button (`app.account.SecondaryClickDispatcher` kind 4); its bodies are not shown. */
class BookmarkCallback(val viewModel: ArticleReaderState) : BaseListener<Boolean> {
    external override fun onSuccessListener(result: Boolean)
    external override fun onFailure(error: ReaderError)
}
