/*
 * Turns a resource id into an android.resource URI under the app's own package, or returns null
 * when the id names no resource.
 */
package mappers

import android.content.res.Resources
import android.net.Uri
import mapping.MapperContext

internal class ResourceIdMapper : Mapper<Int, Uri?> {

    override fun map(data: Int, context: MapperContext): Uri? {
        val androidContext = context.context
        try {
            if (androidContext.resources.getResourceEntryName(data) == null) {
                return null
            }
        } catch (e: Resources.NotFoundException) {
            return null
        }
        return Uri.parse("android.resource://" + androidContext.packageName + "/" + data)
    }
}
