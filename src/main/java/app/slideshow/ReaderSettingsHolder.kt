package app.slideshow

import com.evdarix.onereader.data.session.ReaderSettings
import reader.ReaderComponent

class ReaderSettingsHolder(
    val readerSettings: ReaderSettings,
    extra: ReaderComponent
) {
    /**
     * For "cover.tar.gz" the match is ".tar.gz", not just ".gz".
     */
    companion object {
        /**
         * Matches the first dot of a file name and everything after it.
         */
        @JvmField
        val extensionPattern = """\..*""".toRegex()
    }
}
