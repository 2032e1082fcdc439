/*
 * Exposes the strategy package's CacheStrategy under the app.cache package name.
 */
package app.cache

typealias CacheStrategy = strategy.CacheStrategy
