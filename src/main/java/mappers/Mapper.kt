package mappers

import mapping.MapperContext

/**
 * Converts [data] to another type.
 */
interface Mapper<T : Any, out V> {

    /**
     * V may be nullable, and several implementations return null when the input cannot be
     * converted.
     */
    fun map(data: T, context: MapperContext): V
}
