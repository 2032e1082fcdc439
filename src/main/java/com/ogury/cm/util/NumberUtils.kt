/*
 * Formats an Int as exactly 32 binary digits; 5 becomes ...00101.
 */
package com.ogury.cm.util

internal fun Int.to32BitString() =
    Integer.toBinaryString(this).padStart(Int.SIZE_BITS, '0')
