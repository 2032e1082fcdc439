// Stand-in for the StartApp SDK's obfuscated internal qa_2 (com.startapp.sdk.internal), which no registry
// serves: only the static members that app.common.DispatchFunction kind 1 and app.ui.lambdas.SwitchFunction1's last kind call, declared without a body.
package com.startapp.sdk.internal

abstract class qa_2 {
    companion object {
        @JvmStatic external fun a(value: String): Any?
        @JvmStatic external fun a(value: android.view.inputmethod.InputMethodSubtype?): Any?
    }
}
