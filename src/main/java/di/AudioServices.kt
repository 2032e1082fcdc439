package di

import data.AudioRepository

/** The audio services that outlive a screen. */
object AudioServices {
    @JvmField
    val repository: Lazy<Any?> = lazy { AudioRepository { ServiceLocator.audioManager } }
}
