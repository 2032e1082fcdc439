/*
 * Supplies a fixed NamedCode: name "app" and code "sdk-mobile".
 */
package io.didomi.sdk

internal class DefaultSdkInfo : NamedCode {

    override val name: String = "app"
    private val type = "sdk-mobile"
    override val code: String
        get() = type
}
