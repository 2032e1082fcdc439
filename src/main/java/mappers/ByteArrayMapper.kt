/*
 * Wraps a byte array in a ByteBuffer that shares the array's storage.
 */
package mappers

import java.nio.ByteBuffer
import mapping.MapperContext

internal class ByteArrayMapper : Mapper<ByteArray, ByteBuffer> {

    override fun map(data: ByteArray, context: MapperContext): ByteBuffer {
        return ByteBuffer.wrap(data)
    }
}
