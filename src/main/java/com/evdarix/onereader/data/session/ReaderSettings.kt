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
) {
    // Another version's settings (DefaultSettingsSupplier kind 1 sets them); this reader has none of them.
    external fun setFaceCropEnabled(value: Boolean)
    external fun setTargetPageNumber(value: Int)
    external fun setTextToSpeechEnabled(value: Boolean)
    external fun setShareEnabled(value: Boolean)
    external fun setEnableSummaryImages(value: Boolean)
    external fun setLogo(value: Int)
}
