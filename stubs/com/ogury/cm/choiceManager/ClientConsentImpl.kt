// Stand-in for the Ogury consent SDK's obfuscated static ClientConsentImpl.a that app.dispatch.ConsentRunnable's
// last kind calls with a function. Declaration only: nothing in the app calls that kind.
package com.ogury.cm.choiceManager

abstract class ClientConsentImpl {
    companion object { @JvmStatic external fun a(block: () -> Unit) }
}
