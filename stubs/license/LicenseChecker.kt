// Stand-in for the PDF reader SDK's licence check (license.LicenseChecker), which can't be had.
// No licence key is made here, so the check always refuses: verify throws LicenseException.
package license

import android.content.Context

object LicenseChecker {

    class LicenseException(message: String) : Exception(message)

    /** @throws LicenseException always: this app holds no licence for the reader SDK. */
    @JvmStatic
    fun verify(context: Context) {
        throw LicenseException("Aucune licence valide pour ${context.packageName} : la liseuse ne peut pas s'ouvrir.")
    }
}
