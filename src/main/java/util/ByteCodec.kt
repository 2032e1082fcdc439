package util

/** Hex text to bytes, two digits a byte. */
object ByteCodec {
    @JvmStatic
    fun decode(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
