/*
 * Maps the integer codes 1 and 2 to enum constants; any other code throws IllegalStateException.
 */
package tv.melsadex.sdk.utils.userConsent

enum class TCFVersion(val key: Int) {
  V1(1),
  V2(2);

  companion object {
    fun fromInt(value: Int) = values().associateBy(TCFVersion::key)[value] ?: throw IllegalStateException("Invalid TCFVersion code")
  }
}
