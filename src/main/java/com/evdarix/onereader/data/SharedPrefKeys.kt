package com.evdarix.onereader.data

/** The reader's shared-preferences keys. */
enum class SharedPrefKeys(val key: String) {
    SHARED_PREFERENCES_NAME("onereader_preferences"),
}
