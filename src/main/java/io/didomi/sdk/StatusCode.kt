/*
 * Three status outcomes: InvalidCode, NotEnabled and Success.
 */
package io.didomi.sdk

enum class StatusCode {
    InvalidCode,

    NotEnabled,

    Success
}
