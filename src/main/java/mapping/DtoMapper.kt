/*
 * Gives this package mapper.DtoMapper under the same name; both names are one interface.
 */
package mapping

typealias DtoMapper<T> = mapper.DtoMapper<T>
