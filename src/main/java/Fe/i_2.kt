package Fe

import android.graphics.Bitmap
import com.evdarix.onereader.data.session.ReaderSession

/**
 * An e-edition page screen of another version (app.audio.holder.ClickDispatcher2 kind 1): its
 * view model [b0] draws the shown pages into [Model.e0]. Declarations only; nothing creates it.
 */
abstract class i_2 {
    abstract val b0: Model?

    abstract class Model {
        abstract var e0: Bitmap?
        abstract val p0: Page?
        abstract val q0: Page?
        abstract val Y: ReaderSession
        abstract val i0: State
    }

    /** A page: its PDF file [a] and the page inside it [b]. */
    abstract class Page {
        abstract val a: String
        abstract val b: Int
    }

    abstract class State { abstract fun i(value: Any) }
}
