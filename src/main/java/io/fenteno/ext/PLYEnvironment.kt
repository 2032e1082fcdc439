package io.fenteno.ext

/**
 * Environment of the application
 */
enum class PLYEnvironment {
    SANDBOX,

    PRODUCTION
}
