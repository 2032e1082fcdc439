package io.didomi.sdk

/**
 * Allows to get a number from an object that implements it
 */
internal interface NumberProvider {
    /**
     * A null result means no number is available.
     */
    val num: Int?
}
