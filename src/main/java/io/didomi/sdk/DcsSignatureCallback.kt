/*
 * Bridges the HTTP sink to DcsRepository for one signature request, writing the outcome into the
 * shared status reference. A response gives Success or InvalidResult from applySignatureResponse;
 * an error response reverts the stored value and gives Failed.
 */
package io.didomi.sdk

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class DcsSignatureCallback(
    private val status: Ref.ObjectRef<SyncStatus.SignatureStatus>,
    private val repository: DcsRepository
) : JsonObjectSink {

    override fun addJsonObjects(vararg jsonObjects: JSONObject) {
        status.element = if (repository.applySignatureResponse(*jsonObjects)) {
            SyncStatus.SignatureStatus.Success
        } else {
            SyncStatus.SignatureStatus.InvalidResult
        }
    }

    override fun addJsonObject(jsonObject: JSONObject?) {
        Log.e("DCS signature error: $jsonObject")
        repository.reportSignatureError()
        status.element = SyncStatus.SignatureStatus.Failed
    }
}
