// Stand-ins for the consent SDK's DCS (signed consent string) helpers (not in the tree):
// ContextHelper is the tree's ConfigUrls; DcsSignatureValidator checks a stored value has the signed
// form "dcs.user~signature"; DcsBatchSignatureResponse is the signing server's batch answer (the
// server can't be had).
package io.didomi.sdk

internal typealias ContextHelper = ConfigUrls

internal class DcsSignatureValidator private constructor() {
    fun isSignatureValid(value: String): Boolean {
        val user = value.substringAfterLast('.', "").substringBefore('~')
        val signature = value.substringAfter('~', "")
        return value.substringBeforeLast('.', "").isNotBlank() && user.isNotBlank() && signature.isNotBlank()
    }

    companion object {
        private val instance = DcsSignatureValidator()

        fun getInstance(): DcsSignatureValidator = instance
    }
}
