package com.midezo.kmm.logic.media

/** An audio block's sound. */
typealias AudioEntity = com.midezo.kmm.logic.audio.AudioEntity
