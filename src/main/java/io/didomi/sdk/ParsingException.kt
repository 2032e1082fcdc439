/*
 * Exception for parsing failures, wrapping the cause under a fixed message.
 */
package io.didomi.sdk

class ParsingException(throwable: Throwable) :
    Throwable("Parsing error", throwable)
