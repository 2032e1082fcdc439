package com.evdarix.onereader.data.session

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** How the reader shows an issue. */
data class ReaderSettings(
    val debugBoxes: Boolean = false,
    val shouldEnableAutoDisplayMode: Boolean = false,
    val subtitleDateFormatter: DateFormat = SimpleDateFormat("EEEE d MMMM yyyy", Locale.FRENCH),
    val textToSpeechPreferredLanguage: String = "fr-FR",
)
