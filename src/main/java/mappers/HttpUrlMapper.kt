/*
 * Turns an OkHttp URL into its string form.
 */
package mappers

import mapping.MapperContext
import okhttp3.HttpUrl

internal class HttpUrlMapper : Mapper<HttpUrl, String> {

    override fun map(data: HttpUrl, context: MapperContext): String {
        return data.toString()
    }
}
