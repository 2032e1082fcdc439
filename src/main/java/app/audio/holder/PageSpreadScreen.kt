package app.audio.holder

import android.graphics.Bitmap
import com.evdarix.onereader.data.session.ReaderSession

/**
 * An e-edition page screen of another version (ClickDispatcher2 kind 1): its view model
 * [viewModel] draws the shown pages side by side into [Model.pagesBitmap]. Declarations only;
 * nothing creates it.
 */
abstract class PageSpreadScreen {
    abstract val viewModel: Model?

    abstract class Model {
        abstract var pagesBitmap: Bitmap?
        abstract val firstPage: Page?
        abstract val secondPage: Page?
        abstract val session: ReaderSession
        abstract val state: State
    }

    /** A page: its PDF file [filename] and the page inside it [pageIndex]. */
    abstract class Page {
        abstract val filename: String
        abstract val pageIndex: Int
    }

    abstract class State { abstract fun setValue(value: Any) }
}
