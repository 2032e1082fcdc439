/*
 * Parses a string into a Uri without checking its form.
 */
package mappers

import android.net.Uri
import mapping.MapperContext

internal class StringUriMapper : Mapper<String, Uri> {

    override fun map(data: String, context: MapperContext): Uri {
        return Uri.parse(data)
    }
}
