package com.evdarix.onereader.data.article

/** Where the reading aloud of an article stands. */
enum class TextToPlayState {
    LOADING,
    STARTED,
    COMPLETED,
    STOPPED,
}
