package binary

import ge.g_2
import java.io.EOFException

/**
 * Looks at up to 16 characters from the first 64 bytes of this buffer and returns false if one of
 * them is an ISO control character that is not whitespace, or if the prefix cannot be read fully.
 */
fun g_2.isProbablyText(): Boolean {
  try {
    val prefix = g_2()
    // Caps the copy at 64 bytes; a 10-byte buffer is copied whole, a 1000-byte one only its first
    // 64.
    val byteCount = if (this.b > 64L) 64L else this.b
    j(prefix, 0L, byteCount)
    // At most 16 characters are checked, so binary content further on does not change the result.
    repeat(16) {
      if (prefix.k()) {
        return true // Prefix contains no control characters.
      }
      val codePoint = prefix.F()
      if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
        return false
      }
    }
    return true // Prefix contains at least 16 text characters.
  } catch (_: EOFException) {
    return false // Prefix could not be fully decoded.
  }
}
