/*
 * Four log levels; declaration order gives DEBUG the lowest ordinal, ERROR the highest.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
