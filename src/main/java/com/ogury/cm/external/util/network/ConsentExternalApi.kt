/*
 * Defines an internal constant holding the HTTP POST method name.
 */
package com.ogury.cm.external.util.network

internal const val POST = "POST"
