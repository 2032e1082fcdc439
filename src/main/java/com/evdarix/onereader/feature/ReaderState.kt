package com.evdarix.onereader.feature

import android.app.Activity

/** The reader's results to the screen that opened it. */
object ReaderState {
    /** The reader closed because something it needed could not be reached. */
    const val RESULT_CONNECTION_ERROR = Activity.RESULT_FIRST_USER + 1
}
