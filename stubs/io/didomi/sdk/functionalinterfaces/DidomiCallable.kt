// Stand-in for the consent SDK's io.didomi.sdk.functionalinterfaces.DidomiCallable, which no
// registry serves.
package io.didomi.sdk.functionalinterfaces

fun interface DidomiCallable {
    fun call()
}
