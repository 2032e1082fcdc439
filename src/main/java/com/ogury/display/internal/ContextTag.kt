/*
 * Pairs a Context with an optional tag, both read-only.
 */
package com.ogury.display.internal

import android.content.Context

internal class ContextTag(val context: Context, val tag: String?)
