package util

/**
 * The decoder of CryptoKeys' key literals. The literals stay as they are and nothing decodes them:
 * this always refuses, so an encrypted offline archive can't be opened (the stand-in server's are not encrypted).
 */
object ByteCodec {
    @JvmStatic
    fun decode(@Suppress("UNUSED_PARAMETER") hex: String): ByteArray =
        throw UnsupportedOperationException("key literals are not decoded")
}
