// Stand-in for the StartApp SDK's obfuscated internal qa_2 (com.startapp.sdk.internal), which no registry
// serves: only the static member that app.common.DispatchFunction kind 1 calls, declared without a body.
package com.startapp.sdk.internal

abstract class qa_2 {
    companion object {
        @JvmStatic external fun a(value: String): Any?
    }
}
