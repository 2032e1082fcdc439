/*
 * Rewrites an android.resource URI that names a resource by type and name into its numeric-id
 * form. It returns null for any URI it does not handle.
 */
package mappers

import android.content.ContentResolver
import android.net.Uri
import mapping.MapperContext

internal class AndroidResourceUriMapper : Mapper<Uri, Uri?> {

    override fun map(data: Uri, context: MapperContext): Uri? {
        if (data.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) return null
        val authority = data.authority
        if (authority.isNullOrBlank() || data.pathSegments.size != 2) return null

        // Get the associated resources for this package.
        val packageName = authority
        val resources = context.context.packageManager.getResourcesForApplication(packageName)

        // Throw an exception if the resource ID is invalid.
        val type = data.pathSegments[0]
        val name = data.pathSegments[1]
        val id = resources.getIdentifier(name, type, packageName)
        // getIdentifier returns 0 when nothing matches, so an unknown name throws
        // IllegalStateException instead of returning null.
        check(id != 0) { "Invalid android.resource URI: $data" }

        return Uri.parse("android.resource://$packageName/$id")
    }
}
