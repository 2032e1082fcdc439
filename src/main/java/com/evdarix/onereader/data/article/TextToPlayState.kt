package com.evdarix.onereader.data.article

/** Where reading an article aloud stands. */
enum class TextToPlayState { LOADING, STARTED, STOPPED, COMPLETED }
