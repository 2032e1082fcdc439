package app.download

import android.content.Context
import java.io.File

/** Where the app keeps downloaded files. */
object FileManager {

    /** The app's own files folder: downloaded issues live under "kiosk/". */
    class PublicFileManager(context: Context) {
        private val root = File(context.applicationContext.filesDir, "kiosk")

        fun directory(name: String): File = File(root, name).apply { mkdirs() }

        fun file(name: String): File = File(root, name).apply { parentFile?.mkdirs() }
    }
}
