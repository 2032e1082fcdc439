package io.fenteno.common

/**
 * Marks SDK declarations that coverage reports leave out (plain enums and data holders).
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.PROPERTY)
annotation class ExcludeGenerated
