package compat

import android.content.Intent
import androidx.annotation.RequiresApi
import java.io.Serializable
import tracking.Tracker

/**
 * Reads how an article screen was opened with the typed extra reader of API 33 and above.
 */
object OpeningSourceCompat {
    @RequiresApi(33)
    fun read(intent: Intent): Serializable? =
        intent.getSerializableExtra("ArticleActivity.EXTRA_OPENING_SOURCE", Tracker.OpeningSource::class.java)
}
